/*
 * Mouse listener that, on any click, opens in the default browser the URL that ActivateUrls.getUrl
 * returns for the main frame's config, the "ausigner_activateUrl" key and Config.BUY_URL.
 */
package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import net.lansatia.model.ActivateUrls;
import net.lansatia.model.Config;

class ActivateLinkListener extends MouseAdapter {
	ActivateLinkListener(ActivationPanel p) {
		super();
		this.parent = p;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		SwingUtils.openBrowser(ActivateUrls.getUrl(MainFrame.getConfig(), "ausigner_activateUrl", Config.BUY_URL));
	}

	final ActivationPanel parent;
}
