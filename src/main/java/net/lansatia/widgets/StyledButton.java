package net.lansatia.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ButtonModel;
import javax.swing.JButton;

/**
 * 扁平按钮：按普通、悬停、按下三种状态绘制底色，可选边框、阴影，获得焦点时绘制高亮框
 * 
 */
public class StyledButton extends JButton {

	private static final long serialVersionUID = 1L;
	private Color normalColor = Color.LIGHT_GRAY;
	private Color rolloverColor = Color.GRAY;
	private Color pressedColor = Color.DARK_GRAY;
	private Color highlightColor = Color.WHITE;
	private boolean borderVisible = true;
	private boolean shadowVisible = true;

	public StyledButton() {
		setContentAreaFilled(false);
		setBorderPainted(false);
		setRolloverEnabled(true);
		setForeground(Color.WHITE);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = getWidth();
		int h = getHeight();
		if (shadowVisible) {
			g2.setColor(new Color(0, 0, 0, 60));
			g2.fillRoundRect(2, 2, w - 2, h - 2, 6, 6);
			w -= 2;
			h -= 2;
		}
		ButtonModel model = getModel();
		g2.setColor(model.isPressed() ? pressedColor : model.isRollover() ? rolloverColor : normalColor);
		g2.fillRoundRect(0, 0, w, h, 6, 6);
		if (borderVisible) {
			g2.setColor(normalColor.darker());
			g2.drawRoundRect(0, 0, w - 1, h - 1, 6, 6);
		}
		if (isFocusPainted() && hasFocus()) {
			g2.setColor(highlightColor);
			g2.drawRoundRect(2, 2, w - 5, h - 5, 6, 6);
		}
		g2.dispose();
		super.paintComponent(g);
	}

	public void setNormalColor(Color normalColor) {
		this.normalColor = normalColor;
		repaint();
	}

	public void setRolloverColor(Color rolloverColor) {
		this.rolloverColor = rolloverColor;
		repaint();
	}

	public void setPressedColor(Color pressedColor) {
		this.pressedColor = pressedColor;
		repaint();
	}

	public void setHighlightColor(Color highlightColor) {
		this.highlightColor = highlightColor;
		repaint();
	}

	public void setBorderVisible(boolean borderVisible) {
		this.borderVisible = borderVisible;
		repaint();
	}

	public void setShadowVisible(boolean shadowVisible) {
		this.shadowVisible = shadowVisible;
		repaint();
	}
}
