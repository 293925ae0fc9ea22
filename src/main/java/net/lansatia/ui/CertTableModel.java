package net.lansatia.ui;

import javax.swing.table.DefaultTableModel;

class CertTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;
	final CertPanel panel;

	CertTableModel(CertPanel panel, Object[][] data, String[] columnNames) {
		super(data, columnNames);
		this.panel = panel;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
