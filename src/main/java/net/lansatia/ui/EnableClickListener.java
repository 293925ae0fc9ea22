package net.lansatia.ui;

class EnableClickListener extends HandleActionListener {
	EnableClickListener(AppListPanel panel) {
		super(panel, "enableApp", null);
	}
}
