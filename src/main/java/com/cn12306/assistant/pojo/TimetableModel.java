/*
 * Mirrors OfflineLogModel: a result string and a list, here a list of TimetableVo stops, both with
 * getters only.
 */
package com.cn12306.assistant.pojo;

import java.util.List;

/**
 * A train's timetable reply: result "ok" and its stops.
 */
public class TimetableModel {

	private String result;
	private List<TimetableVo> list;

	public String getResult() {
		return result;
	}

	public List<TimetableVo> getList() {
		return list;
	}
}
