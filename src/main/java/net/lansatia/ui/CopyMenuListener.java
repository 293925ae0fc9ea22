package net.lansatia.ui;

class CopyMenuListener extends HandleActionListener {
	CopyMenuListener(CertPanel panel) {
		super(panel, "copyCertData", null);
	}
}
