package net.lansatia;

import net.lansatia.ui.MainFrame;

public class Main {
	public static void main(String[] args) {
		MainFrame.getInstance().show();
	}
}
