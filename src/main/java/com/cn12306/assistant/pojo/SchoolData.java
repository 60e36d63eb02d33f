package com.cn12306.assistant.pojo;

import java.io.Serializable;

/**
 * A school: its Chinese name and 12306 code.
 */
public class SchoolData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String chineseName;
	private String stationTelecode;

	public String getChineseName() {
		return chineseName;
	}

	public String getStationTelecode() {
		return stationTelecode;
	}
}
