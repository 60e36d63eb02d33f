/*
 * Rewrites the card number field after each edit. It drops characters that
 * CardNumberEditText.isAllowedChar rejects and skips dashes already present. It regroups the rest
 * in fours joined by '-', stops before the field's maxLength would be passed, and shows the tip
 * only when something was dropped.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 卡号输入：去掉不允许的字符并给出提示，每4位用'-'分隔
 *
 */

final class CardNumberWatcher implements TextWatcher {

	private final CardNumberEditText editText;
	private boolean formatting = false;

	CardNumberWatcher(CardNumberEditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		boolean rejected = false;
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (!CardNumberEditText.isAllowedChar(editText, ch)) {
				rejected = true;
				continue;
			}
			if (ch == '-') {
				continue;
			}
			// A dash goes before the 5th, 9th and 13th characters and costs a slot. With maxLength
			// 19, sixteen characters fit as 4-4-4-4, and the seventeenth needs 21 and stops the
			// loop.
			int needed = count > 0 && count % 4 == 0 ? 2 : 1;
			if (sb.length() + needed > editText.maxLength) {
				break;
			}
			if (needed == 2) {
				sb.append('-');
			}
			sb.append(ch);
			count++;
		}
		editText.tipView.setText(rejected ? CardNumberEditText.buildInputTip(editText) : "");
		// Writing back calls setText, which runs this watcher again. The formatting flag makes
		// that nested call return at once, and the cursor is then moved to the end of the new
		// text.
		if (!sb.toString().equals(s.toString())) {
			formatting = true;
			editText.setText(sb);
			editText.setSelection(sb.length());
			formatting = false;
		}
	}
}
