package net.lansatia.ui;

class DeleteClickListener extends HandleActionListener {
	DeleteClickListener(AppListPanel panel) {
		super(panel, "deleteApp", null);
	}
}
