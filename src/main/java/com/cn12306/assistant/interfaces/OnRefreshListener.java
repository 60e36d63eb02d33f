/*
 * A single callback with no arguments, used to request a data refresh.
 */
package com.cn12306.assistant.interfaces;

/**
 * 刷新数据监听器。
 */
public interface OnRefreshListener {
	public void onRefresh();
}
