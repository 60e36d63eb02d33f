/*
 * Has a getter only, and nick name is the one value it keeps.
 */
package com.cn12306.assistant.pojo;

/**
 * The 12306 login reply: the account's nick name.
 */
public class PassengerModel {

	private String nickName;

	public String getNickName() {
		return nickName;
	}
}
