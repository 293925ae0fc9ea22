package net.lansatia.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelComponentListener extends ComponentAdapter {
	final CertPanel panel;

	PanelComponentListener(CertPanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		panel.reload();
	}
}
