package net.lansatia.ui;

class PopupDeleteListener extends HandleActionListener {
	PopupDeleteListener(AppListPanel panel) {
		super(panel, "deleteApp", null);
	}
}
