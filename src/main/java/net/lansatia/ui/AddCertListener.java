package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 添加证书：选择 p12 文件，输入密码，再选择描述文件，提交签名服务后重新载入
 */
class AddCertListener extends MouseAdapter {
	final CertPanel panel;
	final JFrame frame;

	AddCertListener(CertPanel panel, JFrame frame) {
		this.panel = panel;
		this.frame = frame;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (panel.client.getCurrentUser() == null) {
			JOptionPane.showMessageDialog(frame, "请先登录");
			return;
		}
		File p12 = SelectFileListener.choose(frame, "p12");
		if (p12 == null) {
			return;
		}
		String password = JOptionPane.showInputDialog(frame, "请输入证书密码");
		if (password == null) {
			return;
		}
		File profile = SelectFileListener.choose(frame, "mobileprovision");
		if (profile == null) {
			return;
		}
		try {
			panel.client.addCert(p12, password, profile);
			panel.reload();
		} catch (Exception ex) {
			ex.printStackTrace();
			SwingUtils.showErrorDialog(frame, ex.getMessage());
		}
	}
}
