package net.lansatia.ui;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.lansatia.model.AppStore;

/**
 * 模块注入页：选择 ipa 和模块（dylib），由签名服务注入
 */
public class ModuleInjectPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	JFrame frame;
	AppStore appStore = new AppStore();
	JTextField ipaField;
	JTextField moduleField;

	public ModuleInjectPanel buildUi(JFrame frame) {
		this.frame = frame;
		setBackground(Color.WHITE);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalStrut(20));

		ipaField = SwingUtils.createTextField();
		JButton ipaButton = SwingUtils.createButton(null);
		ipaButton.addMouseListener(new SelectFileListener(frame, ipaField, "ipa"));
		SignTabPanel.addRow(this, "安装包", ipaField, ipaButton);

		moduleField = SwingUtils.createTextField();
		JButton moduleButton = SwingUtils.createButton(null);
		moduleButton.addMouseListener(new SelectFileListener(frame, moduleField, "dylib"));
		SignTabPanel.addRow(this, "模块", moduleField, moduleButton);

		JButton injectButton = SwingUtils.createButton("注入");
		injectButton.addMouseListener(new InjectClickListener(this));
		SignTabPanel.addRow(this, "", injectButton);
		add(Box.createVerticalGlue());
		return this;
	}
}
