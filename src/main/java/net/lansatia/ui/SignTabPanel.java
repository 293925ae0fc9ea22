package net.lansatia.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.lansatia.Messages;
import net.lansatia.model.AppInfo;
import net.lansatia.model.AppStore;
import net.lansatia.model.CertInfo;

import org.jdatepicker.AUDatePicker;
import org.jdatepicker.DateModel;

/**
 * 签名页：选择 ipa 和证书，填写应用信息后提交签名服务；代理签名页 SignPanel 共用此表单
 */
public class SignTabPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	JFrame frame;
	AppStore appStore = new AppStore();
	JTextField fileField;
	JTextField certField;
	JTextField nameField;
	JTextField bundleIdField;
	JTextField contactField;
	JTextField descriptionField;
	JTextField channelField;
	AUDatePicker expirePicker;
	CertInfo cert;
	AppInfo app = new AppInfo(); // 编号为 0 时签名新应用，否则更新该应用

	public SignTabPanel buildUi(JFrame frame) {
		this.frame = frame;
		setBackground(Color.WHITE);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalStrut(20));

		fileField = SwingUtils.createTextField();
		JButton fileButton = SwingUtils.createButton(null);
		fileButton.addMouseListener(new SelectFileListener(frame, fileField, "ipa"));
		addRow(this, "安装包", fileField, fileButton);

		certField = SwingUtils.createTextField();
		certField.setEditable(false);
		JButton certButton = SwingUtils.createButton(null);
		certButton.addMouseListener(new SelectCertListener(this));
		addRow(this, Messages.getString("app.cert"), certField, certButton);

		nameField = SwingUtils.createTextField();
		addRow(this, Messages.getString("app.name"), nameField);
		bundleIdField = SwingUtils.createTextField();
		addRow(this, Messages.getString("app.bundleid"), bundleIdField);

		expirePicker = new AUDatePicker();
		expirePicker.setTextEditable(true);
		expirePicker.setToolTipText("可选，设置后应用到期不能使用");
		addRow(this, Messages.getString("app.expire_time"), expirePicker);

		contactField = SwingUtils.createTextField();
		addRow(this, Messages.getString("app.contact"), contactField);
		descriptionField = SwingUtils.createTextField();
		addRow(this, Messages.getString("app.description"), descriptionField);
		addExtraRows();

		JButton signButton = SwingUtils.createButton("签名");
		signButton.addMouseListener(new SignClickListener(this));
		JLabel helpLabel = SwingUtils.createLabel("<html><u>帮助</u></html>");
		helpLabel.addMouseListener(createHelpListener());
		addRow(this, "", signButton, Box.createRigidArea(new Dimension(30, 0)), helpLabel);
		return this;
	}

	void addExtraRows() {
	}

	MouseListener createHelpListener() {
		return new HelpListener(this);
	}

	/**
	 * 表单的一行：右对齐的标题，后接输入框和按钮
	 */
	static void addRow(JPanel panel, String title, Component... components) {
		Box row = Box.createHorizontalBox();
		row.add(SwingUtils.createTitleLabel(title));
		row.add(Box.createRigidArea(new Dimension(20, 0)));
		for (Component c : components) {
			row.add(c);
		}
		row.add(Box.createRigidArea(new Dimension(60, 0)));
		panel.add(row);
		panel.add(Box.createVerticalStrut(12));
	}

	/**
	 * 载入应用的信息，更新签名时签的是同一个应用
	 */
	public void loadApp(int id) {
		try {
			for (AppInfo a : appStore.getApps()) {
				if (a.getId() != id) {
					continue;
				}
				app = a;
				nameField.setText(a.getName());
				bundleIdField.setText(a.getBundleId());
				contactField.setText(a.getContact());
				descriptionField.setText(a.getDescription());
				if (channelField != null) {
					channelField.setText(a.getChannel());
				}
				certField.setText(a.getCertName());
				cert = null;
				for (CertInfo c : appStore.getCerts()) {
					if (c.getCertName().equals(a.getCertName())) {
						cert = c;
					}
				}
				DateModel<?> model = expirePicker.getModel();
				model.setSelected(a.getExpireTime() > 0);
				if (a.getExpireTime() > 0) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(a.getExpireTime() * 1000);
					model.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, e.getMessage());
		}
	}
}
