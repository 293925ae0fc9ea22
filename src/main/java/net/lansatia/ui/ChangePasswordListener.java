package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ChangePasswordListener extends MouseAdapter {
	final LoginDialog dialog;

	ChangePasswordListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		dialog.submitPasswordChange();
	}
}
