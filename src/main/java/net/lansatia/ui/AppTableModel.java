package net.lansatia.ui;

import javax.swing.table.DefaultTableModel;

import net.lansatia.Messages;

/**
 * 只有签名时设置了时间锁的应用，其过期时间可以编辑
 */
class AppTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;
	final AppListPanel panel;

	AppTableModel(AppListPanel panel, Object[][] data, String[] columnNames) {
		super(data, columnNames);
		this.panel = panel;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return getColumnName(column).equals(Messages.getString("app.expire_time"))
				&& "true".equals(getValueAt(row, findColumn(Messages.getString("app.Lock"))));
	}
}
