/*
 * Turns the notify screen's trade status text into a result on tap: "支付成功" finishes with "success"
 * and "支付失败" with "fail".
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.view.View;

final class NotifyClickListener implements View.OnClickListener
{
    final NotifyActivity activity;

    NotifyClickListener(NotifyActivity notifyActivity)
    {
        this.activity = notifyActivity;
    }

    public final void onClick(View view)
    {
        // Any other status leaves the activity open, and a null tradeStatus throws here.
        if (this.activity.tradeStatus.equals("支付成功"))
        {
            this.activity.finishWithResult("success");
        }
        if (this.activity.tradeStatus.equals("支付失败"))
        {
            this.activity.finishWithResult("fail");
        }
    }
}
