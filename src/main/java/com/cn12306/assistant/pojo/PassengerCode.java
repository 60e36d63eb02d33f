/*
 * Mutable holder for one passenger code String, null until setPassengerCode runs.
 */
package com.cn12306.assistant.pojo;

public class PassengerCode {

	private String passengerCode;

	public String getPassengerCode() {
		return passengerCode;
	}

	public void setPassengerCode(String passengerCode) {
		this.passengerCode = passengerCode;
	}

}
