package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RegisterListener extends MouseAdapter {
	final LoginDialog dialog;

	RegisterListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		dialog.onRegister();
	}
}
