package net.lansatia.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * 证书总数跟随表格行数
 */
class TableModelChangeListener implements TableModelListener {
	final CertPanel panel;

	TableModelChangeListener(CertPanel panel) {
		this.panel = panel;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		panel.countLabel.setText("证书总数:" + ((TableModel) e.getSource()).getRowCount());
	}
}
