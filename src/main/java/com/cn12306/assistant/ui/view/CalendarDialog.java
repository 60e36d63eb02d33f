/*
 * Shows a month calendar in a dialog pinned to the bottom of the screen and reports the day the
 * user taps to an OnDateChooseListener. onCreate sets the content view, then init() places the
 * window and initActivity() wires the buttons, sizes the MyCalendarView and limits how far ahead
 * days can be picked. The previous and next buttons move the view's month and refresh the title. A
 * tap on a cell maps the cell to a year, a zero-based month and a day, passes them on, and closes
 * the dialog.
 */
package com.cn12306.assistant.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.interfaces.OnDateChooseListener;
import com.cn12306.assistant.ui.AppParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarDialog extends Dialog implements View.OnClickListener,MyCalendarView.OnCellTouchListener
{
	private MyCalendarView mView;
	private TextView title;
	public static int Calendar_normalColor = 0;
	private OnDateChooseListener dateChooseListener;
	protected CalendarDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	private CalendarDialog(Context context, int theme) {
		super(context, theme);
	}
	private CalendarDialog(Context context)
	{
		this(context,R.style.MMTheme_DataSheet);
	}
	
	/**
	 * The only public constructor, using the MMTheme_DataSheet style; the listener may be null, in
	 * which case a tap just closes the dialog.
	 */
	public CalendarDialog(Context context,OnDateChooseListener dateChooseListener)
	{
		this(context);
		this.dateChooseListener = dateChooseListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_layout);
		init();
		initActivity();
	}

	private void init()
	{
		// A minimum width far larger than any screen makes the root layout ask for the widest
		// space the window can give it.
		findViewById(R.id.order_dialog_overLayout).setMinimumWidth(10000);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = -1000;
		params.gravity = Gravity.BOTTOM;
		// Applies the edited attributes so that the BOTTOM gravity and offsets take effect.
		this.onWindowAttributesChanged(params);
		this.setCanceledOnTouchOutside(true);
	}
	
	private void initActivity()
	{
		// Stored in a public static field, so each dialog that opens overwrites the value every
		// other reader sees.
		Calendar_normalColor = getContext().getResources().getColor(R.color.Calendar_normalColor);
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		mView = (MyCalendarView) findViewById(R.id.calendar);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mView.getLayoutParams();
		// Cells are square at screen width / 7, so this height fits about five rows; for example,
		// a 1080-pixel width gives 1080*5/7 - 10 = 761.
		params.height = AppParams.getInstance().getScreenWidth()*5/7 -10;
		mView.setLayoutParams(params);
		mView.setOnCellTouchListener(this);
		// MyCalendarView stores this value minus one, so the pre-sale period in days bounds which
		// dates are clickable.
		mView.setClickCount(AppParams.getInstance().getPreSalePeriod());
		findViewById(R.id.pre_month).setOnClickListener(this);
		findViewById(R.id.next_month).setOnClickListener(this);
		setTitleTime();
	}
	
	private void setTitleTime()
	{		
		Calendar dat=Calendar.getInstance();//获取当前日期
		// The day is set to 1 before the month changes, so a current day such as the 31st cannot
		// roll the date into the following month.
		dat.set(Calendar.DAY_OF_MONTH, 1);
		dat.set(Calendar.YEAR, mView.getYear());
		dat.set(Calendar.MONTH, mView.getMonth());
		SimpleDateFormat format = new SimpleDateFormat("MM月yyyy");
        title.setText(format.format(dat.getTime()));
	}
	
	private void checkNextButton()
	{
		Calendar dat=Calendar.getInstance();//获取当前日期
		int year = dat.get(Calendar.YEAR);
		int month = dat.get(Calendar.MONTH);
		if(month==mView.getMonth() && year== mView.getYear())
		{
			findViewById(R.id.next_month).setEnabled(false);
		}
		else
		{
			findViewById(R.id.next_month).setEnabled(true);
		}
	}
	
	private void previousMonth()
	{
		mView.previousMonth();
		setTitleTime();
	}
	
	private void nextMonth()
	{
		mView.nextMonth();
		setTitleTime();
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.pre_month:
			previousMonth();
			break;
		case R.id.next_month:
			nextMonth();
			break;
		case R.id.common_title_left_back:
			dismiss();
			break;
		default:break;
		}
	}
	
	/**
	 * Gray cells belong to a neighbouring month. A gray day below 15 sits after the shown month: a
	 * gray 3 while December (11) is shown becomes January (0) of the next year. A gray day of 15
	 * or more sits before it: a gray 30 while January is shown becomes December of the previous
	 * year. The weekday label was set on the cell when the finger went down.
	 */
	public void onTouch(Cell cell)
	{
		int year = mView.getYear();
		int month = mView.getMonth();
		int day = cell.getDayOfMonth();
		if(cell instanceof MyCalendarView.GrayCell)
		{	
			if (day<15)
			{
				if (month==11)
				{
					month = 0 ;
					year++;
				}
				else
					month += 1;
			}
			else
			{
				if (month == 0)
				{
					month = 11;
					year--;
				}
				else
					month -= 1;
			}
		}
		
		if(dateChooseListener!= null)
			dateChooseListener.onDateChoose(year, month, day,cell.weekday);
		dismiss();
	}
	
}
