package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ChangePasswordClickListener extends MouseAdapter {
	final UserInfoPanel panel;

	ChangePasswordClickListener(UserInfoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		new LoginDialog().showChangePasswordDialog(panel.frame);
	}
}
