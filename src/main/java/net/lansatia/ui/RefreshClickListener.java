package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RefreshClickListener extends MouseAdapter {
	final CertPanel panel;

	RefreshClickListener(CertPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		panel.reload();
	}
}
