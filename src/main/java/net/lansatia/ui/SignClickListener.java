package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.lansatia.model.AppInfo;

/**
 * 提交签名，签好的包保存在 ipa 旁边
 */
class SignClickListener extends MouseAdapter {
	final SignTabPanel panel;

	SignClickListener(SignTabPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		File ipa = new File(panel.fileField.getText().trim());
		if (!ipa.isFile()) {
			JOptionPane.showMessageDialog(panel.frame, "请选择要签名的ipa文件");
			return;
		}
		if (panel.cert == null) {
			JOptionPane.showMessageDialog(panel.frame, "请选择证书");
			return;
		}
		AppInfo app = panel.app;
		app.setName(panel.nameField.getText().trim());
		app.setBundleId(panel.bundleIdField.getText().trim());
		app.setContact(panel.contactField.getText().trim());
		app.setDescription(panel.descriptionField.getText().trim());
		if (panel.channelField != null) {
			app.setChannel(panel.channelField.getText().trim());
		}
		Date expire = (Date) panel.expirePicker.getModel().getValue();
		app.setExpireTime(expire == null ? 0 : expire.getTime() / 1000);
		File signed = submit(panel.frame, "正在签名中。。。", () -> panel.appStore.sign(ipa, panel.cert.getId(), app));
		if (signed != null) {
			panel.app = new AppInfo();
			JOptionPane.showMessageDialog(panel.frame, "签名成功，已保存到 " + signed.getPath());
		}
	}

	/**
	 * 显示提示遮罩并立即绘制，在界面线程上调用签名服务；出错时提示并返回 null
	 */
	static File submit(JFrame frame, String message, Callable<File> task) {
		SwingUtils.showGlassPaneMessage(frame, message);
		frame.getRootPane().paintImmediately(frame.getRootPane().getBounds());
		try {
			File result = task.call();
			SwingUtils.setGlassPaneBlocking(frame, false);
			return result;
		} catch (Exception ex) {
			SwingUtils.setGlassPaneBlocking(frame, false);
			ex.printStackTrace();
			SwingUtils.showErrorDialog(frame, ex.getMessage());
			return null;
		}
	}
}
