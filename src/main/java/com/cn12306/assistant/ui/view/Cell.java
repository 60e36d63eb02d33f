package com.cn12306.assistant.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 日历中的一天：日期数字画在自己格子的正中。
 */
public class Cell {

	protected Rect mBound;
	protected int mDayOfMonth;
	protected Paint mPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	private boolean clickable;

	/** 星期几（"天"、"一"…"六"），按下时由 MyCalendarView 填写 */
	public String weekday;

	public Cell(int dayOfMon, Rect rect, float textSize, boolean bold, boolean clickable) {
		mDayOfMonth = dayOfMon;
		mBound = rect;
		this.clickable = clickable;
		mPaint.setTextSize(textSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setFakeBoldText(bold);
		mPaint.setColor(CalendarDialog.Calendar_normalColor);
	}

	public void draw(Canvas canvas) {
		// 基线下移半个字高，数字上下居中
		float y = mBound.centerY() - (mPaint.ascent() + mPaint.descent()) / 2;
		canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX(), y, mPaint);
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}

	public Rect getBound() {
		return mBound;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}
}
