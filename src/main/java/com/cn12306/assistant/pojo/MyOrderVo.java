/*
 * Serializable record of one order: order number and date, train code, stations, and travel date
 * and time as Strings, plus the order's seats and a CookieVo reference. Nothing here parses or
 * checks the strings; each value is stored as given.
 */
package com.cn12306.assistant.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 表示某个订单。 选择对应的某个车次以及席位
 * 
 */
public class MyOrderVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String trainCode; // 车次

	private String orderNo; // 订单号
	private String orderDate; // 下单时间
	private String toStationName; // 到达站
	private String fromStationName; // 出发站
	private String startDate; // 乘车日期
	/**
	 * Kept apart from startDate as the form of the travel date used for display, so the two
	 * strings can differ.
	 */
	private String start_train_date_page; // 乘车日期（页面显示）
	private String startTime; // 开始时间
	/**
	 * Starts as an empty ArrayList, so a fresh object never returns null here; setSeatList
	 * replaces it with any list, null included. The getter hands out the live list, so adding to
	 * it changes this order.
	 */
	private List<SeatVo> seatList = new ArrayList<SeatVo>();
	/**
	 * Serializing a MyOrderVo also serializes cookieVo and every SeatVo in seatList, so those
	 * objects must be Serializable when present.
	 */
	private CookieVo cookieVo;

	public CookieVo getCookieVo() {
		return cookieVo;
	}

	public void setCookieVo(CookieVo cookieVo) {
		this.cookieVo = cookieVo;
	}

	public String getTrainCode() {
		return trainCode;
	}

	public void setTrainCode(String trainCode) {
		this.trainCode = trainCode;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getToStationName() {
		return toStationName;
	}

	public void setToStationName(String toStationName) {
		this.toStationName = toStationName;
	}

	public String getFromStationName() {
		return fromStationName;
	}

	public void setFromStationName(String fromStationName) {
		this.fromStationName = fromStationName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStart_train_date_page() {
		return start_train_date_page;
	}

	public void setStart_train_date_page(String start_train_date_page) {
		this.start_train_date_page = start_train_date_page;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public List<SeatVo> getSeatList() {
		return seatList;
	}

	public void setSeatList(List<SeatVo> seatList) {
		this.seatList = seatList;
	}

}
