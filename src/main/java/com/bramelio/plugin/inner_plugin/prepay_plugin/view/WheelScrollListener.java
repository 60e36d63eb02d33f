/*
 * WheelView calls onScrollStarted once on the first touch down and onScrollStopped once after
 * snapping ends.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.view;

/**
 * WheelView滑动开始、停止的监听
 *
 */

public interface WheelScrollListener {
	void onScrollStarted();

	void onScrollStopped();
}
