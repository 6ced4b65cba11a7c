/*
 * Lets the user pick a date and time between five minutes from now and the end time of the WantGo
 * passed as the "wantGo" extra, then returns the choice. onCreate runs initView, initData and
 * initHandler in that order. initData sets the lower bound calender, the upper bound endCalender
 * and the start values. Each picker change goes through updateDateDisplay or updateTimeDisplay,
 * which swap in no-op listeners while they move the pickers, clamp the value into the bounds,
 * store it in the year, month, day, houre and minute fields and redraw the text. Tapping ok
 * returns the id and a "yyyy-MM-dd HH:mm:00" string with RESULT_OK.
 */
package com.weldenia.artchina;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.weldenia.artchina.model.WantGo;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.imagecache.AsyncImageView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class DateTimerActivity extends GlobalActivity implements
		View.OnClickListener {
	public static final int WEEKDAYS = 7;
	/** 日历控件 */
	private int year, month, day, houre, minute;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Lower bound: moved five minutes ahead in initData and not changed afterwards.
	 */
	private Calendar calender = Calendar.getInstance();
	/**
	 * Upper bound: set from the show end time only when a wantGo was passed; otherwise it keeps
	 * the moment the activity was created.
	 */
	private Calendar endCalender = Calendar.getInstance();
	/** 关闭图标，确认图标 */
	private ImageView close, ok;
	/** 展示设置时间，以及网络加载图 */
	private TextView timerDateText, timerTimeText, theme, time, address;
	private AsyncImageView image;
	private WantGo wantGo;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, where Sunday is 1.
	 */
	public static String WEEK[] = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private TimePicker.OnTimeChangedListener StartTimeChangedListener = new TimePicker.OnTimeChangedListener() {
		public void onTimeChanged(TimePicker view, int hour, int minute) {
			updateTimeDisplay(hour, minute);
		}
	};
	/**
	 * Swapped in while code sets the time picker, so its own setCurrentHour and setCurrentMinute
	 * calls do not re-enter updateTimeDisplay.
	 */
	private TimePicker.OnTimeChangedListener NullTimeChangedListener = new TimePicker.OnTimeChangedListener() {
		public void onTimeChanged(TimePicker view, int hour, int minute) {
		}
	};
	private DatePicker.OnDateChangedListener dateChangeListener = new DatePicker.OnDateChangedListener() {

		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			updateDateDisplay(year, monthOfYear, dayOfMonth);
		}
	};
	/**
	 * Same role as NullTimeChangedListener, but for datePicker.init calls in updateDateDisplay.
	 */
	private DatePicker.OnDateChangedListener NulldateChangeListener = new DatePicker.OnDateChangedListener() {

		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datetimer);
		initView();
		initData();
		initHandler();
	}

	/**
	 * Registers the picker and click listeners.
	 */
	private void initHandler() {
		timePicker.setOnTimeChangedListener(StartTimeChangedListener);
		// Sets the picker again to the clamped date stored by initData and registers the real date
		// listener.
		datePicker.init(year, month, day, dateChangeListener);
		close.setOnClickListener(this);
		ok.setOnClickListener(this);

	}

	/**
	 * initView view init
	 */
	private void initView() {
		image = (AsyncImageView) findViewById(R.id.image);
		address = (TextView) findViewById(R.id.address);
		time = (TextView) findViewById(R.id.time);
		theme = (TextView) findViewById(R.id.theme);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		close = (ImageView) findViewById(R.id.close);
		ok = (ImageView) findViewById(R.id.ok);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		// Hide the year column of the date picker via reflection
		try {
			// Only fields declared on the picker's own class are searched; if none is named
			// mYearPicker or mYearSpinner, the year simply stays visible.
			Field[] datePickerfFields = datePicker.getClass()
					.getDeclaredFields();
			for (Field datePickerField : datePickerfFields) {
				if (datePickerField.getName().equals("mYearPicker")
						|| datePickerField.getName().equals("mYearSpinner")) {
					datePickerField.setAccessible(true);
					Object yearPicker = datePickerField.get(datePicker);
					((View) yearPicker).setVisibility(View.GONE);
				}
			}
		} catch (SecurityException e) {
			Log.e("ERROR", e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.e("ERROR", e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e("ERROR", e.getMessage());
		}
		timerTimeText = (TextView) findViewById(R.id.timerTimeText);
		timerDateText = (TextView) findViewById(R.id.timerDateText);
	}

	/**
	 * initData init data
	 */
	private void initData() {
		// 初始化时间
		calender.add(Calendar.MINUTE, 5);
		// All fields are read after the five-minute shift, so at 23:58 the bound rolls to 00:03 of
		// the next day, with the month and year changing too when needed.
		year = calender.get(Calendar.YEAR);
		month = calender.get(Calendar.MONTH);
		day = calender.get(Calendar.DAY_OF_MONTH);
		houre = calender.get(Calendar.HOUR_OF_DAY);
		minute = calender.get(Calendar.MINUTE);
		wantGo = (WantGo) getIntent().getSerializableExtra("wantGo");
		if (wantGo != null) {
			endCalender.setTime(GlobalUtil.parseDate(wantGo.getShowEndTime()));
		}
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(houre);
		timePicker.setCurrentMinute(minute);
		if (wantGo != null) {
			address.setText(wantGo.getAddress());
			// Dashes in both show dates are turned into dots, and the two dates are joined by a
			// dash.
			time.setText(wantGo.getShowStartTime().replaceAll("-", ".") + "-"
					+ wantGo.getShowEndTime().replaceAll("-", "."));
			theme.setText(wantGo.getTheme());
			image.setUrl(wantGo.getImageUrl());
		}
		// Time first, then date; updateDateDisplay clamps the time again once the date is settled.
		updateTimeDisplay(houre, minute);
		updateDateDisplay(year, month, day);
	}

	/**
	 * Clamps the time to the allowed range and shows it.
	 * 
	 * @param hour
	 * @param minute
	 */
	private void updateTimeDisplay(int hour, int minute) {
		timePicker.setOnTimeChangedListener(NullTimeChangedListener);
		// The lower time bound applies only when the picked day is the bound's day. Example: the
		// bound is 14:30 and the user picks 13:50; the hour rises to 14, and 50 is not below 30,
		// so the result is 14:50. A pick of 14:10 becomes 14:30.
		if (calender.get(Calendar.YEAR) == datePicker.getYear()
				&& calender.get(Calendar.MONTH) == datePicker.getMonth()
				&& calender.get(Calendar.DAY_OF_MONTH) == datePicker
						.getDayOfMonth()) {
			if (hour < calender.get(Calendar.HOUR_OF_DAY)) {
				hour = calender.get(Calendar.HOUR_OF_DAY);
			}
			if (hour == calender.get(Calendar.HOUR_OF_DAY)
					&& minute < calender.get(Calendar.MINUTE)) {
				minute = calender.get(Calendar.MINUTE);
			}
		}
		// The upper bound works the same way on the end day: with an end of 18:00, a pick of 19:20
		// first drops the hour to 18, then the minute to 0.
		if (endCalender.get(Calendar.YEAR) == datePicker.getYear()
				&& endCalender.get(Calendar.MONTH) == datePicker.getMonth()
				&& endCalender.get(Calendar.DAY_OF_MONTH) == datePicker
						.getDayOfMonth()) {
			if (hour > endCalender.get(Calendar.HOUR_OF_DAY)) {
				hour = endCalender.get(Calendar.HOUR_OF_DAY);
			}
			if (hour == endCalender.get(Calendar.HOUR_OF_DAY)
					&& minute > endCalender.get(Calendar.MINUTE)) {
				minute = endCalender.get(Calendar.MINUTE);
			}
		}
		// The picker is set while the no-op listener is active, and the real listener comes back
		// only afterwards.
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(StartTimeChangedListener);
		// onClick and updateDateDisplay read these stored values, so they always hold the clamped
		// time.
		this.houre = hour;
		this.minute = minute;
		timerTimeText.setText(new StringBuilder().append(pad(hour)).append(":")
				.append(pad(minute)));
	}

	/**
	 * Clamps the date to the allowed range and shows it.
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	private void updateDateDisplay(int year, int month, int day) {
		// Shows the raw date with the no-op listener first, so the final init below does not
		// recurse.
		datePicker.init(year, month, day, NulldateChangeListener);
		// The year and month are checked first. The day is then raised or lowered when the month
		// matches the bound, also after the month was moved to it.
		if (year < calender.get(Calendar.YEAR) || year == calender.get(Calendar.YEAR)
				&& month < calender.get(Calendar.MONTH)) {
			// Example: the bound is the 20th of a month and the user picks the 25th of the month
			// before; the year and month move to the bound's, then 25 is not below 20, so the 25th
			// of the bound's month is kept.
			year = calender.get(Calendar.YEAR);
			month = calender.get(Calendar.MONTH);
		}
		if (year == calender.get(Calendar.YEAR)
				&& calender.get(Calendar.MONTH) == month
				&& day < calender.get(Calendar.DAY_OF_MONTH)) {
			day = calender.get(Calendar.DAY_OF_MONTH);
		}
		if (year > endCalender.get(Calendar.YEAR) || year == endCalender.get(Calendar.YEAR)
				&& endCalender.get(Calendar.MONTH) < month) {
			year = endCalender.get(Calendar.YEAR);
			month = endCalender.get(Calendar.MONTH);
		}
		if (year == endCalender.get(Calendar.YEAR)
				&& endCalender.get(Calendar.MONTH) == month
				&& endCalender.get(Calendar.DAY_OF_MONTH) < day) {
			day = endCalender.get(Calendar.DAY_OF_MONTH);
		}
		// The clamped date is applied and the real listener is registered again.
		datePicker.init(year, month, day, dateChangeListener);
		this.month = month;
		this.day = day;
		this.year = year;
		// The time is checked again against the bounds of the new day.
		updateTimeDisplay(houre, minute);
		// Calendar months are zero-based, hence month + 1; the weekday is found by rebuilding a
		// yyyy-MM-dd string and parsing it with GlobalUtil.parseDate.
		timerDateText.setText(Html
				.fromHtml("<b><font color=\"#ff9900\">"
						+ (year)
						+ "</font>年<font color=\"#ff9900\">"
						+ (month + 1)
						+ "</font>月<font color=\"#ff9900\">"
						+ day
						+ "</font>日 <br>"
						+ DateToWeek(GlobalUtil.parseDate(year + "-"
								+ pad(month + 1) + "-" + pad(day))) + "</b>"));
	}

	/**
	 * Pads to two digits: 7 becomes "07" and 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(close)) {
			finish();
		} else if (v.equals(ok)) {
			// The launching intent is reused as the result, so its existing extras go back along
			// with the new ones.
			Intent intent = this.getIntent();
			if (wantGo != null) {
				intent.putExtra("id", wantGo.getId());
			}
			// Example: month index 2, day 5, hour 9 and minute 7 give "<year>-03-05 09:07:00".
			intent.putExtra(
					"timingdate",
					year + "-" + pad(month + 1) + "-" + pad(day) + " "
							+ pad(houre) + ":" + pad(minute) + ":00");
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	/**
	 * 返回日期对应的星期
	 * 
	 * @param date
	 * @return String
	 */
	public static String DateToWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int dayIndex = cal.get(Calendar.DAY_OF_WEEK);
		// Any value outside 1..7 gives null instead of indexing WEEK.
		if (dayIndex < 1 || dayIndex > WEEKDAYS) {
			return null;
		}
		return WEEK[dayIndex - 1];
	}

}
