package net.lansatia.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

import net.lansatia.model.AppInfo;
import net.lansatia.model.AppStore;
import net.lansatia.model.CertInfo;

public class SignPanelTest extends UiTest {

	/** Picks the ipa and the account's certificate with the form's select buttons, and fills the form. */
	static File fillForm(SignTabPanel panel, String name) throws Exception {
		File ipa = ipa();
		List<JButton> select = all(panel, JButton.class);
		CertInfo cert = new AppStore().getCerts().get(0);
		answer(ipa);
		// The first select button picks the ipa, the second the certificate. Answers are queued
		// before the click because the dialogs block it.
		click(select.get(0), 1, 1, 1);
		// The certificate is picked by the text "id name".
		answer(cert.getId() + " " + cert.getCertName());
		click(select.get(1), 1, 1, 1);
		onEdt(() -> {
			panel.nameField.setText(name);
			panel.bundleIdField.setText("com.test." + name);
			panel.contactField.setText("qq 10000");
			panel.descriptionField.setText("desc");
			// Zero-based month: 5 is June, hence 2031-06-01 below.
			panel.expirePicker.getModel().setDate(2031, 5, 1);
			panel.expirePicker.getModel().setSelected(true);
		});
		return ipa;
	}

	@Test
	public void signNeedsAFileACertificateAndAPaidAccount() throws Exception {
		String email = login(false);
		new AppStore().addCert(certFiles()[0], PASSWORD, certFiles()[1]);
		SignTabPanel panel = (SignTabPanel) tab(0);
		// An empty file field and a fresh app give "choose an ipa". A null certificate then gives
		// "choose a certificate".
		onEdt(() -> {
			panel.fileField.setText("");
			panel.app = new AppInfo();
		});
		click(panel, "签名");
		onEdt(() -> panel.fileField.setText(ipa().getPath()));
		onEdt(() -> panel.cert = null);
		click(panel, "签名");
		File ipa = fillForm(panel, "Demo");
		// The account has no signings left, so the confirm is declined and nothing is signed. The
		// third message is fillForm's certificate prompt.
		answer(JOptionPane.NO_OPTION);
		click(panel, "签名");
		assertEquals(0, new AppStore().getApps().size());

		SERVICE.credit(email, 1);
		click(panel, "签名");
		// Written beside the input as the base name plus "_signed".
		File signed = new File(ipa.getParentFile(), "Demo_signed.ipa");
		assertEquals(asList("请选择要签名的ipa文件", "请选择证书", "请选择证书", "剩余签名次数为0,是否前往http://portal.example获取签名次数后再签名",
				"签名成功，已保存到 " + signed.getPath()), messages);
		assertTrue(signed.isFile());
		AppInfo app = new AppStore().getApps().get(0);
		assertEquals(asList("Demo", "com.test.Demo", "iPhone Distribution: Test Co", "2031-06-01", "qq 10000", "desc", true),
				asList(app.getName(), app.getBundleId(), app.getCertName(), app.getExpireDate(), app.getContact(),
						app.getDescription(), app.isInject()));
	}

	@Test
	public void agentSignKeepsTheGrantorAndResignUpdatesTheSameApp() throws Exception {
		String email = login(false);
		SERVICE.credit(email, 1);
		new AppStore().addCert(certFiles()[0], PASSWORD, certFiles()[1]);
		// Tab 1 is agent signing, which also stores the channel.
		SignTabPanel agent = (SignTabPanel) tab(1);
		fillForm(agent, "Agent");
		onEdt(() -> agent.channelField.setText("张三"));
		click(agent, "签名");
		AppInfo app = new AppStore().getApps().get(0);
		assertEquals("张三", app.getChannel());

		AppListPanel list = (AppListPanel) tab(3);
		JTable table = find(list, JTable.class);
		await(() -> table.getRowCount() == 1);
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		// Re-signing switches to tab 0 and fills the form from the selected app. Signing there
		// updates that app, keeping its id and channel.
		click(list, "更新签名");
		assertEquals(0, main().getTabs().getSelectedIndex());
		SignTabPanel panel = main().getSignPanel();
		assertEquals(asList("Agent", "com.test.Agent", "iPhone Distribution: Test Co"),
				asList(panel.nameField.getText(), panel.bundleIdField.getText(), panel.certField.getText()));
		File ipa = ipa();
		onEdt(() -> {
			panel.fileField.setText(ipa.getPath());
			panel.nameField.setText("Agent 2");
		});
		click(panel, "签名");
		String signed = "签名成功，已保存到 " + new File(ipa.getParentFile(), "Demo_signed.ipa").getPath();
		// Index 2 follows the certificate prompt and the first signing's result.
		assertEquals(signed, messages.get(2));
		List<AppInfo> apps = new AppStore().getApps();
		assertEquals(1, apps.size());
		assertEquals(asList(app.getId(), "Agent 2", "张三"), asList(apps.get(0).getId(), apps.get(0).getName(), apps.get(0).getChannel()));
	}
}
