/*
 * Builds a bottom-sheet style dialog from one layout that holds three panels: photo source
 * buttons, a sex choice, and year/month/day wheels for a birth date. Only the panel chosen by the
 * type passed to the constructor is shown; the other two are hidden in initView. The camera,
 * album, cancel and both confirm buttons forward their clicks to the caller's MyDialogListener.
 * The caller then reads the public sex or time field. On the date panel, every wheel that stops
 * rebuilds the day wheel for the chosen year and month and rewrites time.
 */
package com.torvevo.pandatv.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.user.widget.NumericWheelAdapter;
import com.torvevo.pandatv.ui.user.widget.OnWheelScrollListener;
import com.torvevo.pandatv.ui.user.widget.WheelView;

import java.util.Calendar;

public class MyDialog extends Dialog implements android.view.View.OnClickListener {

	private Button paiZhao, xiangCe, quXiao;
	private LinearLayout lin_photo;
	private int type;
	private MyDialogListener listener;
	
	private LinearLayout lin_sex;
	private TextView sex_boy;
	private TextView sex_girl;
	private TextView sex_sure;
	/**
	 * Stays 0 until one of the sex options is tapped, so a listener reading it after the confirm
	 * click must allow for no choice.
	 */
	public int sex;
	private ImageView boy_selected;
	private ImageView girl_selected;
	
	private LinearLayout lin_date;
	private Button birth_sure;
	/**
	 * Only filled when type is 2, as year-MM-dd, e.g. 1995-03-07; null for the other panels.
	 */
	public String time;
	private WheelView yearNew;
	/**
	 * The year wheel index is an offset from MIN_YEAR, so index 45 means 1995.
	 */
	public final static int MAX_YEAR = 2100;
	public final static int MIN_YEAR = 1950;
	private WheelView monthNew;
	private WheelView dayNew;
	
	public MyDialog(Context context, int theme, MyDialogListener listener,int type) {
		super(context, theme);
		this.type = type;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// One layout carries all three panels, which is why initView looks up every view whatever
		// the type.
		setContentView(R.layout.mydialog_photo);
		initView();
	}

	private void initView() {
		lin_photo = (LinearLayout) findViewById(R.id.lin_photo);
		paiZhao = (Button) findViewById(R.id.cameraButton);
		xiangCe = (Button) findViewById(R.id.photoButton);
		quXiao = (Button) findViewById(R.id.cancle_button);
		quXiao = (Button) findViewById(R.id.cancle_button);
		
		paiZhao.setOnClickListener(this);
		xiangCe.setOnClickListener(this);
		quXiao.setOnClickListener(this);
		
		lin_sex = (LinearLayout) findViewById(R.id.lin_sex);
		sex_boy = (TextView) findViewById(R.id.sex_boy);
		sex_girl = (TextView) findViewById(R.id.sex_girl);
		sex_sure = (TextView) findViewById(R.id.sex_sure);
		sex_sure.setOnClickListener(this);
		sex_boy.setOnClickListener(new SexOnClickListener());
		sex_girl.setOnClickListener(new SexOnClickListener());
		boy_selected  = (ImageView) findViewById(R.id.boy_selected);
		girl_selected = (ImageView) findViewById(R.id.girl_selected);
		
		lin_date = (LinearLayout) findViewById(R.id.lin_date);
		birth_sure = (Button) findViewById(R.id.birth_sure);
		birth_sure.setOnClickListener(this);
		
		// type: 0 = photo, 1 = sex, 2 = birth date
		if (type == 0) {
			lin_photo.setVisibility(View.VISIBLE);
			lin_sex.setVisibility(View.GONE);
			lin_date.setVisibility(View.GONE);
		} else if (type == 1) {
			lin_photo.setVisibility(View.GONE);
			lin_sex.setVisibility(View.VISIBLE);
			lin_date.setVisibility(View.GONE);
		} else if (type == 2) {
			lin_date.setVisibility(View.VISIBLE);
			lin_photo.setVisibility(View.GONE);
			lin_sex.setVisibility(View.GONE);
			// The wheels are only set up for the date panel, so yearNew, monthNew and dayNew stay
			// null for the other types.
			getDataPick();
		}
	}

	private void getDataPick() {
		// time is seeded with today's date, so confirming without scrolling still returns a value.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int date = c.get(Calendar.DATE);
		
		// Calendar.MONTH counts from 0, so March gives 2, becomes 3, and is padded to "03".
		int monthNum = month + 1;
		String monthNumStr = String.valueOf(monthNum);
		if (!TextUtils.isEmpty(monthNumStr)) {
			if (monthNumStr.length() == 1) {
				monthNumStr = "0" + monthNumStr;
			}
		}
		String dateStr = String.valueOf(date);
		if (!TextUtils.isEmpty(dateStr)) {
			if (dateStr.length() == 1) {
				dateStr = "0" + dateStr;
			}
		}
		time = year + "-" + monthNumStr + "-" + dateStr;
		
		yearNew = (WheelView) findViewById(R.id.year);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(MIN_YEAR,
				MAX_YEAR);
		yearNew.setAdapter(yearAdapter);
		yearNew.setCyclic(true);
		yearNew.addScrollingListener(scrollListener);

		monthNew = (WheelView) findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
		monthNew.setAdapter(monthAdapter);
		monthNew.setCyclic(true);
		monthNew.addScrollingListener(scrollListener);

		dayNew = (WheelView) findViewById(R.id.day);
		// initDay must run after dayNew is found, because it reads and may reset the day wheel's
		// current item.
		initDay(year, month + 1);
		dayNew.setCyclic(true);
		dayNew.addScrollingListener(scrollListener);

		// Each index is the value minus the wheel's first value: year 2024 gives 74, the
		// zero-based month fits as is, and the 7th gives 6.
		yearNew.setCurrentItem(year - MIN_YEAR);
		monthNew.setCurrentItem(month);
		dayNew.setCurrentItem(date - 1);
	}
	
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// Runs when any of the three wheels stops; the day wheel is rebuilt first, so a day index
		// past the new month's end is reset before the day is read.
		public void onScrollingFinished(WheelView wheel) {
			int n_year = yearNew.getCurrentItem() ;
			int n_month = monthNew.getCurrentItem() + 1;
			initDay(n_year + MIN_YEAR, n_month);
			String str_month = String.valueOf(monthNew.getCurrentItem()+1);
			if (!TextUtils.isEmpty(str_month)) {
				if (str_month.length()==1) {
					str_month="0"+str_month;
				}
			}
			
			String str_day = String.valueOf(dayNew.getCurrentItem()+1);
			if (!TextUtils.isEmpty(str_day)) {
				if (str_day.length()==1) {
					str_day="0"+str_day;
				}
			}
			
			// The year index and MIN_YEAR are added as ints before any string joins, so the text
			// holds the year itself, e.g. 45 + 1950 gives 1995.
			time = yearNew.getCurrentItem()+MIN_YEAR+"-"+str_month+"-"+str_day;
		}
	};

	/**
	 * A new adapter sized to the month replaces the old one, and a day past its end falls back to
	 * the 1st, e.g. index 30 (the 31st) in April becomes index 0.
	 */
	private void initDay(int year, int month) {
		int days_num = getDay(year, month);
		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, days_num, "%02d");
		dayNew.setAdapter(dayAdapter);
		int curDay = dayNew.getCurrentItem();
		if (curDay >= days_num) {
			dayNew.setCurrentItem(0);
		}
	}

	/**
	 * Any month not listed, including values outside 1 to 12, is given 30 days.
	 */
	private int getDay(int year, int month) {
		int days_num;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days_num = 31;
			break;
		case 2:
			if (isLeapYear(year))
				days_num = 29;
			else
				days_num = 28;
			break;
		default:
			days_num = 30;
		}
		return days_num;
	}

	/**
	 * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
	 */
	private boolean isLeapYear(int year) {
		if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
			return true;
		else
			return false;
	}
	
	
	@Override
	public void onClick(View v) {
		// Every button sends its click to the same callback, so the caller tells them apart by
		// view id.
		listener.onClick(v);
	}
	
	public interface MyDialogListener {
		public void onClick (View v);
	}
	
	/**
	 * Moves the check mark to the tapped option and records it in sex; any other view is ignored.
	 */
	class SexOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// sex: 1 = boy, 2 = girl
			if (v == sex_boy) {
				boy_selected.setVisibility(View.VISIBLE);
				girl_selected.setVisibility(View.GONE);
				sex = 1;
			} else if (v == sex_girl) {
				boy_selected.setVisibility(View.GONE);
				girl_selected.setVisibility(View.VISIBLE);
				sex = 2;
			}
		}
		
	}
}
