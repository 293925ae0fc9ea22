package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 更新安装数：重新载入应用，安装数和运行次数由签名服务统计
 */
class InstallCountClickListener extends MouseAdapter {
	final AppListPanel panel;

	InstallCountClickListener(AppListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		panel.startRefresh();
	}
}
