package com.cn12306.assistant.interfaces;

/**
 * 日期选择监听器。
 */
public interface OnDateChooseListener {
	
	/**
	 * 选择日期回调
	 * @param flag
	 * @param year
	 * @param month
	 * @param newDateStr 选择后的日期
	 */
	public void onDataChoose(int flag,int year,int month,String newDateStr);

}
