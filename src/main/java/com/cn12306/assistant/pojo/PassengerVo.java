/*
 * A passenger record held entirely as strings, so this class neither converts nor checks any
 * value. Most fields have both a getter and a setter. ticketType and isUserSelf have setters but
 * no getters, so nothing in this class reads them back.
 */
package com.cn12306.assistant.pojo;

import java.io.Serializable;

/**
 * A 12306 passenger; the field names are the server's JSON keys.
 */
public class PassengerVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String cardtype;
	private String idcard;
	private String sex;
	private String passengerType;
	private String tel;
	private String verification;
	/**
	 * Like ticketType, seatType is free text, and no allowed values are enforced here, so the
	 * caller must set whatever code the server expects.
	 */
	private String seatType;
	private String ticketType;
	/**
	 * It is a String, like every other field, rather than a boolean, so any value set is kept
	 * exactly as given.
	 */
	private String isUserSelf;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPassengerType() {
		return passengerType;
	}

	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getVerification() {
		return verification;
	}

	public void setVerification(String verification) {
		this.verification = verification;
	}

	public String getSeatType() {
		return seatType;
	}

	public void setSeatType(String seatType) {
		this.seatType = seatType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public void setIsUserSelf(String isUserSelf) {
		this.isUserSelf = isUserSelf;
	}
}
