package net.lansatia.ui;

import net.lansatia.model.Account;

/**
 * 从签名服务刷新账户，显示过期提示设置
 */
class SettingsTask implements Runnable {
	final AppListPanel panel;

	SettingsTask(AppListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		try {
			Account account = panel.appStore.refreshAccount();
			panel.expireCheckBox.setSelected(account.isExpiredAlert());
			panel.expireMsgField.setText(account.getAlertMsg());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
