package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * 提交模块注入，结果保存在 ipa 旁边
 */
class InjectClickListener extends MouseAdapter {
	final ModuleInjectPanel panel;

	InjectClickListener(ModuleInjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		File ipa = new File(panel.ipaField.getText().trim());
		File module = new File(panel.moduleField.getText().trim());
		if (!ipa.isFile() || !module.isFile()) {
			JOptionPane.showMessageDialog(panel.frame, "请选择ipa文件和模块文件");
			return;
		}
		File injected = SignClickListener.submit(panel.frame, "正在注入中。。。", () -> panel.appStore.inject(ipa, module));
		if (injected != null) {
			JOptionPane.showMessageDialog(panel.frame, "注入成功，已保存到 " + injected.getPath());
		}
	}
}
