package com.lanrarel.logistics.util;

import java.util.Calendar;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

/** Date then time picker writing yyyy-MM-dd HH:mm:ss into a field. */
public class DateTimePickDialogUtil extends DatePickDialogUtil {
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		super(activity, initDateTime);
	}

	@Override
	protected String pattern() {
		return "yyyy-MM-dd HH:mm:ss";
	}

	@Override
	protected void dateSet(final EditText target) {
		new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				DateTimePickDialogUtil.super.dateSet(target);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
	}
}
