package net.lansatia.ui;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.lansatia.model.Account;
import net.lansatia.model.AppStore;

/**
 * 我的信息页：显示签名服务上当前账户的信息，可修改密码和激活账号
 */
public class UserInfoPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	JFrame frame;
	AppStore appStore = new AppStore();
	JLabel hintLabel;
	JPanel infoPanel;
	JLabel emailLabel = SwingUtils.createLabel("");
	JLabel typeLabel = SwingUtils.createLabel("");
	JLabel joinTimeLabel = SwingUtils.createLabel("");
	JLabel expireLabel = SwingUtils.createLabel("");
	JLabel buyLabel = SwingUtils.createLabel("");
	JLabel rewardLabel = SwingUtils.createLabel("");
	JLabel remainLabel = SwingUtils.createLabel("");

	public UserInfoPanel buildUi(JFrame frame) {
		this.frame = frame;
		// Showing the panel triggers a reload through this listener. The tests select the tab anew
		// to see fresh account numbers.
		addComponentListener(new UserInfoShowListener(this));
		setBackground(Color.WHITE);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalStrut(20));
		hintLabel = SwingUtils.createTitleLabel("请先登录");
		add(hintLabel);

		infoPanel = new JPanel();
		infoPanel.setBackground(Color.WHITE);
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
		SignTabPanel.addRow(infoPanel, "邮箱", emailLabel);
		SignTabPanel.addRow(infoPanel, "用户类型", typeLabel);
		SignTabPanel.addRow(infoPanel, "加入时间", joinTimeLabel);
		SignTabPanel.addRow(infoPanel, "到期时间", expireLabel);
		SignTabPanel.addRow(infoPanel, "购买App数", buyLabel);
		SignTabPanel.addRow(infoPanel, "赠送App数", rewardLabel);
		SignTabPanel.addRow(infoPanel, "剩余App数", remainLabel);
		JButton passwordButton = SwingUtils.createButton("修改密码");
		passwordButton.addMouseListener(new ChangePasswordClickListener(this));
		SignTabPanel.addRow(infoPanel, "", passwordButton);
		infoPanel.add(new ActivationPanel());
		add(infoPanel);
		add(Box.createVerticalGlue());
		// Hidden until refresh finds an account, so a fresh panel shows only the login hint.
		infoPanel.setVisible(false);
		return this;
	}

	/**
	 * 从签名服务刷新账户信息，未登录时只显示登录提示
	 */
	void refresh() {
		// Stays null both when nobody is logged in and when the refresh throws. Both cases fall
		// through to showing only the hint.
		Account account = null;
		try {
			if (appStore.getCurrentUser() != null) {
				account = appStore.refreshAccount();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The error text is shown, and the panel still switches to the hint below.
			JOptionPane.showMessageDialog(frame, e.getMessage());
		}
		hintLabel.setVisible(account == null);
		infoPanel.setVisible(account != null);
		if (account == null) {
			return;
		}
		emailLabel.setText(account.getEmail());
		// Any type other than TYPE_VIP is shown as an ordinary user.
		typeLabel.setText(account.getType() == Account.TYPE_VIP ? "VIP用户" : "普通用户");
		joinTimeLabel.setText(account.getJoinTime());
		expireLabel.setText(account.getExpireDate());
		// Counts are shown as plain decimals, e.g. a credit of 2 with nothing signed gives "2",
		// "0", "2".
		buyLabel.setText(account.getBuyAmount() + "");
		rewardLabel.setText(account.getRewardAmount() + "");
		remainLabel.setText(account.getRemainAmount() + "");
	}
}
