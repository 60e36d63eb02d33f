/*
 * Serializable container holding a list of MyOrderVo orders, one separately held incomplete order,
 * and a String flag for that order.
 */
package com.cn12306.assistant.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单：结合 MyOrderVo
 */
public class MyOrderModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Text, not a boolean, and not derived from myOrderNotComplete; whoever sets them must keep
	 * the flag and the order in step.
	 */
	private String isMyOrderNotComplete;// 是否有未完成的订单
	/**
	 * No default, so this stays null until setListOrder is called.
	 */
	private List<MyOrderVo> listOrder; // 我的订单列表
	private MyOrderVo myOrderNotComplete; // 未完成的订单

	public String getIsMyOrderNotComplete() {
		return isMyOrderNotComplete;
	}

	public void setIsMyOrderNotComplete(String isMyOrderNotComplete) {
		this.isMyOrderNotComplete = isMyOrderNotComplete;
	}

	public List<MyOrderVo> getListOrder() {
		return listOrder;
	}

	public void setListOrder(List<MyOrderVo> listOrder) {
		this.listOrder = listOrder;
	}

	public MyOrderVo getMyOrderNotComplete() {
		return myOrderNotComplete;
	}

	public void setMyOrderNotComplete(MyOrderVo myOrderNotComplete) {
		this.myOrderNotComplete = myOrderNotComplete;
	}


}
