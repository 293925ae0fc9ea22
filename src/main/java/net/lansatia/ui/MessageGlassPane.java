package net.lansatia.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * 半透明遮罩，居中显示提示文字
 */
class MessageGlassPane extends JComponent {

	private static final long serialVersionUID = 1L;
	final String message;

	MessageGlassPane(Dimension size, String message) {
		this.message = message;
		setSize(size);
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(new Color(255, 255, 255, 180));
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(new Color(138, 147, 179));
		g.setFont(new Font("Dialog", Font.PLAIN, 24));
		FontMetrics fm = g.getFontMetrics();
		g.drawString(message, (getWidth() - fm.stringWidth(message)) / 2, getHeight() / 2);
	}
}
