package net.lansatia.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;

import net.lansatia.model.CertInfo;

/**
 * 从账户的证书中选择签名证书
 */
class SelectCertListener extends MouseAdapter {
	final SignTabPanel panel;

	SelectCertListener(SignTabPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			ArrayList<CertInfo> certs = panel.appStore.getCerts();
			if (certs.isEmpty()) {
				JOptionPane.showMessageDialog(panel.frame, "请先在证书管理中添加证书");
				return;
			}
			String[] names = new String[certs.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = certs.get(i).getId() + " " + certs.get(i).getCertName();
			}
			Object name = JOptionPane.showInputDialog(panel.frame, "请选择证书", "证书", JOptionPane.QUESTION_MESSAGE, null,
					names, names[0]);
			if (name != null) {
				panel.cert = certs.get(Arrays.asList(names).indexOf(name));
				panel.certField.setText(panel.cert.getCertName());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(panel.frame, ex.getMessage());
		}
	}
}
