package net.lansatia.ui;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JEditorPane;

/**
 * 窗口大小变化时，顶部公告栏的高度不超过其最大高度
 */
class TopPaneResizeListener extends ComponentAdapter {
	final MainFrame owner;
	final JEditorPane topPane;

	TopPaneResizeListener(MainFrame owner, JEditorPane topPane) {
		this.owner = owner;
		this.topPane = topPane;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		fit(topPane, topPane.getMaximumSize());
	}

	static void fit(JEditorPane topPane, Dimension size) {
		topPane.setPreferredSize(null);
		Dimension preferred = topPane.getPreferredSize();
		topPane.setPreferredSize(new Dimension(preferred.width, Math.min(preferred.height, size.height)));
		topPane.revalidate();
	}
}
