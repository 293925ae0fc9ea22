/*
 * On a click, resolves the help URL from MainFrame's configuration via ActivateUrls, using the key
 * ausigner_agentHelpUrl and Config.HELP_URL, then opens it in the browser.
 */
package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;

import net.lansatia.model.ActivateUrls;
import net.lansatia.model.Config;

class HelpClickListener extends MouseAdapter {

	final SignPanel window;

	HelpClickListener(SignPanel window) {
		this.window = window;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Properties config = MainFrame.getConfig();
		String url = ActivateUrls.getUrl(config, "ausigner_agentHelpUrl", Config.HELP_URL);
		SwingUtils.openBrowser(url);
	}
}
