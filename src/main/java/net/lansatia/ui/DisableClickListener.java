package net.lansatia.ui;

class DisableClickListener extends HandleActionListener {
	DisableClickListener(AppListPanel panel) {
		super(panel, "bidApp", null);
	}
}
