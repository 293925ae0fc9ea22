package net.lansatia.ui;

class ResignClickListener extends HandleActionListener {
	ResignClickListener(AppListPanel panel) {
		super(panel, "resignApp", null);
	}
}
