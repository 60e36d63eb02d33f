/*
 * Mutable holder for the values used when placing an order: train number, order number, ticket
 * key, a struts token, seat availability and a left-ticket token, all Strings.
 */
package com.cn12306.assistant.pojo;

/**
 * 下单时用到的令牌及相关信息
 */
public class TokenVo {
	/**
	 * No field has a default or any check; each stays null until its setter runs. The class is not
	 * Serializable, unlike QueryTicketVo and the order classes.
	 */
	private String trainNo; // 车次编号
	private String orderNo; // 单号
	private String ticketKey;
	private String strutsToken;
	private String seatAvailable;
	private String leftTicketToken;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getTicketKey() {
		return ticketKey;
	}

	public void setTicketKey(String ticketKey) {
		this.ticketKey = ticketKey;
	}

	public String getStrutsToken() {
		return strutsToken;
	}

	public void setStrutsToken(String strutsToken) {
		this.strutsToken = strutsToken;
	}

	public String getSeatAvailable() {
		return seatAvailable;
	}

	public void setSeatAvailable(String seatAvailable) {
		this.seatAvailable = seatAvailable;
	}

	public String getLeftTicketToken() {
		return leftTicketToken;
	}

	public void setLeftTicketToken(String leftTicketToken) {
		this.leftTicketToken = leftTicketToken;
	}

	public String getTrainNo() {
		return trainNo;
	}

	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}
}
