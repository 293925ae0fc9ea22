package net.lansatia.ui;

class PopupCopyListener extends HandleActionListener {
	PopupCopyListener(AppListPanel panel) {
		super(panel, "copyAppdata", null);
	}
}
