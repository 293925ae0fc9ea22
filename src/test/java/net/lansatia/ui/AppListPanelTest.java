package net.lansatia.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusEvent;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdatepicker.AUDatePicker;
import org.jdatepicker.impl.JDatePanelImpl;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import net.lansatia.Messages;
import net.lansatia.model.Account;
import net.lansatia.model.AppInfo;
import net.lansatia.model.AppStore;
import net.lansatia.model.Config;

public class AppListPanelTest extends UiTest {
	/**
	 * Seconds since the epoch, the unit the expire times passed to sign use. DAY is 24 × 3600
	 * seconds.
	 */
	static final long NOW = System.currentTimeMillis() / 1000;
	static final long DAY = 86400;
	static AppInfo plain;
	static AppInfo expiring;
	AppListPanel panel;
	JTable table;

	/**
	 * Runs once for the class, so all tests share one paid account and these four apps. A test
	 * that adds apps must remove them again, because others expect exactly four rows.
	 */
	@BeforeClass
	public static void signApps() throws Exception {
		login(true);
		new AppStore().setExpiredAlert(true, "应用已过期");
		// An expire time of 0 means no time lock, which is why the picker later refuses this app.
		plain = sign("plain", 0);
		// Three days ahead puts it under the "about to expire" filter. The expired and the
		// disabled app are the ones under the invalid-apps filter.
		expiring = sign("expiring", NOW + 3 * DAY);
		sign("expired", NOW - DAY);
		new AppStore().setBid(sign("disabled", NOW + 30 * DAY).getUuid(), true);
	}

	@Before
	public void showTab() throws Exception {
		panel = (AppListPanel) main().getTabs().getComponentAt(3);
		table = find(panel, JTable.class);
		// Cleared first so the await cannot pass on the count text of an earlier load.
		onEdt(() -> panel.countLabel.setText(""));
		tab(3);
		String count = "App总数:" + new AppStore().getApps().size();
		await(() -> count.equals(panel.countLabel.getText()));
	}

	List<Object> column(String key) {
		List<Object> values = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Columns are looked up by their localised header and then their model index, so
			// column order in the view does not matter.
			values.add(table.getValueAt(row, table.getColumn(Messages.getString(key)).getModelIndex()));
		}
		return values;
	}

	/**
	 * Gives -1 when no row has that name.
	 */
	int row(String name) {
		return column("app.name").indexOf(name);
	}

	Object cell(String name, String key) {
		return column(key).get(row(name));
	}

	void select(String name) throws Exception {
		onEdt(() -> table.setRowSelectionInterval(row(name), row(name)));
	}

	AppInfo atService(String name) throws Exception {
		for (AppInfo app : new AppStore().getApps()) {
			if (app.getName().equals(name)) {
				return app;
			}
		}
		return null;
	}

	@Test
	public void showingTheTabLoadsAppsAndTheAlertSettings() throws Exception {
		assertEquals(14, table.getColumnCount());
		assertTrue(column("app.name").containsAll(asList("plain", "expiring", "expired", "disabled")));
		assertEquals("应用已过期", panel.expireMsgField.getText());
		assertTrue(panel.expireCheckBox.isSelected());
	}

	@Test
	public void searchAndFiltersPickTheirApps() throws Exception {
		// Matches the bundle ids com.test.expiring and com.test.expired, but not com.test.plain.
		fill(panel, "com.test.exp");
		click(panel, "搜索");
		assertEquals(asList("expiring", "expired"), column("app.name"));
		fill(panel, String.valueOf(plain.getId()));
		click(panel, "搜索");
		assertEquals(asList("plain"), column("app.name"));
		fill(panel, "");
		click(panel, "搜索");
		assertEquals(4, table.getRowCount());
		click(panel, "即将过期");
		assertEquals(asList("expiring"), column("app.name"));
		click(panel, "失效App");
		assertEquals(asList("expired", "disabled"), column("app.name"));
	}

	@Test
	public void installCountsComeFromTheAppsLaunchChecks() throws Exception {
		// Three launch checks from two devices: the install count is the distinct devices (2), the
		// run count is every check (3).
		for (String device : new String[] { "device-1", "device-1", "device-2" }) {
			HttpURLConnection c = (HttpURLConnection) new URL(Config.SIGN_API_URL + "&action=check").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("uuid=" + expiring.getUuid() + "&udid=" + device).getBytes());
			c.getInputStream().close();
		}
		click(panel, "更新安装数");
		await(() -> Integer.valueOf(2).equals(cell("expiring", "app.install")));
		assertEquals(3, cell("expiring", "app.app_run"));
	}

	@Test
	public void disableWithTheButtonEnableFromThePopup() throws Exception {
		select("plain");
		click(panel, "禁用");
		assertEquals("true", cell("plain", "app.Bid"));
		assertTrue(atService("plain").isBid());
		popup(table, panel.popupMenu, row("plain"), "启用");
		assertEquals("false", cell("plain", "app.Bid"));
		assertFalse(atService("plain").isBid());
	}

	@Test
	public void expiryIsSetByThePickerOrTheCellOfATimeLockedAppOnly() throws Exception {
		AUDatePicker picker = find(panel, AUDatePicker.class);
		// Not accessible from outside JDatePanelImpl, hence the reflection to fire the picker's
		// action as a user pick would.
		Method fire = JDatePanelImpl.class.getDeclaredMethod("fireActionPerformed");
		fire.setAccessible(true);
		// Months are zero-based here: (2031, 0, 15) is 2031-01-15.
		onEdt(() -> picker.getModel().setDate(2031, 0, 15));
		onEdt(() -> picker.getModel().setSelected(true));
		select("plain");
		onEdt(() -> fire.invoke(picker.getJDateInstantPanel()));
		select("expiring");
		onEdt(() -> fire.invoke(picker.getJDateInstantPanel()));
		// Only the plain app, signed without a time, is refused. The expiring one takes the date.
		assertEquals(asList("签名时没有设置时间的应用无法修改过期时间，请重新签名时设置到期时间"), messages);
		assertEquals("2031-01-15", cell("expiring", "app.expire_time"));
		assertEquals(panel.parseExpireDate("2031-01-15"), atService("expiring").getExpireTime());

		int column = table.getColumn(Messages.getString("app.expire_time")).getModelIndex();
		assertFalse(table.isCellEditable(row("plain"), column));
		// Of the time-locked app only the expire column is editable, not its neighbour.
		assertFalse(table.isCellEditable(row("expiring"), column - 1));
		// February 30 is refused with the format message (the second message). The valid date then
		// replaces the expire time.
		for (String date : new String[] { "2031-02-30", "2032-03-01" }) {
			onEdt(() -> {
				table.editCellAt(row("expiring"), column);
				((JTextField) table.getEditorComponent()).setText(date);
				table.getCellEditor().stopCellEditing();
			});
		}
		assertEquals("过期时间格式不正确，请按 yyyy-MM-dd 输入", messages.get(1));
		assertEquals("2032-03-01", cell("expiring", "app.expire_time"));
		assertEquals(panel.parseExpireDate("2032-03-01"), atService("expiring").getExpireTime());
	}

	@Test
	public void deleteOneAppThenSeveral() throws Exception {
		sign("gone1", 0);
		sign("gone2", 0);
		sign("gone3", 0);
		showTab();
		select("gone1");
		click(panel, "删除");
		assertEquals(-1, row("gone1"));
		onEdt(() -> table.setRowSelectionInterval(row("gone2"), row("gone3")));
		click(panel, "删除");
		assertEquals(4, table.getRowCount());
		assertEquals(4, new AppStore().getApps().size());
	}

	@Test
	public void copyPutsTheAppOnTheClipboard() throws Exception {
		popup(table, panel.popupMenu, row("plain"), "复制");
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals(plain.getUuid(), new AppInfo(copied).getUuid());
	}

	@Test
	public void alertSwitchAndMessageAreSavedToTheAccount() throws Exception {
		// Each doClick flips the switch and saves it with the message text. The second round flips
		// it back so the shared account ends as signApps set it.
		boolean alert = panel.expireCheckBox.isSelected();
		onEdt(() -> {
			panel.expireMsgField.setText("请联系续费");
			panel.expireCheckBox.doClick();
		});
		Account account = new AppStore().refreshAccount();
		assertEquals(!alert, account.isExpiredAlert());
		assertEquals("请联系续费", account.getAlertMsg());
		onEdt(() -> {
			panel.expireMsgField.setText("应用已过期");
			panel.expireMsgField.dispatchEvent(new FocusEvent(panel.expireMsgField, FocusEvent.FOCUS_LOST));
			panel.expireCheckBox.doClick();
		});
		assertEquals("应用已过期", new AppStore().refreshAccount().getAlertMsg());
	}
}
