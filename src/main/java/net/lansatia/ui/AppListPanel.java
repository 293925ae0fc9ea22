/*
 * Swing panel that lists apps from an AppStore in a sortable table, with a search box and quick
 * filters on top and per-app actions at the bottom and in a right-click menu. buildUi lays
 * everything out and must run before the other methods, since the table, fields and popup menu are
 * created there. filterApps loads allApps from the store once, copies the matching entries into
 * shownApps and calls refreshTable, which rebuilds the table rows in shownApps order. handleAction
 * maps the selected table row back to its AppInfo through that shared order, calls the store, then
 * updates the in-memory lists and the table.
 */
package net.lansatia.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import net.lansatia.Messages;
import net.lansatia.model.Account;
import net.lansatia.model.AppInfo;
import net.lansatia.model.AppStore;

import org.jdatepicker.AUDatePicker;
import org.jdatepicker.DateModel;

public class AppListPanel extends JPanel {

	private static final long serialVersionUID = 1296423338731060519L;
	private JTable appTable;
	private JTextField searchField;
	JTextField expireMsgField;
	JLabel countLabel;
	JCheckBox expireCheckBox;
	JFrame frame;
	JPopupMenu popupMenu;
	/**
	 * Backing store that supplies the app list and account and receives every delete, expiry and
	 * bid change.
	 */
	AppStore appStore = new AppStore();
	/**
	 * allApps stays null until the first successful load in filterApps and is then reused;
	 * shownApps is the filtered subset, and right after refreshTable its entry i is model row i.
	 */
	ArrayList allApps, shownApps = new ArrayList();
	public AppListPanel() {

	}

	/**
	 * Builds the whole panel against the given frame, which is kept for dialogs and the glass
	 * pane, and returns this so creation and layout can be chained.
	 */
	public AppListPanel buildUi(JFrame frame) {
		this.frame = frame;
		addComponentListener(new ShowListener(this));
		setBackground(Color.WHITE);
		setLayout(new BorderLayout(0, 0));
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setBackground(Color.WHITE);
		
		((FlowLayout)buttonsPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
		add(buttonsPanel);
		add(buttonsPanel, BorderLayout.NORTH);
		countLabel = new JLabel("APP总数:0");
		countLabel.setForeground(new Color(138, 147, 179));
		countLabel.setFont(new Font("Dialog", Font.PLAIN, 20));
		buttonsPanel.add(countLabel);
		
        Component horizontalStrut = Box.createHorizontalStrut(100);
        buttonsPanel.add(horizontalStrut);
        
		searchField = new JTextField();
		searchField.setToolTipText("输入信息搜索app");
		searchField.setFont(new Font("Dialog", Font.PLAIN, 20));
		buttonsPanel.add(searchField);
		searchField.setColumns(15);

		JButton searchButton = SwingUtils.createButton("搜索");
		buttonsPanel.add(searchButton);
		searchButton.addMouseListener(new SearchClickListener(this));
		
		JButton willExpiredButton = SwingUtils.createButton("即将过期");
		buttonsPanel.add(willExpiredButton);
		willExpiredButton.addMouseListener(new ExpiringClickListener(this));
		
		JButton invalidButton = SwingUtils.createButton("失效App");
		buttonsPanel.add(invalidButton);
		invalidButton.addMouseListener(new InvalidClickListener(this));
		
		JButton installCountButton = SwingUtils.createButton("更新安装数");
		buttonsPanel.add(installCountButton);
		installCountButton.addMouseListener(new InstallCountClickListener(this));

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setBackground(Color.WHITE);
		scrollPane.getViewport().setBackground(Color.WHITE);
		add(scrollPane, BorderLayout.CENTER);

		// appTable must exist before createPopupMenu runs, because that method attaches the
		// table's mouse listener.
		appTable = createAppTable();
		scrollPane.setViewportView(appTable);
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setBackground(Color.WHITE);
		add(bottomPanel, BorderLayout.SOUTH);

		expireCheckBox = new JCheckBox("过期提示");
		expireCheckBox.setBackground(Color.WHITE);
		expireCheckBox.addActionListener(new ExpireNoticeAction(this, frame));
		expireCheckBox.setForeground(new Color(138, 147, 179));
		expireCheckBox.setFont(new Font("Dialog", Font.PLAIN, 20));
		bottomPanel.add(expireCheckBox);
		
		expireMsgField = new JTextField();
		expireMsgField.addFocusListener(new ExpireMsgFocusListener(this, frame));
		expireMsgField.setFont(new Font("Dialog", Font.PLAIN, 20));
		expireMsgField.setToolTipText("过期后打开app的弹窗提示内容");
		expireMsgField.setColumns(18);
		bottomPanel.add(expireMsgField);
		
		Component horizontalStrut2 = Box.createHorizontalStrut(30);
		bottomPanel.add(horizontalStrut2);

		JButton resignButton = SwingUtils.createButton("更新签名");
		bottomPanel.add(resignButton);
		resignButton.addMouseListener(new ResignClickListener(this));

		JButton enableButton = SwingUtils.createButton("启用");
		enableButton.setPreferredSize(new Dimension(85, 35));
		bottomPanel.add(enableButton);
		enableButton.addMouseListener(new EnableClickListener(this));

		JButton disableButton = SwingUtils.createButton("禁用");
		disableButton.setPreferredSize(new Dimension(85, 35));
		bottomPanel.add(disableButton);
		disableButton.addMouseListener(new DisableClickListener(this));

		AUDatePicker datePicker = new AUDatePicker();
		datePicker.setTextEditable(true);
		datePicker.setTextVisable(true);
		datePicker.setButtonLabel("设置过期时间");
		datePicker.setPreferredSize(new Dimension(180, 35));
		bottomPanel.add(datePicker);
		datePicker.addActionListener(new ExpireDateAction(this, datePicker));
		
		JButton deleteButton = SwingUtils.createButton("删除");
		deleteButton.setPreferredSize(new Dimension(85, 35));
		bottomPanel.add(deleteButton);
		deleteButton.addMouseListener(new DeleteClickListener(this));

		createPopupMenu();
		return this;
	}
	
	/**
	 * Builds the row context menu; items are added in the order enable, disable, copy, delete,
	 * regardless of the order they are created.
	 */
	private void createPopupMenu() {
		popupMenu = new JPopupMenu();

		JMenuItem menuEnable = new JMenuItem();
		menuEnable.setText("启用   ");
		menuEnable.addActionListener(new PopupEnableListener(this));

		JMenuItem menuDisable = new JMenuItem();
		menuDisable.setText("禁用   ");
		menuDisable.addActionListener(new PopupDisableListener(this));

		JMenuItem menuDelete = new JMenuItem();
		menuDelete.setText("删除   ");
		menuDelete.addActionListener(new PopupDeleteListener(this));

		JMenuItem menuCopy = new JMenuItem();
		menuCopy.setText("复制   ");
		menuCopy.addActionListener(new PopupCopyListener(this));

		popupMenu.add(menuEnable);
		popupMenu.add(menuDisable);

		popupMenu.add(menuCopy);

		popupMenu.add(menuDelete);

		// Added after popupMenu is assigned, so the menu exists before the table can report any
		// click.
		appTable.addMouseListener(new TableMouseListener(this));
	}
	

	/**
	 * Only the right button (BUTTON3) opens the menu; a click below the last row gives rowAtPoint
	 * -1 and is ignored. The clicked row becomes the only selection, so handleAction, which reads
	 * the selection, acts on that row.
	 */
	void showPopupMenu(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			int r = appTable.rowAtPoint(e.getPoint());
			if (r == -1)
				return;
			appTable.setRowSelectionInterval(r, r);
			popupMenu.show(appTable, e.getX(), e.getY());
		}
	}

	/**
	 * Rebuilds shownApps from allApps for one of three filter names; any other name leaves the
	 * table empty. The store is read only on the first call or after a failed load; later calls
	 * filter the cached list.
	 */
	final void filterApps(String filter) {
		if (allApps == null) {
			try {
				allApps = appStore.getApps();
			} catch (Exception e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(frame, e1.getMessage());
			}
		}
		// A failed load has already been reported in a dialog, so the table is left as it was.
		if (allApps == null) {
			return;
		}
		shownApps.clear();
		if ("key".equals(filter)) {
			String key = searchField.getText().trim();
			// Matches when the text equals the numeric id or appears anywhere in the bundle id,
			// name, contact or description, case-sensitively; searching "12" finds id 12 and also
			// a name such as "App12". A blank box shows every app.
			if (!key.isEmpty()) {
				shownApps.clear();
				for (Iterator it = allApps.iterator(); it.hasNext();) {
					AppInfo app = (AppInfo) it.next();
					if (("" + app.getId()).equals(key) || app.getBundleId().indexOf(key) >= 0 || app.getName().indexOf(key) >= 0
							|| app.getContact().indexOf(key) >= 0 || app.getDescription().indexOf(key) >= 0) {
						shownApps.add(app);
					}
				}
			} else {
				shownApps.addAll(allApps);
			}
		} else if("invailable".equals(filter)) {
			// Expire times are in epoch seconds, so now is converted from milliseconds. An app is
			// listed when it is flagged bid or its expire time has passed; an expire time of 0 or
			// below never matches on time alone.
			long now = new Date().getTime()/1000;
			for(Iterator it = allApps.iterator(); it.hasNext();){
				AppInfo app = (AppInfo)it.next();
				if(app.isBid() || (app.getExpireTime() > 0 && app.getExpireTime() <= now)) {
					shownApps.add(app);
				}
			}
		} else if("willExpired".equals(filter)) {
			long now = new Date().getTime()/1000;
			// 604800 seconds is seven days, so the window runs strictly after now and strictly
			// before now plus one week; expired apps and apps with expire time 0 fall outside it.
			long willExpired = new Date().getTime()/1000 + 604800;
			for(Iterator it = allApps.iterator(); it.hasNext();){
				AppInfo app = (AppInfo)it.next();
				if(app.getExpireTime() > now && app.getExpireTime() < willExpired) {
					shownApps.add(app);
				}
			}
		}
		refreshTable();
	}

	/**
	 * Runs one named action on the selected app. Each guard exits quietly: nothing loaded, no
	 * selection, or table and shownApps out of step, since the row-to-app lookup below depends on
	 * model row i being shownApps entry i.
	 */
	final void handleAction(String action, Object params) {
		if (shownApps == null || allApps == null) {
			return;
		}
		int r = appTable.getSelectedRow();
		if (r == -1) {
			return;
		}
		int[] rows = appTable.getSelectedRows();
		if (shownApps.size() <= r) {
			return;
		}
		DefaultTableModel model = (DefaultTableModel) appTable.getModel();
		if (model.getRowCount() != shownApps.size()) {
			return;
		}
		// The table has a row sorter, so the view index r is converted to a model index before
		// indexing shownApps.
		AppInfo app = (AppInfo) shownApps.get(appTable.convertRowIndexToModel(r));
		if ("resignApp".equals(action)) {
			// Switches to the first tab and hands the app id to the sign panel.
			MainFrame.getInstance().getTabs().setSelectedIndex(0);
			MainFrame.getInstance().getSignPanel().loadApp(app.getId());
		} else if ("copyAppdata".equals(action)) {
			getToolkit().getSystemClipboard().setContents(new StringSelection(app.toJson()), null);
		} else if ("deleteApp".equals(action)) {
			try {
				// One selected row asks for confirmation naming the app; several rows ask once,
				// showing the count.
				if (rows.length == 1) {
					if (JOptionPane.showConfirmDialog(frame, "是否确认删除应用 " + app.getName() + " 编号 " + app.getId(), null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						appStore.deleteApp(app.getUuid());
						model.removeRow(r);
						allApps.remove(app);
						shownApps.remove(app);
						refreshTable();
					}
				} else if (rows.length > 1) {
					if (JOptionPane.showConfirmDialog(frame, "是否确认删除选中的" + rows.length + " 个应用 ", null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						SwingUtils.showGlassPaneMessage(frame, "正在删除中。。。");
						List deletedApps = new ArrayList();
						// All selected apps are collected and deleted in the store before any list
						// changes, so each convertRowIndexToModel lookup still points into the
						// unmodified shownApps. If a store delete throws, apps already deleted
						// stay in the lists until the next load, and the catch clears the glass
						// pane.
						for(int i = 0; i < rows.length; i++) {
							AppInfo a = (AppInfo) shownApps.get(appTable.convertRowIndexToModel(rows[i]));
							deletedApps.add(a);
							appStore.deleteApp(a.getUuid());
						}
						for(int i = 0; i < rows.length; i++) {
							allApps.remove(deletedApps.get(i));
							shownApps.remove(deletedApps.get(i));
						}
						refreshTable();
						SwingUtils.setGlassPaneBlocking(frame, false);
					}
				}
			} catch (Exception e) {
				SwingUtils.setGlassPaneBlocking(frame, false);
				e.printStackTrace();
				JOptionPane.showMessageDialog(frame, e.getMessage());
			}
		} else if ("setExpireTime".equals(action)) {
			// Only apps marked inject (shown in the Lock column) can have their expiry changed;
			// the others get a message asking to re-sign with a date.
			if(app.isInject()) {
				TableColumn expireColumn = appTable.getColumn(Messages.getString("app.expire_time"));
				DateModel date = (DateModel) params;
				// An unselected date model means no date was picked, and nothing happens. The
				// chosen day is set to local midnight and stored as int epoch seconds first; the
				// table cell and AppInfo are updated only after that call succeeds.
				if (date.isSelected()) {
					Calendar c = Calendar.getInstance();
					c.set(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
					c.set(Calendar.MILLISECOND, 0);
					Date d = c.getTime();
					String expireDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
					try {
						appStore.setExpireTime(app.getUuid(), (int) (d.getTime() / 1000));
						model.setValueAt(expireDate, appTable.convertRowIndexToModel(r), expireColumn.getModelIndex());
						app.setExpireTime(d.getTime() / 1000);
					} catch (Exception e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(frame, e.getMessage());
					}
				}
			} else {
				JOptionPane.showMessageDialog(frame, "签名时没有设置时间的应用无法修改过期时间，请重新签名时设置到期时间");
			}
		} else if ("bidApp".equals(action)) {
			try {
				// bidApp sets the bid flag to true and enableApp sets it to false; in both, the
				// store is updated first and the AppInfo and Bid cell only after it succeeds.
				TableColumn bidColumn = appTable.getColumn(Messages.getString("app.Bid"));
				appStore.setBid(app.getUuid(), true);
				app.setBid(true);
				model.setValueAt("true", appTable.convertRowIndexToModel(r), bidColumn.getModelIndex());
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(frame, e.getMessage());
			}
		} else if ("enableApp".equals(action)) {
			try {
				TableColumn bidColumn = appTable.getColumn(Messages.getString("app.Bid"));
				appStore.setBid(app.getUuid(), false);
				app.setBid(false);
				model.setValueAt("false", appTable.convertRowIndexToModel(r), bidColumn.getModelIndex());
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(frame, e.getMessage());
			}
		}
	}

	/**
	 * Runs RefreshTask on a new background thread; each call starts another thread.
	 */
	protected void startRefresh() {
		new Thread(new RefreshTask(this)).start();
	}

	/**
	 * Does nothing when the store has no account. Otherwise shows the account's expiry alert flag
	 * and message, then starts SettingsTask on a background thread.
	 */
	protected void loadSettings() {
		Account account = appStore.getAccount();
		if (account == null)
			return;
		expireCheckBox.setSelected(account.isExpiredAlert());
		expireMsgField.setText(account.getAlertMsg());
		new Thread(new SettingsTask(this)).start();
	}

	/**
	 * Clears all model rows and re-adds one per shownApps entry, so model order equals list order.
	 * The 14 values must stay in the same order as the column names in createAppTable; the Lock
	 * column holds isInject and Bid holds isBid, both as "true" or "false" strings.
	 */
	final void refreshTable() {
		DefaultTableModel model = (DefaultTableModel) appTable.getModel();
		model.setRowCount(0);
		countLabel.setText("App总数:" + shownApps.size());
		for (int i = 0; i < shownApps.size(); i++) {
			AppInfo app = (AppInfo) shownApps.get(i);
			model.addRow(new Object[] { app.getId() + "", app.getName(), app.getBundleId(), app.isInject() + "", app.isBid() + "", app.getCertName(),
					app.getSignDate(), app.getExpireDate(), app.getChannel(), app.getContact(), app.getDescription(), app.getAlertMsg(), app.getDeviceCount(),
					app.getRequestCount() });
		}
	}
	
	private JTable createAppTable() {
		JTable table = new JTable();
		// Column order here fixes the model indexes that refreshTable fills and that handleAction
		// finds by header name.
		String[] columnNames = { "应用编号", Messages.getString("app.name"), Messages.getString("app.bundleid"), Messages.getString("app.Lock"),
				Messages.getString("app.Bid"), Messages.getString("app.cert"), Messages.getString("app.sign_time"), Messages.getString("app.expire_time"),
				"授权人", Messages.getString("app.contact"), Messages.getString("app.description"), Messages.getString("app.expire_msg"),
				Messages.getString("app.install"), Messages.getString("app.app_run")};
		Object[][] data = new Object[][] {};
		
		// AppTableModel is given this panel, and the TableEditListener added below is told of
		// changes to the model.
		DefaultTableModel model = new AppTableModel(this, data, columnNames);
		table.setModel(model);
		// Sorting changes only the view order, which is why callers map selected rows with
		// convertRowIndexToModel.
		TableRowSorter tableRowSorter = new TableRowSorter(model);
		table.setRowSorter(tableRowSorter);
		table.setRowHeight(30);
		
		table.getColumnModel().getColumn(0).setPreferredWidth(40);
		table.getColumnModel().getColumn(2).setPreferredWidth(120);
		table.getColumnModel().getColumn(3).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getModel().addTableModelListener(new TableEditListener(this, table));
		return table;
	}

	/**
	 * Parses yyyy-MM-dd strictly, so a 30th of February is rejected, and returns local-midnight
	 * epoch seconds, or -1 on any parse failure.
	 */
	public int parseDateToSeconds(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			formatter.setLenient(false);
			Date newTime = formatter.parse(time);
			return (int) (newTime.getTime() / 1000);
		} catch (Exception pe) {
			return -1;
		}
	}

	/**
	 * Takes epoch seconds, multiplies by 1000 for Date, and formats the day as yyyy-MM-dd in the
	 * default time zone.
	 */
	public String formatDate(long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date(date*1000));
	}
	
	
	/**
	 * Same strict yyyy-MM-dd parsing as parseDateToSeconds, returning epoch seconds or -1 when the
	 * text does not parse.
	 */
	public int parseExpireDate(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			formatter.setLenient(false);
			Date newTime = formatter.parse(time);
			return (int) (newTime.getTime() / 1000);
		} catch (Exception pe) {
			return -1;
		}
	}
	
}
