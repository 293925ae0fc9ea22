package net.lansatia.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class UserInfoShowListener extends ComponentAdapter {
	final UserInfoPanel panel;

	UserInfoShowListener(UserInfoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		panel.refresh();
	}
}
