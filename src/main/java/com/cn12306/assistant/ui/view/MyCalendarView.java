/*
 * Draws one month as a 6×7 grid of day cells, using a MonthDisplayHelper as the shared month
 * position that navigation, getYear and getMonth all read. Each layout pass or month change
 * rebuilds the grid: buildCalendarCell labels every slot with its day, month and year, then
 * initCells turns the slots into Cell or GrayCell objects with pixel bounds and a clickable flag.
 * onDraw paints a background for each cell by that flag and draws the pressed cell on top.
 * onTouchEvent tracks the pressed cell and hands it to the listener when the finger lifts.
 */
package com.cn12306.assistant.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;

import com.cn12306.assistant.R;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.util.CommonUtils;

import java.util.Calendar;

public class MyCalendarView extends View {

	private static float CELL_TEXT_SIZE; // 单元格中字体大小
	/**
	 * Static, so each constructor run resets the width and height for all instances; both become
	 * screen width / 7, so 1080 gives 154.
	 */
	private static int CELL_WIDTH = 58; // 单元格长度
	private static int CELL_HEIGH = 70; // 单元格高度
	private static int CELL_MARGIN_TOP = 0;// 日历距离顶部的距离（不算头部）
	private static int CELL_MARGIN_LEFT = 0;// 距离左边的距离

	/**
	 * Indexed by grid column, with column 0 as Sunday, matching the Sunday-first weeks that
	 * MonthDisplayHelper(year, month) lays out.
	 */
	private final String[] weekdays = new String[] { "天", "一", "二", "三", "四",
			"五", "六" };

	/**
	 * Holds the number of days after now that still count as clickable, stored one less than the
	 * value passed to setClickCount.
	 */
	private int clickCount; // 最后能选择的日期
	private long oneDay = 1000 * 24 * 60 * 60L;
	private int screenWidth = 800; // 屏幕宽度

	MonthDisplayHelper mHelper;

	private Calendar mRightNow = null;

	private Cell mToday = null;

	private Cell[][] mCells = new Cell[6][7];

	/**
	 * The cell under the finger between ACTION_DOWN and ACTION_UP; it is null when nothing is
	 * pressed.
	 */
	private Cell hitDay;

	private OnCellTouchListener mOnCellTouchListener = null;

	Drawable normalItem = null;
	Drawable clickableItem = null;
	Drawable pressItem = null;

	public interface OnCellTouchListener {
		public void onTouch(Cell cell);
	}

	public MyCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		clickableItem = context.getResources().getDrawable(
				R.drawable.time_item_clickable);
		normalItem = context.getResources().getDrawable(
				R.drawable.time_item_normal);
		pressItem = context.getResources().getDrawable(
				R.drawable.time_item_selected);
		screenWidth = AppParams.getInstance().getScreenWidth();
		CELL_WIDTH = screenWidth / 7;
		CELL_HEIGH = CELL_WIDTH;
		initCalendarView();
	}

	public MyCalendarView(Context context) {
		this(context, null);
	}

	public MyCalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * For example, a period of 60 stores 59, so dates from now up to 59 days ahead are clickable.
	 */
	public void setClickCount(int clickCount) {
		this.clickCount = clickCount - 1;
	}

	private void initCalendarView() {

		mRightNow = Calendar.getInstance();

		CELL_TEXT_SIZE = getResources().getDimension(R.dimen.cell_text_size);

		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),
				mRightNow.get(Calendar.MONTH));

	}

	private void initCells() {
		DayInfo[][] days = new DayInfo[6][7];
		this.buildCalendarCell(days);

		Calendar today = Calendar.getInstance();
		int thisday = 0;
		mToday = null;
		if ((mHelper.getYear() == today.get(Calendar.YEAR))
				&& (mHelper.getMonth() == today.get(Calendar.MONTH))) {
			thisday = today.get(Calendar.DAY_OF_MONTH);
		}

		Rect bound = new Rect(CELL_MARGIN_LEFT, CELL_MARGIN_TOP, CELL_WIDTH
				+ CELL_MARGIN_LEFT, CELL_HEIGH + CELL_MARGIN_TOP);
		boolean isClickable;
		long diff;
		for (int row = 0; row < this.mCells.length; row++) {
			for (int col = 0; col < this.mCells[row].length; col++) {
				// Calendar months are zero-based, so one is added to build the date string; the
				// result is the date's time minus the current time.
				diff = CommonUtils.convert2long(days[row][col].year
						+ "-" + (days[row][col].month + 1) + "-"
						+ days[row][col].day)
						- (System.currentTimeMillis());
				isClickable = (diff >= 0 && diff <= (clickCount * oneDay));

				if (days[row][col].thisMonth) // Cell是属于本月的
				{
					mCells[row][col] = new Cell(days[row][col].day, new Rect(
							bound), CELL_TEXT_SIZE, true, isClickable);
				} else {
					mCells[row][col] = new GrayCell(days[row][col].day,
							new Rect(bound), CELL_TEXT_SIZE, isClickable);
				}

				bound.offset(CELL_WIDTH, 0);
				// Today's cell is made clickable whatever the range check above gave.
				if ((days[row][col].day == thisday) && (days[row][col].thisMonth)) {
					mToday = mCells[row][col];
					mToday.setClickable(true);
				}

			}
			// Rows move down by one pixel less than a cell's height, so neighbouring rows share a
			// border line; left and right are then reset to the first column.
			bound.offset(0, CELL_HEIGH - 1);
			bound.left = CELL_MARGIN_LEFT;
			bound.right = CELL_MARGIN_LEFT + CELL_WIDTH;
		}
	}

	/**
	 * The helper steps back one month and forward two to read the neighbouring months' year and
	 * month, then steps back once more, so it ends on the shown month. Out-of-month digits that
	 * come before any in-month day are taken as the previous month. Once an out-of-month digit
	 * equals 1, that digit and every later out-of-month slot are taken as the next month.
	 */
	private void buildCalendarCell(DayInfo[][] days) {
		mHelper.previousMonth();
		int pYear, pMonth, nYear, nMonth;
		pYear = mHelper.getYear();
		pMonth = mHelper.getMonth();

		boolean hasThisMonth = false;
		mHelper.nextMonth();
		mHelper.nextMonth();
		nYear = mHelper.getYear();
		nMonth = mHelper.getMonth();
		mHelper.previousMonth();
		boolean isNextMonth = false;

		for (int row = 0; row < days.length; row++) {
			int[] digits = mHelper.getDigitsForRow(row);
			for (int day = 0; day < digits.length; day++) {
				if (mHelper.isWithinCurrentMonth(row, day)) {
					days[row][day] = new DayInfo(digits[day],
							mHelper.getMonth(), mHelper.getYear(), true);
					hasThisMonth = true;
				} else {
					if (digits[day] == 1) {
						isNextMonth = true;
					}
					if (isNextMonth) {
						days[row][day] = new DayInfo(digits[day], nMonth, nYear);
					} else if (!hasThisMonth) {
						days[row][day] = new DayInfo(digits[day], pMonth, pYear);
					}
				}
			}
		}

	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The grid is rebuilt on each layout pass, so the clickable ranges are measured against
		// the time of that pass.
		this.initCells();
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setTimeInMillis(long millis) {
		this.mRightNow.setTimeInMillis(millis);
		this.mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),
				mRightNow.get(Calendar.MONTH));
		this.initCells();
		this.invalidate();
	}

	public int getYear() {
		return this.mHelper.getYear();
	}

	public int getMonth() {
		return this.mHelper.getMonth();
	}

	public void nextMonth() {
		this.mHelper.nextMonth();
		this.initCells();
		this.invalidate();
	}

	public void previousMonth() {

		this.mHelper.previousMonth();
		this.initCells();
		this.invalidate();
	}

	public boolean firstDay(int day) {
		return 1 == day;
	}

	public boolean lastDay(int day) {
		return this.mHelper.getNumberOfDaysInMonth() == day;
	}

	public void goToday() {
		Calendar cal = Calendar.getInstance();
		this.mHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH));

		this.initCells();
		this.invalidate();
	}

	/**
	 * Returns the field itself, and month navigation and goToday never move it; only
	 * setTimeInMillis does after construction.
	 */
	public Calendar getDate() {
		return this.mRightNow;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN selects a clickable hit cell, MOVE outside or CANCEL clears it, and UP inside fires
		// the listener.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (mOnCellTouchListener != null) {
				// index counts the column within each week to choose the weekday label, and it
				// restarts at 0 for every row. When no listener is set, nothing is pressed, so
				// ACTION_UP does nothing.
				int index=0;
				for (Cell[] week : mCells) {
					 index=0;
					for (Cell day : week) {
						if (day.isClickable()
								&& day.hitTest((int) event.getX(),
										(int) event.getY())) {
							hitDay = day;
							hitDay.setWeekday(weekdays[index]);
							invalidate();
						}
						index++;
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			Cell hit = hitDay;
			hitDay = null;
			if (hit != null) {
				// Redraws only the released cell's area to clear the pressed look; the listener
				// fires only if the finger lifts inside the same cell.
				invalidate(hit.getBound());
				if (hit.hitTest((int) event.getX(), (int) event.getY())) {
					mOnCellTouchListener.onTouch(hit);
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (hitDay != null
					&& (!hitDay.hitTest((int) event.getX(),
							(int) event.getY()))) {
				hitDay = null;
				invalidate();
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			hitDay = null;
			invalidate();
			break;
		}
		}
		// Consuming every event keeps the MOVE and UP events for this gesture coming to this view.
		return true;
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		mOnCellTouchListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Cell[] cellRow : mCells) {
			for (Cell item : cellRow) {
				// The background comes from the clickable flag, and the cell then draws over it.
				if (item.isClickable()) {
					clickableItem.setBounds(item.getBound());
					clickableItem.draw(canvas);
				} else {
					normalItem.setBounds(item.getBound());
					normalItem.draw(canvas);
				}
				item.draw(canvas);
			}

		}

		// The pressed cell is painted after the grid, so its highlight and text cover the normal
		// background.
		if (hitDay != null) {
			pressItem.setBounds(hitDay.getBound());
			pressItem.draw(canvas);
			hitDay.draw(canvas);
		}
	}

	class DayInfo {
		public int day;
		public int month;
		public int year;
		public boolean thisMonth;

		public DayInfo(int day, int month, int year, boolean thisMonth) {
			this.day = day;
			this.month = month;
			this.year = year;
			this.thisMonth = thisMonth;
		}

		public DayInfo(int day, int month, int year) {
			this(day, month, year, false);
		}
	}

	public class WhiteCell extends Cell {
		public WhiteCell(int dayOfMon, Rect rect, float size, boolean isClickable) {
			super(dayOfMon, rect, size, true, isClickable);
			this.mPaint
					.setColor(MyCalendarView.this.getResources().getColor(
							R.color.white));
		}
	}

	/**
	 * Out-of-month days use the gray paint, and CalendarDialog checks for this type to move a
	 * tapped day into the adjacent month.
	 */
	public class GrayCell extends Cell {
		public GrayCell(int dayOfMon, Rect rect, float size, boolean isClickable) {
			super(dayOfMon, rect, size, true, isClickable);
			this.mPaint.setColor(MyCalendarView.this.getResources().getColor(
					R.color.Calendar_grayColor));
		}
	}

}
