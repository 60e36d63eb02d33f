/*
 * An index strip beside a ListView. It draws the entries of a character list evenly down its
 * height and turns the touch height into a section index. The adapter's SectionIndexer maps that
 * index to a list position, the list scrolls there, and OnShowToast receives the entry.
 * setListView, setCharacters and setmOnShowToast must be called before the strip is drawn or
 * touched, and the adapter must implement SectionIndexer.
 */
package com.cn12306.assistant.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.cn12306.assistant.interfaces.OnShowToast;

import java.util.List;

public class SideBar extends View {

	private OnShowToast mOnShowToast;
	/**
	 * Height in pixels of one entry, worked out on the first draw and kept after that.
	 */
	private int indexSize = 0;
	private ListView list;
	private List<String> characters;
	private SectionIndexer sectionIndexer = null;

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundColor(0x44ffffff);
	}

	public void setListView(ListView mListView) {
		list = mListView;
		sectionIndexer = (SectionIndexer) mListView.getAdapter();
	}

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int i = 0;
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			// Example: indexSize 20, y 95, top padding 10 give 85 / 20 = 4.25, which floors to
			// section 4.
			float y = event.getY() - getPaddingTop();
			i = (int) Math.floor(y / indexSize);
			// Fetched again in case the list had no adapter when setListView ran.
			if (sectionIndexer == null) {
				sectionIndexer = (SectionIndexer) list.getAdapter();
			}
			// Touches above the first entry or below the last are clamped to the nearest end
			// entry.
			if (i >= characters.size()) {
				i = characters.size() - 1;
			}
			if (i < 0) {
				i = 0;
			}
			int position = sectionIndexer.getPositionForSection(i);// 获取索引位置
			// A position of -1 means the section has no list row, so neither the toast nor the
			// list changes.
			if (position != -1) {
				mOnShowToast.onShowToast("" + characters.get(i));
				list.setSelection(position);
			}
		} else {
			// Any other action, such as the finger lifting, sends an empty string.
			mOnShowToast.onShowToast("");
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint textPaint = new Paint();
		textPaint.setColor(0xffa6a9aa);
		textPaint.setTextSize(22);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Computed once: a height of 500 with 10 pixels of padding top and bottom and 24 entries
		// gives 480 / 24 = 20; later changes to the list keep this spacing.
		if (indexSize == 0)
		{
			indexSize = (getHeight() - getPaddingTop() - getPaddingBottom())
					/ characters.size();
		}
		float middleX = getMeasuredWidth()/2;
		for (int i = 0; i < characters.size(); i++) {
			String text=String.valueOf(characters.get(i));
			if("#".equals(characters.get(i)))
			{
				// The "#" entry is shown as the label 热门 rather than the symbol.
				text="热门";
			}
			// Each entry's text baseline sits at the bottom of its slot, so entry 0 is drawn at
			// indexSize plus the top padding.
			canvas.drawText(text,
					middleX, indexSize * (i+1)+getPaddingTop() , textPaint);
		}
		super.onDraw(canvas);
	}

	public void setmOnShowToast(OnShowToast mOnShowToast) {
		this.mOnShowToast = mOnShowToast;
	}

	public void setCharacters(List<String> characters) {
		this.characters = characters;
		this.invalidate();
	}
}
