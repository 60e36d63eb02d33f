/*
 * One seat line of an order. Name, car, seat number, price, seat class name and card all have
 * setters. passengerType and ticketStatus have getters only, so nothing in this class writes them.
 */
package com.cn12306.assistant.pojo;

import java.io.Serializable;

/**
 * One passenger's seat in an order.
 */
public class SeatVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String car;
	/**
	 * The seat number is a String, so it is kept as given and no numeric check is made.
	 */
	private String num;
	/**
	 * Price is also a String. Nothing here parses or formats it, so it reads back exactly as it
	 * was set.
	 */
	private String price;
	private String seatTypeName;
	private String card;
	private String passengerType;
	private String ticketStatus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSeatTypeName() {
		return seatTypeName;
	}

	public void setSeatTypeName(String seatTypeName) {
		this.seatTypeName = seatTypeName;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getPassengerType() {
		return passengerType;
	}

	public String getTicketStatus() {
		return ticketStatus;
	}
}
