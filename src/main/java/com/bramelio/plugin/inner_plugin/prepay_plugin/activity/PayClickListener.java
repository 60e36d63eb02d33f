/*
 * Handles the confirm-pay tap: reads card type, card number, amount and password from
 * PrePayActivity and appId and mhtOrderNo from its payData. It stops with an alert when the number
 * or password is empty; otherwise it shows a loading dialog and starts PayResultTask with seven
 * strings in a fixed order.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.view.View;

import com.bramelio.plugin.dialog.DialogHelper;
import com.bramelio.plugin.dialog.LoadingDialog;

/**
 * 确认支付按钮点击事件，提交请求支付
 *
 */

final class PayClickListener implements View.OnClickListener {
	
	final PrePayActivity activity;
	
	PayClickListener(PrePayActivity prePayActivity) {
		this.activity = prePayActivity;
	}
	

	@Override
	public final void onClick(View v) {
		String cardType = activity.getSelectedCardType();
		String cardNo = activity.getCardNumber();
		String cardAmt = activity.getSelectedAmount();
		String cardPwd = activity.getPassword();
		String appId = activity.payData.get("appId");
		String mhtOrderNo = activity.payData.get("mhtOrderNo");
		if(cardNo.equals("") || cardNo==null || cardPwd.equals("") || cardPwd==null) {
			DialogHelper.createAlert(activity, "提示", "卡号或密码为空，请重新输入").show();
			return;
		}
		// The dialog is kept on the activity so PayResultTask can dismiss it when the request
		// returns.
		activity.loadingDialog = new LoadingDialog(activity, "交易处理中");
		activity.loadingDialog.show();
		// The array order must match the indexes 0 to 6 that PayResultTask.doInBackground reads.
		new PayResultTask(activity).execute(new String[]{activity.queryString, cardType, cardNo, cardPwd, cardAmt, appId, mhtOrderNo});
	}
}
