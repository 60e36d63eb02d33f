/*
 * Dismisses the given popup whenever any touch event reaches the view this listener is set on,
 * whether it is a press, a move or a release.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 点击卡号输入框时关闭卡类型选择框，输入框照常获得焦点
 *
 */

final class CardNumberTouchListener implements View.OnTouchListener {

	private final PopupWindow popupWindow;

	CardNumberTouchListener(CardNumberEditText editText, PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Returning false leaves the event unconsumed, so the view's own handling of focus and
		// cursor still runs.
		return false;
	}
}
