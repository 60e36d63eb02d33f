/*
 * Posts the prepay request in the background, then, on the main thread, either toasts a failure
 * through PrePayLauncher or opens PrePayActivity with the combined order data. It reads
 * PrePayLauncher's static fields, so startPrePay must set them before the task runs.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.launcher;

import android.content.Intent;
import android.os.AsyncTask;

import com.bramelio.plugin.config.PayConfig;
import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.PrePayActivity;
import com.bramelio.plugin.utils.NetworkUtils;
import com.bramelio.plugin.utils.PluginTools;

import java.util.HashMap;

final class PrePayRequestTask extends AsyncTask {
	@Override
	protected final HashMap doInBackground(Object[] objArray) {
		HashMap retMap = null;
		// The body is baseParams followed by funcode and payChannelType; for "a=1" and type "16"
		// it becomes a=1&funcode=<QUERY_FUNCODE>&payChannelType=16.
		String baseParams = ((String[])objArray)[0];
		String payChannelType = ((String[])objArray)[1];
		StringBuilder sb = new StringBuilder();
		sb.append(baseParams);
		sb.append("&funcode=");
		sb.append(PayConfig.QUERY_FUNCODE).append("&");
		sb.append("payChannelType=").append(payChannelType);
		String dataStr = NetworkUtils.post(PayConfig.PAY_URL, sb.toString());
		retMap = (dataStr == null ? null: PluginTools.parseMap(dataStr, true));
		if(retMap != null){
			// The channel type is added to the parsed reply so onPostExecute can forward it to
			// PrePayActivity.
			retMap.put("payChannelType", payChannelType);
		}
		return retMap;
	}

	@Override
	protected final void onPostExecute(Object result) {
		HashMap returnMsg = (HashMap) result;
		HashMap params = null;
		// Each failure branch dismisses the loading dialog before toasting: a null reply means the
		// post returned nothing, and a reply without responseCode gets a generic failure text.
		if (returnMsg == null) {
			PrePayLauncher.progressDialog.dismiss();
			PrePayLauncher.showMessageDialog("网络环境不通畅,请稍后重试");
		}else if(!returnMsg.containsKey("responseCode")){
			PrePayLauncher.progressDialog.dismiss();
			PrePayLauncher.showMessageDialog("支付失败,请稍后重试");
		}
		else {
			// Any responseCode other than "A001" shows the server's responseMsg and stops.
			if (!((String) returnMsg.get("responseCode")).equals("A001")) {
				PrePayLauncher.progressDialog.dismiss();
				PrePayLauncher.showMessageDialog((String) returnMsg
						.get("responseMsg"));
				return;
			}
			PrePayLauncher.progressDialog.dismiss();
			params = new HashMap();
			// Order fields come from the caller's prepay map, while appId, dotCardInfo and
			// payChannelType come from this reply.
			params.put("mhtOrderName", PrePayLauncher.params.get("mhtOrderName"));
			params.put("mhtName", PrePayLauncher.params.get("mhtName"));
			params.put("mhtOrderNo", PrePayLauncher.params.get("mhtOrderNo"));
			params.put("mhtOrderAmt", PrePayLauncher.params.get("mhtOrderAmt"));
			params.put("nowPayOrderNo", PrePayLauncher.params.get("nowPayOrderNo"));
			params.put("orderSysReserveSign", PrePayLauncher.params.get("orderSysReserveSign"));
			params.put("appId", returnMsg.get("appId"));
			params.put("dotCardInfo", returnMsg.get("dotCardInfo"));
			params.put("payChannelType", returnMsg.get("payChannelType"));
			Intent prepayIntent = new Intent(PrePayLauncher.visitor,
					PrePayActivity.class);
			prepayIntent.putExtra("PREPAY_DATA", params);
			// The result of PrePayActivity goes to the caller activity with request code 0, not
			// back to this task.
			PrePayLauncher.visitor.startActivityForResult(prepayIntent, 0);
		}
	}
}
