/*
 * A station entry whose name and telecode are set only by the constructor and read through
 * getters. It is Serializable, which lets ChooseCityActivity hand one back as an Intent extra.
 */
package com.cn12306.assistant.pojo;

import java.io.Serializable;

/**
 * A station city: its Chinese name and station telecode.
 */
public class CityPojo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String chineseName;
	private String stationTelecode;

	public CityPojo(String chineseName, String stationTelecode) {
		this.chineseName = chineseName;
		this.stationTelecode = stationTelecode;
	}

	public String getChineseName() {
		return chineseName;
	}

	public String getStationTelecode() {
		return stationTelecode;
	}
}
