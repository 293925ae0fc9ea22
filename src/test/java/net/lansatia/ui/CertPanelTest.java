package net.lansatia.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import net.lansatia.model.AppStore;
import net.lansatia.model.CertInfo;

public class CertPanelTest extends UiTest {
	CertPanel panel;
	JTable table;

	@Before
	public void showTab() throws Exception {
		// Every test gets a new account holding one certificate, so the tab starts at a count of
		// 1.
		login(false);
		new AppStore().addCert(certFiles()[0], PASSWORD, certFiles()[1]);
		panel = (CertPanel) main().getTabs().getComponentAt(4);
		table = find(panel, JTable.class);
		reload(() -> tab(4), 1);
	}

	/**
	 * The label is emptied before the action so the await waits for this reload's count, not a
	 * stale one.
	 */
	void reload(EdtTask action, int count) throws Exception {
		onEdt(() -> panel.countLabel.setText(""));
		action.run();
		await(() -> ("证书总数:" + count).equals(panel.countLabel.getText()));
	}

	@Test
	public void showsSearchesAndReloadsTheCertificates() throws Exception {
		CertInfo cert = new AppStore().getCerts().get(0);
		assertEquals(asList(cert.getId() + "", "iPhone Distribution: Test Co", cert.getCreateTime(), cert.getExpireDate()),
				asList(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2), table.getValueAt(0, 3)));
		fill(panel, "no such cert");
		reload(() -> click(panel, "搜索"), 0);
		fill(panel, cert.getId() + "");
		reload(() -> click(panel, "搜索"), 1);
		// Matches both certificates by name. The second is added at the service directly and only
		// shows after the full reload.
		fill(panel, "Test Co");
		new AppStore().addCert(certFiles()[0], PASSWORD, certFiles()[1]);
		reload(() -> click(panel, "更新全部证书"), 2);
	}

	@Test
	public void addChecksThePasswordAndTheProfile() throws Exception {
		// Each try answers the p12 chooser, the password input and the profile chooser. A wrong
		// password ends the try. Profile 2 lacks the certificate, so only the last try adds one.
		String[][] tries = { { "wrong-password", "1" }, { PASSWORD, "2" }, { PASSWORD, "1" } };
		for (String[] attempt : tries) {
			answer(certFiles()[0]);
			answer(attempt[0]);
			answer(certFiles()[Integer.parseInt(attempt[1])]);
			click(panel, "添加证书");
		}
		// Every try records its password prompt, and the failing tries also record their error.
		assertEquals(asList("请输入证书密码", "密码错误", "请输入证书密码", "证书文件与描述文件不匹配", "请输入证书密码"), messages);
		await(() -> "证书总数:2".equals(panel.countLabel.getText()));
		assertEquals(2, new AppStore().getCerts().size());
	}

	@Test
	public void deleteFromTheButtonAndThePopupAndCopy() throws Exception {
		new AppStore().addCert(certFiles()[0], PASSWORD, certFiles()[1]);
		reload(() -> click(panel, "更新全部证书"), 2);
		popup(table, panel.popupMenu, 1, "复制信息");
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals(new AppStore().getCerts().get(1).getId(), new CertInfo(copied).getId());
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		click(panel, "删除");
		assertEquals("证书总数:1", panel.countLabel.getText());
		popup(table, panel.popupMenu, 0, "删除证书");
		assertEquals("证书总数:0", panel.countLabel.getText());
		assertEquals(0, new AppStore().getCerts().size());
	}

	@Test
	public void notLoggedInAsksToLogInAndLoadsNothing() throws Exception {
		// Logging out leaves the panel's table as loaded. Of the three actions only two ask to log
		// in, and nothing is reloaded.
		logout();
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		click(panel, "删除");
		click(panel, "添加证书");
		onEdt(() -> panel.countLabel.setText(""));
		click(panel, "更新全部证书");
		// Always true, so this only waits for background tasks to finish.
		await(() -> true);
		assertEquals(asList("请先登录", "请先登录"), messages);
		assertEquals("", panel.countLabel.getText());
	}
}
