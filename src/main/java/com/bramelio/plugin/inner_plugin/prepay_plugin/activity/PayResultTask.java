/*
 * Runs the pay request off the UI thread through CardInfoParser.requestPay, then routes the
 * returned map back on the UI thread. No map ends the activity with "fail", and a netDelay flag of
 * "TRUE" shows a retry alert. Any other map is turned into a result map for NotifyActivity. The
 * loading dialog opened by PayClickListener is dismissed on every path before the outcome is
 * shown.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.bramelio.plugin.net.CardInfoParser;
import com.bramelio.plugin.dialog.DialogHelper;

import java.util.HashMap;

/**
 * 在线支付请求及支付结果处理
 *
 */

final class PayResultTask extends AsyncTask {
	
	final PrePayActivity activity;

	PayResultTask(PrePayActivity prePayActivity) {
		this.activity = prePayActivity;
	}
	

	//--------------- AsyncTask ---------------
	@Override
	protected final Object doInBackground(Object...params) {
		// params is the String[] handed to execute, so the cast holds; slots 0 to 6 follow the
		// order PayClickListener builds.
		String queryString = ((String[])params)[0];
		String cardType = ((String[])params)[1];
		String cardNo = ((String[])params)[2];
		String cardPwd = ((String[])params)[3];
		String cardAmt = ((String[])params)[4];
		String appId = ((String[])params)[5];
		String mhtOrderNo = ((String[])params)[6];
		
		return CardInfoParser.requestPay(queryString, cardType, cardNo, cardPwd, cardAmt, appId, mhtOrderNo);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> rst = (HashMap<String, String>)result;
		if(rst==null) {
			showError(null);
		} else if(rst.containsKey("netDelay") && rst.get("netDelay").equals("TRUE")) {
			showError("net_delay");
		} else {
			if(activity.loadingDialog!=null) {
				activity.loadingDialog.dismiss();
			}
			Log.i("B002", rst.toString());
			String transStatus = rst.get("transStatus");
			// Only status "A001" counts as success; any other value is shown as 支付失败.
			transStatus = transStatus.equals("A001") ? "支付成功" : "支付失败";
			HashMap<String, String> msgToNext = new HashMap<String, String>();
			//商户常规信息
			msgToNext.put("mhtName", activity.payData.get("mhtName"));
			msgToNext.put("mhtOrderAmt", activity.payData.get("mhtOrderAmt"));
			msgToNext.put("mhtOrderName", activity.payData.get("mhtOrderName"));
			msgToNext.put("mhtOrderNo", activity.payData.get("mhtOrderNo"));
			//ext
			msgToNext.put("responseTime", rst.get("responseTime"));
			msgToNext.put("payChannelType", activity.payData.get("payChannelType"));
			//status
			msgToNext.put("mhtTradeStatus", transStatus);
			if(rst.containsKey("responseMsg")) {
				msgToNext.put("responseMsg", rst.get("responseMsg"));
			}
			// The map travels under the PREPAY_NOTIFY extra, and the notify screen is started for
			// a result with request code 0.
			Intent it = new Intent(activity, NotifyActivity.class);
			it.putExtra("PREPAY_NOTIFY", msgToNext);
			activity.startActivityForResult(it,0);
		}
	}
	
	//--------------- Misc ---------------
	private void showError(String type) {
		if(activity.loadingDialog!=null) {
			activity.loadingDialog.dismiss();
		}
		// A null type means no response at all and closes the activity with "fail". "net_delay"
		// keeps it open so the user can pay again, and any other type only dismisses the dialog.
		if(type==null) {
			activity.finishWithResult("fail");
		} else {
			if(type.equals("net_delay")) {
				DialogHelper.createAlert(activity, "提示", "网络有问题，请稍后重试").show();
			}
		}
	}
}
