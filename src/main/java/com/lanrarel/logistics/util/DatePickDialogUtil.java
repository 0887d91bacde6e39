package com.lanrarel.logistics.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

/** Date picker writing yyyy-MM-dd into a field; starts at initDate, or today when it is empty. */
public class DatePickDialogUtil {
	protected Activity activity;
	protected Calendar calendar = Calendar.getInstance();

	public DatePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		try {
			calendar.setTime(new SimpleDateFormat(pattern()).parse(initDate));
		} catch (Exception e) {
			// empty or unreadable: today
		}
	}

	protected String pattern() {
		return "yyyy-MM-dd";
	}

	public void dateTimePicKDialog(final EditText target) {
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				calendar.set(year, month, day);
				dateSet(target);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	protected void dateSet(EditText target) {
		target.setText(new SimpleDateFormat(pattern()).format(calendar.getTime()));
	}
}
