package net.lansatia.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowListener extends WindowAdapter {
	final MainFrame owner;

	MainWindowListener(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		System.exit(0);
	}
}
