package net.lansatia.ui;

import java.awt.event.MouseListener;

/**
 * 代理签名页：签名表单加授权人
 */
public class SignPanel extends SignTabPanel {

	private static final long serialVersionUID = 1L;

	@Override
	void addExtraRows() {
		channelField = SwingUtils.createTextField();
		addRow(this, "授权人", channelField);
	}

	@Override
	MouseListener createHelpListener() {
		return new HelpClickListener(this);
	}
}
