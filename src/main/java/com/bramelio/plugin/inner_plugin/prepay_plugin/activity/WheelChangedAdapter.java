/*
 * Records the wheel's current item as the selected card index on PrePayActivity and resets the
 * amount index, but only while slot 0 of its scrolling array is false.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import com.bramelio.plugin.inner_plugin.prepay_plugin.view.WheelChangedListener;
import com.bramelio.plugin.inner_plugin.prepay_plugin.view.WheelView;

/**
 * WheelView的变化事件
 *
 */

final class WheelChangedAdapter implements WheelChangedListener {
	
	final PrePayActivity activity;
	
	public WheelChangedAdapter(PrePayActivity prePayActivity, Boolean[] scrolling) {
		this.activity = prePayActivity;
		this.scrolling = scrolling.clone();
	}

	Boolean[] scrolling;
	
	@Override
	public final void onItemSelected(WheelView wv) {
		if(!scrolling[0]) {
			activity.selectedCardIndex[0] = wv.getCurrentItem();
			// After a card change the first amount, index 0, becomes the selection.
			activity.selectedAmountIndex = 0;
		}
	}
}
