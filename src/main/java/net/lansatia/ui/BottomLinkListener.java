package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BottomLinkListener extends MouseAdapter {
	final MainFrame owner;
	final String url;

	BottomLinkListener(MainFrame owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		SwingUtils.openBrowser(url);
	}
}
