package net.lansatia.ui;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class TopPaneHyperlinkListener implements HyperlinkListener {
	final MainFrame owner;
	final JEditorPane topPane;

	TopPaneHyperlinkListener(MainFrame owner, JEditorPane topPane) {
		this.owner = owner;
		this.topPane = topPane;
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			SwingUtils.openBrowser(e.getURL().toString());
		}
	}
}
