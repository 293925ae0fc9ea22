package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LoginClickListener extends MouseAdapter {
	final LoginDialog dialog;

	LoginClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		dialog.onLogin();
	}
}
