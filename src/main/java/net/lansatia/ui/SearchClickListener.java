package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * 应用管理和证书管理的搜索按钮，子类换用其它过滤条件
 */
class SearchClickListener extends MouseAdapter {
	final JPanel panel;
	final String filter;

	SearchClickListener(JPanel panel) {
		this(panel, "key");
	}

	SearchClickListener(JPanel panel, String filter) {
		this.panel = panel;
		this.filter = filter;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (panel instanceof AppListPanel) {
			((AppListPanel) panel).filterApps(filter);
		} else {
			((CertPanel) panel).filter(filter);
		}
	}
}
