package net.lansatia.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 保存账户的过期提示开关和提示内容
 */
class ExpireNoticeAction implements ActionListener {
	final AppListPanel panel;
	final JFrame frame;

	ExpireNoticeAction(AppListPanel panel, JFrame frame) {
		this.panel = panel;
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			panel.appStore.setExpiredAlert(panel.expireCheckBox.isSelected(), panel.expireMsgField.getText().trim());
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(frame, ex.getMessage());
		}
	}
}
