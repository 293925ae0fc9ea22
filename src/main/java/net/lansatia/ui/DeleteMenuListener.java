package net.lansatia.ui;

class DeleteMenuListener extends HandleActionListener {
	DeleteMenuListener(CertPanel panel) {
		super(panel, "delCert", null);
	}
}
