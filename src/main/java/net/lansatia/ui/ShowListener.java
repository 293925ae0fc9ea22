package net.lansatia.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShowListener extends ComponentAdapter {
	final AppListPanel panel;

	ShowListener(AppListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		panel.startRefresh();
		panel.loadSettings();
	}
}
