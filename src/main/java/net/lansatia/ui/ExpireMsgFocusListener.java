package net.lansatia.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFrame;

class ExpireMsgFocusListener extends FocusAdapter {
	final AppListPanel panel;
	final JFrame frame;

	ExpireMsgFocusListener(AppListPanel panel, JFrame frame) {
		this.panel = panel;
		this.frame = frame;
	}

	@Override
	public void focusLost(FocusEvent e) {
		new ExpireNoticeAction(panel, frame).actionPerformed(null);
	}
}
