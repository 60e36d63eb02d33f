/*
 * A stop record with getters only. The snake_case fields keep the reply's naming, and all times
 * stay as strings with no parsing done here.
 */
package com.cn12306.assistant.pojo;

/**
 * One stop of a train; isEnabled marks the stops of the chosen journey.
 */
public class TimetableVo {

	private String station_no;
	private String station_name;
	private String arrive_time;
	private String start_time;
	private String stopover_time;
	/**
	 * Like any Java boolean field, it is false unless it is set.
	 */
	private boolean isEnabled;

	public String getStation_no() {
		return station_no;
	}

	public String getStation_name() {
		return station_name;
	}

	public String getArrive_time() {
		return arrive_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getStopover_time() {
		return stopover_time;
	}

	/**
	 * The getter uses the usual boolean form, isEnabled(), for a field that is itself named
	 * isEnabled.
	 */
	public boolean isEnabled() {
		return isEnabled;
	}
}
