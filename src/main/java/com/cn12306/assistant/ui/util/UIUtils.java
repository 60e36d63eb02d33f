package com.cn12306.assistant.ui.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.cn12306.assistant.pojo.StateModel;

/**
 * Toasts, tip dialogs and progress dialogs shown the same way on every screen.
 */
public class UIUtils {

	public static void showCommonShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showCommonToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showDialogTip(Context context, String text) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(text)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * Shows a progress dialog with the message, or the default one for null; the caller dismisses it.
	 */
	public static ProgressDialog showProgress(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message == null ? "请稍候..." : message);
		dialog.show();
		return dialog;
	}

	public static void accessNetWorkFailtureTip(Context context, StateModel stateModel) {
		String message = stateModel == null ? null : stateModel.getMessage();
		showCommonShortToast(context, message == null ? "网络连接失败,请稍后重试" : message);
	}
}
