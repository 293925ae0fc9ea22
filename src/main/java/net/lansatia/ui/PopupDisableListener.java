package net.lansatia.ui;

class PopupDisableListener extends HandleActionListener {
	PopupDisableListener(AppListPanel panel) {
		super(panel, "bidApp", null);
	}
}
