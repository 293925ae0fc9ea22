package org.jdatepicker;

import java.awt.Component;
import java.util.Properties;

import javax.swing.JButton;

import org.jdatepicker.impl.DateComponentFormatter;
import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

/**
 * 日期选择器：文本框加按钮，选中日期时通知 addActionListener 加入的监听器
 * 
 */
public class AUDatePicker extends JDatePickerImpl {

	private static final long serialVersionUID = 1L;

	public AUDatePicker() {
		super(new JDatePanelImpl(new UtilDateModel(), labels()), new DateComponentFormatter());
	}

	private static Properties labels() {
		Properties labels = new Properties();
		labels.put("text.today", "今天");
		labels.put("text.month", "月");
		labels.put("text.year", "年");
		return labels;
	}

	public void setTextVisable(boolean visible) {
		getJFormattedTextField().setVisible(visible);
	}

	public void setButtonLabel(String label) {
		for (Component c : getComponents()) {
			if (c instanceof JButton) {
				((JButton) c).setText(label);
			}
		}
	}
}
