/*
 * A log entry with getters only. GoldLogFragment receives a list of these inside OfflineLogModel
 * and shows them in its list.
 */
package com.cn12306.assistant.pojo;

import java.io.Serializable;

/**
 * One line of a log: when, and what happened.
 */
public class GoldLogVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time;
	private String content;

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
