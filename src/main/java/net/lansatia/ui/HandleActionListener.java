package net.lansatia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * 按钮和右键菜单共用：把点击交给应用管理或证书管理面板的 handleAction
 */
class HandleActionListener extends MouseAdapter implements ActionListener {
	final JPanel panel;
	final String action;
	final Object params;

	HandleActionListener(JPanel panel, String action, Object params) {
		this.panel = panel;
		this.action = action;
		this.params = params;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		actionPerformed(null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (panel instanceof AppListPanel) {
			((AppListPanel) panel).handleAction(action, params);
		} else {
			((CertPanel) panel).handleAction(action, params);
		}
	}
}
