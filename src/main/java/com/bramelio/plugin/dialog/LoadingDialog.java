/*
 * Shows an indeterminate spinner with a fixed message. The back key cannot close it, so the caller
 * must dismiss it.
 */
package com.bramelio.plugin.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框，不可取消
 *
 */

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setIndeterminate(true);
		setCancelable(false);
	}
}
