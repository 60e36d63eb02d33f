/*
 * Handles the card picker's confirm button: a tap only dismisses the popup, and the popup's
 * dismiss listener then refreshes the form.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    final PrePayActivity activity;

    DismissClickListener(PrePayActivity prePayActivity)
    {
        this.activity = prePayActivity;
    }

    public final void onClick(View view)
    {
        this.activity.popupWindow.dismiss();
    }
}
