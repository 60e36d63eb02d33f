package com.cn12306.assistant.interfaces;

/**
 * 日期选择监听器。
 */
public interface OnDateChooseListener {
	
	/**
	 * 选择日期回调
	 * @param year
	 * @param month
	 * @param day
	 * @param weekday 选择后的日期是星期几
	 */
	public void onDateChoose(int year,int month,int day,String weekday);

}
