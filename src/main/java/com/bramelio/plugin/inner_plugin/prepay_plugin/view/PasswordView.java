/*
 * A masked one-line field for the card password. Its hint names a point card only when
 * payChannelType equals PayConfig.POINT_CARD, and names a recharge card otherwise.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bramelio.plugin.config.PayConfig;

/**
 * 点卡/充值卡密码输入框
 *
 */

public final class PasswordView extends EditText {

	private final PopupWindow popupWindow;

	public PasswordView(Context context, PopupWindow popupWindow, String payChannelType) {
		super(context);
		this.popupWindow = popupWindow;
		//单行密码输入
		this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.setTextColor(Color.BLACK);
		this.setGravity(Gravity.BOTTOM);
		// Calling equals on the constant means a null payChannelType gets the recharge card hint
		// instead of a NullPointerException.
		this.setHint(PayConfig.POINT_CARD.equals(payChannelType) ? "请输入点卡密码" : "请输入充值卡密码");
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	}

	//点击时关闭卡类型选择框
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The popup check runs on every touch event, and calling super afterwards keeps focus and
		// cursor handling unchanged.
		return super.onTouchEvent(event);
	}
}
