package net.lansatia.ui;

class InvalidClickListener extends SearchClickListener {
	InvalidClickListener(AppListPanel panel) {
		super(panel, "invailable");
	}
}
