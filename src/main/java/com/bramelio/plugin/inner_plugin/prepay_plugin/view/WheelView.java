/*
 * A vertical picker that draws names from a CardFaceMapper, with the current one centred between
 * two lines. Drags go through the GestureDetector into scrollBy. Flings start the Scroller, and
 * computeScroll feeds the Scroller's progress back into scrollBy. When a gesture or animation
 * ends, justify animates the leftover offset to zero. The detector and Scroller exist only after
 * finishSetup, so touches before it are ignored and setInterpolator must wait until then.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.bramelio.plugin.inner_plugin.prepay_plugin.view.adapter.CardFaceMapper;

import java.util.ArrayList;

/**
 * 滚轮选择器：上下拖动或快速滑动，停下时对齐到某一项，中间一行为当前项
 *
 */

public class WheelView extends View {

	/**
	 * Rows the view asks height for. onDraw paints one more row above and below, rows -3 to 3, so
	 * rows sliding in are not cut off.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private CardFaceMapper adapter;
	private int currentItem = 0;
	/** 当前项相对中线的偏移（像素，向上为正） */
	private int offset = 0;
	/**
	 * Row height in pixels, 40dp at construction. The offset must pass half of it before the
	 * current item changes.
	 */
	private final int itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private Scroller scroller;
	private GestureDetector detector;
	/**
	 * Scroller y already applied. computeScroll passes only the change since the last frame, and
	 * each fling or snap resets it to 0 because both start the Scroller at y 0.
	 */
	private int lastScrollY;
	/**
	 * True from the first touch down until justify finds no offset left, so start and stop
	 * callbacks fire once per gesture.
	 */
	private boolean scrolling = false;
	/**
	 * Marks that the running Scroller animation is a snap rather than a fling, so its end can drop
	 * any remainder instead of snapping again.
	 */
	private boolean justifying = false;
	private final ArrayList<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();
	private final ArrayList<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		// At density 2.0 the rows are 80 px tall and the text is 36 px.
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#cc3300"));
		linePaint.setStrokeWidth(2 * density);
		setBackgroundColor(Color.WHITE);
	}

	public void setAdapter(CardFaceMapper adapter) {
		this.adapter = adapter;
		invalidate();
	}

	/** 回到第一项；须在添加监听之前调用 */
	public void setupWheel() {
		currentItem = 0;
		offset = 0;
	}

	/** 建立拖动和滑动的处理，之后可以操作 */
	public void finishSetup() {
		scroller = new Scroller(getContext());
		detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or snap, so the finger takes over from the
				// current position.
				scroller.forceFinished(true);
				startScrolling();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the new y, so dragging up gives a positive
				// delta and moves toward later items.
				scrollBy((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				justifying = false;
				// Velocity is negated to match scrollBy's sign, and the fling is bounded by the
				// full list height either way, for example -400 to 400 px with 5 items of 80 px.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -itemHeight * getCount(), itemHeight * getCount());
				invalidate();
				return true;
			}
		});
		invalidate();
	}

	public void addChangingListener(WheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(WheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** 对齐动画所用的插值器 */
	public void setInterpolator(Interpolator interpolator) {
		// Uses scroller, so call this only after finishSetup. The running animation is stopped
		// because the new Scroller starts idle.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int getCount() {
		// 0 until setAdapter is called, so onDraw paints no rows before then.
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (WheelScrollListener l : scrollingListeners) {
				l.onScrollStarted();
			}
		}
	}

	/** 移动delta像素，越过半项时换当前项，两端不越界 */
	private void scrollBy(int delta) {
		offset += delta;
		// Example with 80 px rows: at item 2 an offset of 45 rounds to +1, so the item becomes 3
		// and the offset drops to -35, keeping the drawn position where the finger left it.
		int newItem = currentItem + Math.round((float) offset / itemHeight);
		newItem = Math.max(0, Math.min(getCount() - 1, newItem));
		offset -= (newItem - currentItem) * itemHeight;
		// At the first or last row the wheel cannot be pulled past the end, so any offset pointing
		// outward is cut to zero.
		if (newItem == 0 && offset < 0 || newItem == getCount() - 1 && offset > 0) {
			offset = 0;
		}
		// Listeners fire only on a real change, and only once even when one large delta skips
		// several rows.
		if (newItem != currentItem) {
			currentItem = newItem;
			for (WheelChangedListener l : changingListeners) {
				l.onItemSelected(this);
			}
		}
		invalidate();
	}

	/** 松手或滑动结束后对齐到当前项 */
	private void justify() {
		// Animates by -offset over 400 ms through computeScroll. The stop callback waits until a
		// later call finds the offset already zero.
		if (offset != 0) {
			lastScrollY = 0;
			justifying = true;
			scroller.startScroll(0, 0, 0, -offset, 400);
			invalidate();
		} else {
			justifying = false;
			if (scrolling) {
				scrolling = false;
				for (WheelScrollListener l : scrollingListeners) {
					l.onScrollStopped();
				}
			}
		}
	}

	@Override
	public void computeScroll() {
		// Runs during drawing. While the Scroller moves, each frame applies its change in y, and
		// the invalidate in scrollBy asks for the next frame.
		if (scroller != null && scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// After a snap, whatever remains is dropped so justify ends the gesture. After a
				// fling, justify starts the snap to the nearest row.
				if (justifying) {
					offset = 0;
				}
				justify();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before finishSetup there is no detector, so the wheel ignores touches.
		if (detector == null) {
			return false;
		}
		boolean handled = detector.onTouchEvent(event);
		int action = event.getAction();
		// Snaps on release only when no fling was started; otherwise computeScroll snaps when the
		// fling ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width takes what the parent offers. Height asks for five rows, 200 px at 40 px rows, but
		// an exact or smaller limit from the parent wins through resolveSize.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		// The two lines frame the middle row, each half a row from the centre.
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= getCount()) {
				continue;
			}
			// Row i sits i rows from the centre, shifted up by offset. Subtracting half of ascent
			// plus descent centres the text on that y, since ascent is negative.
			float y = centerY + i * itemHeight - offset - (fm.ascent + fm.descent) / 2;
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index).toString(), getWidth() / 2, y, textPaint);
		}
	}
}
