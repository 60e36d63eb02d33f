/*
 * Opens or closes the card picker popup from the arrow button. In either case it then hides the
 * soft keyboard for the card number and password fields.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bramelio.plugin.config.PayConfig;

import java.util.HashMap;

final class PopupToggleListener implements View.OnClickListener
{
    final PrePayActivity activity;

    PopupToggleListener(PrePayActivity prePayActivity)
    {
        this.activity = prePayActivity;
    }

    public final void onClick(View view)
    {
        if (this.activity.popupWindow.isShowing())
        {
            this.activity.popupWindow.dismiss();
            // Closing also resets the card type label to the name stored for selectedCardIndex[0].
            this.activity.cardTypeText.setText((CharSequence)((HashMap)this.activity.cardInfoList.get(this.activity.selectedCardIndex[0])).get(PayConfig.CARD_NAME_KEY));
        }
        else
        {
            // The picker rises from the screen's lower edge.
            this.activity.popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
        // Each hide call takes one field's window token, so both inputs are covered.
        InputMethodManager inputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.activity.cardNumberView.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(this.activity.passwordView.getWindowToken(), 0);
    }
}
