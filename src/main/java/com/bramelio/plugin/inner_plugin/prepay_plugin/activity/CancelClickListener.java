/*
 * Handles the back arrow on the prepaid card screen: a tap ends PrePayActivity, reporting "cancel"
 * through its finishWithResult.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
    final PrePayActivity activity;

    CancelClickListener(PrePayActivity prePayActivity)
    {
        this.activity = prePayActivity;
    }

    public final void onClick(View view)
    {
        this.activity.finishWithResult("cancel");
    }
}
