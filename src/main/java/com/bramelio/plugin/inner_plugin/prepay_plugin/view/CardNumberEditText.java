/*
 * Builds the card-number field for the card type chosen on the wheel. That entry in cardConfigs
 * sets the allowed character types and the number length, and the length is widened to leave room
 * for separators. Text changes go to CardNumberWatcher, and touches go to CardNumberTouchListener
 * along with the popup. The static helpers test a character against the stored flags and build the
 * tip text from them.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramelio.plugin.config.PayConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 点卡/充值卡卡号输入框
 *
 */

public final class CardNumberEditText extends EditText {
	
	//---------- Needed Parames
	private Context context;
	boolean allowLetters = false, allowDigits = false;
	TextView tipView = null;

	public CardNumberEditText(Context context, PopupWindow popupWindow,
			ArrayList<HashMap<String, Object>> cardConfigs, WheelView wheelView,
			TextView tipView, String payChannelType) {
		
		//--------------- Init Member Variable ---------------
		super(context);
		this.context = context;
		this.tipView = tipView;
		
		// cardConfigs is indexed by the wheel's current item, so its order must match the wheel's
		// items; each integer flag counts as true only when it equals 1.
		HashMap<String, Object> supportCardInfo = cardConfigs.get(wheelView.getCurrentItem());
		boolean allowDigits = ((Integer)supportCardInfo.get(PayConfig.ALLOW_DIGIT_KEY)==1);
		boolean allowLetters = ((Integer)supportCardInfo.get(PayConfig.ALLOW_LETTER_KEY)==1);
		int cardNoLength = ((Integer)cardConfigs.get(wheelView.getCurrentItem()).get(PayConfig.CARD_NO_LENGTH_KEY));
		this.setMaxLength(cardNoLength);
		// The locals above shadow the fields, so this call is what stores the flags on the
		// instance.
		this.setAllowedCharTypes(allowLetters, allowDigits);
		
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(this.maxLength);
		this.setFilters(fArray);
		
		this.setTextColor(Color.BLACK);
		this.setGravity(Gravity.BOTTOM);
		if(payChannelType.equals(PayConfig.POINT_CARD)) {
			this.setHint("请输入点卡卡号");
		} else {
			this.setHint("请输入充值卡卡号");
		}
		
		this.setSingleLine(true);
		
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		
		this.addTextChangedListener(new CardNumberWatcher(this));
		
		this.setOnTouchListener(new CardNumberTouchListener(this, popupWindow));
	}
	
	//判断字符是否允许输入
	static boolean isAllowedChar(CardNumberEditText editText, char ch) {
		// && binds tighter than ||, so letters and digits each depend on their own flag, while '-'
		// is accepted whatever the flags are.
		return editText.allowLetters && ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
				|| editText.allowDigits && ch >= '0' && ch <= '9'
				|| ch == '-';
	}
	
	//生成卡号输入限制的提示信息
	static String buildInputTip(CardNumberEditText editText) {
		StringBuilder sb = new StringBuilder();
		sb.append("该卡卡号仅支持");
		// maxLength / 5 undoes the n/4 widening: length 16 became 20, and 20 - 20/5 gives back 16.
		sb.append(editText.maxLength - editText.maxLength / 5).append("位");
		if(editText.allowLetters) {
			sb.append("字母");
		}
		if(editText.allowLetters && editText.allowDigits) {
			sb.append("、");
		}
		if(editText.allowDigits) {
			sb.append("数字");
		}
		return sb.append("输入").toString();
	}
	
	int maxLength;//最大可显示的长度(可能经过切分后不能输入)
	
	//设置最大可显示的长度(可能经过切分后不能输入)
	public final void setMaxLength(int n) {
		// This adds one extra position per full group of four: 16 gives 20, 19 gives 23 and 3
		// stays 3. The filter set here replaces any filters already on the field.
		this.maxLength = n + n/4;
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(this.maxLength);
		this.setFilters(fArray);
	}
	
	//设置允许输入的字符类型
	public final void setAllowedCharTypes(boolean letters, boolean digits) {
		this.allowLetters = letters;
		this.allowDigits = digits;
	}
	
	@Override
	public final boolean performClick() {
		// Asks for the soft keyboard with SHOW_FORCED before the normal click handling runs.
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(this, InputMethodManager.SHOW_FORCED);
		return super.performClick();
	}
}
