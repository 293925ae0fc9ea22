package net.lansatia.ui;

class PopupEnableListener extends HandleActionListener {
	PopupEnableListener(AppListPanel panel) {
		super(panel, "enableApp", null);
	}
}
