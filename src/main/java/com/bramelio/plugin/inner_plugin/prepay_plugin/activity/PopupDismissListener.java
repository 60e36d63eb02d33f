/*
 * Rebuilds the card form each time the card picker closes. It shows the chosen card's name, clears
 * both inputs, refills the amount radio buttons, and applies the card's length and character
 * limits. The buttons and limits come from the wheel's current item, used as an index into lists
 * that PrePayActivity builds in card order.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.util.SparseArray;
import android.widget.PopupWindow;

import com.bramelio.plugin.config.PayConfig;

import java.util.ArrayList;
import java.util.HashMap;

final class PopupDismissListener implements PopupWindow.OnDismissListener
{
    final PrePayActivity activity;
    private final SparseArray cardNames;
    private final ArrayList cardConfigs;

    PopupDismissListener(PrePayActivity prePayActivity, SparseArray cardNames, ArrayList cardConfigs)
    {
        this.activity = prePayActivity;
        this.cardNames = cardNames;
        this.cardConfigs = cardConfigs;
    }

    public final void onDismiss()
    {
        this.activity.cardTypeText.setText((CharSequence)this.cardNames.get(this.activity.selectedCardIndex[0]));
        this.activity.cardNumberView.setText("");
        this.activity.passwordView.setText("");
        this.activity.firstRadioGroup.removeAllViews();
        this.activity.secondRadioGroup.removeAllViews();
        // The radio groups are emptied first because buildRadioGroups only adds buttons and never
        // removes them.
        this.activity.buildRadioGroups(this.activity.firstRadioGroup, this.activity.secondRadioGroup, (ArrayList)this.activity.optionLists.get(this.activity.wheelView.getCurrentItem()));
        HashMap cardConfig = (HashMap)this.cardConfigs.get(this.activity.wheelView.getCurrentItem());
        this.activity.cardNumberView.setMaxLength(((Integer)cardConfig.get(PayConfig.CARD_NO_LENGTH_KEY)).intValue());
        // A stored 1 enables a character class, since parseCardConfigs turns every nonzero flag
        // into 1; setAllowedCharTypes takes letters first.
        boolean allowDigit = ((Integer)cardConfig.get(PayConfig.ALLOW_DIGIT_KEY)).intValue() == 1;
        boolean allowLetter = ((Integer)cardConfig.get(PayConfig.ALLOW_LETTER_KEY)).intValue() == 1;
        this.activity.cardNumberView.setAllowedCharTypes(allowLetter, allowDigit);
    }
}
