package net.lansatia.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.junit.Test;

import net.lansatia.model.AppLookupException;
import net.lansatia.model.AppStore;

public class OtherTabsTest extends UiTest {

	@Test
	public void startShowsTheMainWindowThenTheLoginDialog() throws Exception {
		logout();
		// Checks the login dialog's title and hides it, which lets start return.
		answers.add(d -> {
			assertEquals("登录/注册", ((java.awt.Dialog) d).getTitle());
			onEdt(() -> ((java.awt.Dialog) d).setVisible(false));
		});
		onEdt(() -> MainFrame.getInstance().show());
		assertEquals(1, dialogs);
		JFrame frame = main().getFrame();
		JTabbedPane tabs = main().getTabs();
		assertEquals("iOS应用签名", frame.getTitle());
		assertEquals(asList("签名", "代理签名", "模块注入", "应用管理", "证书管理", "我的信息"),
				asList(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2), tabs.getTitleAt(3), tabs.getTitleAt(4),
						tabs.getTitleAt(5)));
		// Logged out, so the info tab shows only the login hint.
		UserInfoPanel info = (UserInfoPanel) tab(5);
		assertTrue(info.hintLabel.isVisible());
		assertFalse(info.infoPanel.isVisible());
	}

	@Test
	public void injectAddsTheModuleToTheAppFolder() throws Exception {
		login(false);
		ModuleInjectPanel panel = (ModuleInjectPanel) tab(2);
		// Clicked with empty fields first to get the choose-files message.
		click(panel, "注入");
		File ipa = ipa();
		File module = new File(ipa.getParentFile(), "libHook.dylib");
		Files.write(module.toPath(), new byte[] { 1, 2, 3 });
		fill(panel, ipa.getPath(), module.getPath());
		click(panel, "注入");
		// Written beside the input as its base name plus "_inject": Demo.ipa gives
		// Demo_inject.ipa, with the 3-byte module inside the app folder.
		File injected = new File(ipa.getParentFile(), "Demo_inject.ipa");
		assertEquals(asList("请选择ipa文件和模块文件", "注入成功，已保存到 " + injected.getPath()), messages);
		try (ZipFile zip = new ZipFile(injected)) {
			assertNotNull(zip.getEntry("Payload/Demo.app/Info.plist"));
			assertEquals(3, zip.getEntry("Payload/Demo.app/libHook.dylib").getSize());
		}
	}

	@Test
	public void myInfoShowsTheAccountAndChangesThePassword() throws Exception {
		String email = login(false);
		// A credit of 2 makes the user VIP with 2 bought, 0 rewarded and 2 remaining. Signing one
		// app leaves 1, seen after re-selecting the tab.
		SERVICE.credit(email, 2);
		UserInfoPanel panel = (UserInfoPanel) tab(5);
		await(() -> email.equals(panel.emailLabel.getText()));
		assertEquals(asList("VIP用户", "2", "0", "2"), asList(panel.typeLabel.getText(), panel.buyLabel.getText(),
				panel.rewardLabel.getText(), panel.remainLabel.getText()));
		sign("Used", 0);
		tab(5);
		await(() -> "1".equals(panel.remainLabel.getText()));

		answers.add(d -> {
			fill(d, "wrong", "newpass1");
			click(d, "修改密码");
			fill(d, PASSWORD, "newpass1");
			click(d, "修改密码");
		});
		click(panel, "修改密码");
		assertEquals(asList("请输入正确的原密码", "密码已经成功修改为 newpass1"), messages);
		// After the change the old password must fail to log in and the new one must succeed.
		try {
			new AppStore().login(email, PASSWORD, false);
			fail();
		} catch (AppLookupException e) {
			new AppStore().login(email, "newpass1", false);
		}
	}
}
