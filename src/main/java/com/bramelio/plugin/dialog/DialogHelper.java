/*
 * Builds a titled message dialog whose only button, 确定, has a null listener and so just closes the
 * dialog.
 */
package com.bramelio.plugin.dialog;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogHelper {

	/** 只有"确定"按钮的提示框 */
	public static AlertDialog createAlert(Context context, String title, String message) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).create();
	}
}
