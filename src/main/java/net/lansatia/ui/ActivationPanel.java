package net.lansatia.ui;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 激活账号链接，打开激活页面
 */
class ActivationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	ActivationPanel() {
		setBackground(Color.WHITE);
		JLabel link = SwingUtils.createLabel("<html><u>激活账号 / 购买签名次数</u></html>");
		link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		link.addMouseListener(new ActivateLinkListener(this));
		add(link);
	}
}
