package net.lansatia.ui;

class DeleteCertListener extends HandleActionListener {
	DeleteCertListener(CertPanel panel) {
		super(panel, "delCert", null);
	}
}
