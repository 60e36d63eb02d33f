package com.cn12306.assistant.interfaces;

/**
 * Callback for a logout attempt, reporting its outcome through onLogout.
 */
public interface LogoutListener {
	
	/**
	 * 判断是否注销成功
	 * @param isLogout
	 */
	void onLogout(boolean isLogout);
}
