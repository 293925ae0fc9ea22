package net.lansatia.ui;

class ExpiringClickListener extends SearchClickListener {
	ExpiringClickListener(AppListPanel panel) {
		super(panel, "willExpired");
	}
}
