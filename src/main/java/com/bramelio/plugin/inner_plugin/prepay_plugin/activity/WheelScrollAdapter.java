package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import com.bramelio.plugin.inner_plugin.prepay_plugin.view.WheelScrollListener;

/**
 * WheelView的滑动事件
 *
 */

final class WheelScrollAdapter implements WheelScrollListener {
	
	final PrePayActivity activity;
	
	Boolean[] flags;
	
	public WheelScrollAdapter(PrePayActivity prePayActivity, Boolean[] flags) {
		this.activity = prePayActivity;
		this.flags = null;
		this.flags = flags.clone();
	}

	@Override
	public final void onScrollStarted() {
		flags[0] = true;
	}

	@Override
	public final void onScrollStopped() {
		flags[0] = false;
	}
}
