package com.cn12306.assistant.interfaces;

/**
 * 显示消息监听器。
 */
public interface OnShowToast {
	
	/**
	 * 显示消息
	 * 
	 * @param msg
	 */
	public void onShowToast(String msg);
}
