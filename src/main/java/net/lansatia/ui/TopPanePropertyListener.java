package net.lansatia.ui;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JEditorPane;

/**
 * 页面载入后，顶部公告栏的高度不超过 size
 */
class TopPanePropertyListener implements PropertyChangeListener {
	final MainFrame owner;
	final JEditorPane topPane;
	final Dimension size;

	TopPanePropertyListener(MainFrame owner, JEditorPane topPane, Dimension size) {
		this.owner = owner;
		this.topPane = topPane;
		this.size = size;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if ("page".equals(e.getPropertyName())) {
			TopPaneResizeListener.fit(topPane, size);
		}
	}
}
