/*
 * Stores the caller, its order data and a loading dialog in static fields, then runs
 * PrePayRequestTask, which reads those fields when the request completes.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.launcher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.bramelio.plugin.dialog.LoadingDialog;

import java.util.HashMap;

public final class PrePayLauncher {
	static Activity visitor = null;
	static ProgressDialog progressDialog = null;
	static HashMap params = null;

	public static void startPrePay(Activity visitorActivity, String data, HashMap prepayData, String payChannelType) {
		visitor = visitorActivity;
		params = prepayData;
		progressDialog = new LoadingDialog(visitor, "点卡支付加载中");
		if (visitor == null || data == null||data.equals(""))
			showMessageDialog("传入参数不能为空");
		else {
			progressDialog.show();
			// The String array itself becomes the task's parameter array, which doInBackground
			// casts back to String[].
			new PrePayRequestTask().execute(new String[] { data, payChannelType });
		}
	}

	static void showMessageDialog(String message) {
		Toast.makeText(visitor, message, Toast.LENGTH_SHORT).show();
	}
}
