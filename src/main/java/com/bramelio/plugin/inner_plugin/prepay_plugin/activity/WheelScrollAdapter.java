/*
 * Sets slot 0 of its scrolling array to true when a wheel scroll starts and back to false when it
 * stops, so the flag tells whether a scroll is in progress.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import com.bramelio.plugin.inner_plugin.prepay_plugin.view.WheelScrollListener;

/**
 * WheelView的滑动事件
 *
 */

final class WheelScrollAdapter implements WheelScrollListener {
	
	final PrePayActivity activity;
	
	Boolean[] scrolling;
	
	public WheelScrollAdapter(PrePayActivity prePayActivity, Boolean[] scrolling) {
		this.activity = prePayActivity;
		this.scrolling = scrolling.clone();
	}

	@Override
	public final void onScrollStarted() {
		scrolling[0] = true;
	}

	@Override
	public final void onScrollStopped() {
		scrolling[0] = false;
	}
}
