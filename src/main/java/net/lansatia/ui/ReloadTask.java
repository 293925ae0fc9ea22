package net.lansatia.ui;

/**
 * 从签名服务重新载入证书，按搜索关键字过滤
 */
class ReloadTask implements Runnable {
	final CertPanel panel;

	ReloadTask(CertPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.certs = null;
		panel.filter("key");
	}
}
