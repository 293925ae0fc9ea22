/*
 * Static Swing helpers for the UI: they validate email text, open URLs, copy text to the clipboard
 * and build styled labels, fields and buttons. They also toggle or replace the frame's glass pane
 * to block input, and turn signing error text into dialogs. Two of those error branches offer to
 * open the same activation URL that ActivateLinkListener opens.
 */
package net.lansatia.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.lansatia.Messages;
import net.lansatia.model.ActivateUrls;
import net.lansatia.model.Config;
import net.lansatia.widgets.StyledButton;

public class SwingUtils {
	public static boolean isValidEmail(String mail) {
		if (mail == null)
			return false;
		return mail.matches("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");
	}

	/**
	 * 使用默认浏览器打开url
	 */
	public static void openBrowser(String url) {
		// Does nothing if the desktop or its browse action is unavailable. A malformed url makes
		// URI.create throw IllegalArgumentException, which is not caught here.
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.BROWSE)) {
				try {
					desktop.browse(URI.create(url));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public static JLabel createTitleLabel(String text) {
		JLabel l = new JLabel(text, SwingConstants.RIGHT);
		l.setMaximumSize(new Dimension(160, 40));
		// The preferred size is set equal to the 160x40 maximum, so every title label takes the
		// same width and right-aligns its text within it.
		l.setPreferredSize(l.getMaximumSize());
		l.setForeground(new Color(138, 147, 179));
		l.setFont(new Font("Dialog", Font.PLAIN, 20));
		return l;
	}

	public static JLabel createLabel(String text) {
		JLabel l = new JLabel(text, SwingConstants.RIGHT);
		l.setForeground(new Color(138, 147, 179));
		l.setFont(new Font("Dialog", Font.PLAIN, 18));
		return l;
	}

	public static JTextField createTextField() {
		JTextField f = new JTextField();
		f.setFont(new Font("Dialog", Font.PLAIN, 18));
		// The width is unbounded but the height is capped at the preferred height, so layouts that
		// honour maximum sizes stretch the field only horizontally.
		f.setMaximumSize(new Dimension(Integer.MAX_VALUE, f.getPreferredSize().height));
		return f;
	}

	public static JButton createButton(String text) {
		StyledButton b = new StyledButton();
		// A null text falls back to the localized "select" string.
		b.setText(text == null ? Messages.getString("select") : text);
		b.setBorderVisible(false);
		b.setShadowVisible(false);
		b.setNormalColor(new Color(92, 184, 92));
		b.setRolloverColor(new Color(68, 157, 68));
		b.setPressedColor(new Color(64, 149, 64));
		b.setHighlightColor(new Color(255, 0, 255));
		b.setPreferredSize(new Dimension(120, 35));
		b.setFont(new Font("Dialog", Font.PLAIN, 20));
		return b;
	}

	public static void setGlassPaneBlocking(JFrame f, boolean blocking) {
		final Component glassPane = f.getRootPane().getGlassPane();
		if (glassPane == null)
			return;
		glassPane.setVisible(blocking);
		if (blocking) {
			glassPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			glassPane.addMouseListener(new GlassPaneMouseListener());
			glassPane.addMouseMotionListener(new GlassPaneMouseMotionListener());
		} else {
			glassPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			// Removes every listener of these two types, however many were added by earlier
			// blocking calls.
			for (MouseListener l : glassPane.getMouseListeners())
				if (l instanceof GlassPaneMouseListener)
					glassPane.removeMouseListener(l);
			for (MouseMotionListener l : glassPane.getMouseMotionListeners())
				if (l instanceof GlassPaneMouseMotionListener)
					glassPane.removeMouseMotionListener(l);
		}
	}

	public static void showGlassPaneMessage(JFrame f, String message) {
		// Installs a new glass pane sized to the frame's current size, so the old glass pane and
		// its listeners are replaced rather than reused.
		f.setGlassPane(new MessageGlassPane(f.getSize(), message));
		final Component glassPane = f.getRootPane().getGlassPane();
		if (glassPane == null)
			return;
		glassPane.setVisible(true);
		glassPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		glassPane.addMouseListener(new MessagePaneMouseListener());
		glassPane.addMouseMotionListener(new MessagePaneMouseMotionListener());
	}

	public static void copyToClipboard(String content) {
		StringSelection ss = new StringSelection(content);
		// A null owner means no callback is made when another program takes over the clipboard.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
	}

	/**
	 * 根据错误信息显示对应的提示对话框
	 */
	public static void showErrorDialog(JFrame frame, String message) {
		// message must be non-null. Branches are checked in order and the first match wins. For
		// the expired-account and zero-count branches, the browser opens only if the user picks
		// Yes.
		if (message.contains("Account Expired,go http://portal.example review your account ")) {
			if (JOptionPane.showConfirmDialog(frame, "账号已过期，是否前往http://portal.example 激活您的账号", "签名失败",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				openBrowser(ActivateUrls.getUrl(MainFrame.getConfig(), "ausigner_activateUrl", Config.BUY_URL));
			}
		} else if (message.contains("Sign count is 0 now,visit portal.example to buy activate code")
				|| message.contains("RemainZero")) {
			if (JOptionPane.showConfirmDialog(frame, "剩余签名次数为0,是否前往http://portal.example获取签名次数后再签名", "签名失败",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				openBrowser(ActivateUrls.getUrl(MainFrame.getConfig(), "ausigner_activateUrl", Config.BUY_URL));
			}
		} else if (message.contains("Certification not include in the mobileprovision file")) {
			JOptionPane.showMessageDialog(frame, "证书文件与描述文件不匹配");
		} else if (message.contains("Certification") && message.contains("revoked")) {
			JOptionPane.showMessageDialog(frame, "证书文件已失效");
		} else if (message.contains("password") && message.contains("incorrect")) {
			JOptionPane.showMessageDialog(frame, "密码错误");
		} else if (message.contains("password must long then 6 char,and email must available")) {
			JOptionPane.showMessageDialog(frame, "邮箱须为可用邮箱且密码须大于6个字符");
		} else {
			// Any unrecognized message is shown to the user unchanged.
			JOptionPane.showMessageDialog(frame, message);
		}
	}

	public static String translateMessage(String src) {
		String retString = src;
		// Any non-null text containing "NotLogin" becomes the fixed not-logged-in message, and all
		// other text is returned as is.
		if (src.contains("NotLogin")) {
			retString = "用户未登录";
		}
		return retString;
	}
}
