package net.lansatia.ui;

import org.jdatepicker.AUDatePicker;

class ExpireDateAction extends HandleActionListener {
	ExpireDateAction(AppListPanel panel, AUDatePicker datePicker) {
		super(panel, "setExpireTime", datePicker.getModel());
	}
}
