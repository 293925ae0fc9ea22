package net.lansatia.ui;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import net.lansatia.model.AppInfo;

/**
 * 用户在表格中修改过期时间后保存到签名服务，日期不正确时恢复原值
 */
class TableEditListener implements TableModelListener {
	final AppListPanel panel;
	final JTable table;

	TableEditListener(AppListPanel panel, JTable table) {
		this.panel = panel;
		this.table = table;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// 编辑器提交时表格仍处于编辑状态，程序自己写入的值不处理
		if (e.getType() != TableModelEvent.UPDATE || !table.isEditing()) {
			return;
		}
		TableModel model = table.getModel();
		int row = e.getFirstRow();
		AppInfo app = (AppInfo) panel.shownApps.get(row);
		String oldDate = panel.formatDate(app.getExpireTime());
		String value = String.valueOf(model.getValueAt(row, e.getColumn()));
		if (value.equals(oldDate)) {
			return;
		}
		int time = panel.parseExpireDate(value);
		try {
			if (time == -1) {
				throw new IllegalArgumentException("过期时间格式不正确，请按 yyyy-MM-dd 输入");
			}
			panel.appStore.setExpireTime(app.getUuid(), time);
			app.setExpireTime(time);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(panel.frame, ex.getMessage());
			model.setValueAt(oldDate, row, e.getColumn());
		}
	}
}
