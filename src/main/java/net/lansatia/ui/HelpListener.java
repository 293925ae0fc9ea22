package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import net.lansatia.model.ActivateUrls;
import net.lansatia.model.Config;

class HelpListener extends MouseAdapter{
	final SignTabPanel owner;
	HelpListener(SignTabPanel owner){
		this.owner=owner;
	}
	@Override
	public void mouseClicked(MouseEvent e){
		String url=ActivateUrls.getProperty(MainFrame.getConfig(),"ausigner_helpUrl",Config.HELP_URL);
		SwingUtils.openBrowser(url);
	}
}
