package net.lansatia.ui;

/**
 * 从签名服务重新载入应用列表，按搜索关键字过滤
 */
class RefreshTask implements Runnable {
	final AppListPanel panel;

	RefreshTask(AppListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.allApps = null;
		panel.filterApps("key");
	}
}
