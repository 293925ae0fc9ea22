package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * 表格右键弹出菜单（应用管理和证书管理共用）
 */
class TableMouseListener extends MouseAdapter {
	final JPanel panel;

	TableMouseListener(JPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (panel instanceof AppListPanel) {
			((AppListPanel) panel).showPopupMenu(e);
		} else {
			((CertPanel) panel).showPopup(e);
		}
	}
}
