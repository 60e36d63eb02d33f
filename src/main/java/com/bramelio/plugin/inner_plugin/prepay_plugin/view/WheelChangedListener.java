/*
 * WheelView calls this after its current item changes; read the new index with getCurrentItem.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.view;

/**
 * WheelView当前项变化的监听
 *
 */

public interface WheelChangedListener {
	void onItemSelected(WheelView wv);
}
