/*
 * Date-and-time picker whose result is stored in fields. The constructor seeds them with the
 * current time, so the getters return a valid time before any pick. showDateAndTimePickerDialog
 * opens pickers set to now, pushed into the bounds. Confirming stores the clamped pick and then
 * calls positiveListener on the host Activity if it implements the interface. Both Cancel and back
 * go through the cancel listener to negativeListener.
 */
package com.miledex.sixteenhourapp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期+时间选择框。确定后通过宿主Activity实现的TimePickerDialogInterface回调，
 * 再由getYear()/getMonth()(1-12)/getDay()/getHour()/getMinute()读取所选时间。
 */
public class TimePickerDialog {

	private final Activity activity;
	/**
	 * Epoch milliseconds; a negative value means no bound.
	 */
	private long minDate = -1;
	private long maxDate = -1;
	/**
	 * month holds 1-12, not Calendar's 0-11.
	 */
	private int year, month, day, hour, minute;

	public TimePickerDialog(Activity activity) {
		this.activity = activity;
		setTime(Calendar.getInstance());
	}

	public void setMinDate(long minDate) {
		this.minDate = minDate;
	}

	public void setMaxDate(long maxDate) {
		this.maxDate = maxDate;
	}

	public void showDateAndTimePickerDialog() {
		Calendar initial = Calendar.getInstance();
		initial.setTimeInMillis(clamp(initial.getTimeInMillis()));

		final DatePicker datePicker = new DatePicker(activity);
		// The lower bound goes to the DatePicker only when it does not pass the upper one. With
		// min 200 and max 100, only the max is set.
		if (minDate >= 0 && (maxDate < 0 || minDate <= maxDate)) {
			datePicker.setMinDate(minDate);
		}
		if (maxDate >= 0) {
			datePicker.setMaxDate(maxDate);
		}
		datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
				initial.get(Calendar.DAY_OF_MONTH));
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setHour(initial.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(initial.get(Calendar.MINUTE));

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The ScrollView lets both pickers fit on short screens.
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(layout);

		new AlertDialog.Builder(activity)
				.setTitle("选择时间")
				.setView(scrollView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getHour(),
								timePicker.getMinute(), 0);
						// Seconds and milliseconds are zeroed so the pick compares with the bounds
						// at minute precision.
						picked.set(Calendar.MILLISECOND, 0);
						// The TimePicker has no bounds. A pick on minDate's day at an earlier hour
						// is raised to minDate here.
						picked.setTimeInMillis(clamp(picked.getTimeInMillis()));
						setTime(picked);
						// The values are stored even when the Activity does not implement the
						// interface; it just gets no callback.
						if (activity instanceof TimePickerDialogInterface) {
							((TimePickerDialogInterface) activity).positiveListener();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel rather than dismiss, so the cancel listener fires and
						// negativeListener is called.
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (activity instanceof TimePickerDialogInterface) {
							((TimePickerDialogInterface) activity).negativeListener();
						}
					}
				})
				.show();
	}

	/** 把时间限制在[minDate, maxDate]之内 */
	private long clamp(long time) {
		// The max is applied before the min, so with inverted bounds min 200 and max 100,
		// clamp(150) first becomes 100 and then 200.
		if (maxDate >= 0 && time > maxDate) {
			time = maxDate;
		}
		if (minDate >= 0 && time < minDate) {
			time = minDate;
		}
		return time;
	}

	private void setTime(Calendar c) {
		year = c.get(Calendar.YEAR);
		// Calendar months start at 0, so +1 stores January as 1.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public interface TimePickerDialogInterface {
		void positiveListener();

		void negativeListener();
	}
}
