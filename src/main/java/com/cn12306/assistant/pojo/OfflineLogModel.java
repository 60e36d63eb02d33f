/*
 * GoldLogFragment compares result with "ok", ignoring case, before it copies list into its adapter
 * data.
 */
package com.cn12306.assistant.pojo;

import java.util.List;

/**
 * A log reply: result "ok" and its lines.
 */
public class OfflineLogModel {

	private String result;
	private List<GoldLogVo> list;

	public String getResult() {
		return result;
	}

	public List<GoldLogVo> getList() {
		return list;
	}
}
