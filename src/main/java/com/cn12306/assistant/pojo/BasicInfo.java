/*
 * Mutable holder for two int settings, a purchase quota and a presale period in days.
 */
package com.cn12306.assistant.pojo;

/**
 * 基础信息：主要针对预售期等
 * 
 */
public class BasicInfo {

	/**
	 * Plain ints, so an unset quota or period reads as 0 rather than null.
	 */
	private int purchasingAmount; // 预购的张数、预购额度
	private int preSalePeriod; // 预售期，规定只能购买提前几天的票


	public int getPurchasingAmount() {
		return purchasingAmount;
	}

	public void setPurchasingAmount(int purchasingAmount) {
		this.purchasingAmount = purchasingAmount;
	}

	public int getPreSalePeriod() {
		return preSalePeriod;
	}

	public void setPreSalePeriod(int preSalePeriod) {
		this.preSalePeriod = preSalePeriod;
	}


}
