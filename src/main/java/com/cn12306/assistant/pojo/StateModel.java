/*
 * Renaming the field messsage would stop the message from being read, because the field name must
 * match that key.
 */
package com.cn12306.assistant.pojo;

/**
 * The reply's resultStatus: code 0 is success; the message travels under the key "messsage".
 */
public class StateModel {

	private int code;
	private String messsage;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return messsage;
	}
}
