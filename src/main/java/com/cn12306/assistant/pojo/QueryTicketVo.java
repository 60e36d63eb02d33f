/*
 * Serializable row for one train in a ticket query result: station telecodes and names, the
 * displayed train code and the internal train number, times, duration, origin and end values, and
 * a remaining-ticket string per seat class. Every count is kept as a String exactly as received,
 * so it may hold text that is not a number, and nothing here converts it. The pinned flag isTop
 * defaults to false.
 */
package com.cn12306.assistant.pojo;

import java.io.Serializable;

/**
 * 表示车次的各个数据，相比于TrainVo 增加了 出发站和目的站的电报码、车次编号 以及 start_train_date：表示出发日期
 */
public class QueryTicketVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The code and the name of each station sit in separate fields with separate setters; nothing
	 * keeps fromStationTelecodeName matched to this code.
	 */
	private String from_station_telecode; // 出发站电报码
	private String to_station_telecode; // 到达站电报码

	/**
	 * Field and accessors are spelled arrvieTime, so renaming either changes the property name
	 * seen by anything that maps by field or by accessor.
	 */
	private String arrvieTime; // 到达时间

	private String startTime; // 开始时间

	/** 出发日期 */
	private String start_train_date;

	/**
	 * The internal train number, kept apart from stationTrainCode, the displayed code such as
	 * G149. Underscore-named fields keep underscore accessors such as getTrain_no and
	 * getStart_train_date, while the other fields use camelCase.
	 */
	private String train_no; // 车次编号

	private String fromStationTelecodeName;
	private String toStationTelecodeName;
	private String stationTrainCode; // 车次 例： G149

	/**
	 * Duration stays the raw string; nothing here turns it into minutes.
	 */
	private String lishi; // 历时
	private String originating;
	private String endpoint;

	/**
	 * Seat-class values are Strings, not ints, so any comparison or sort needs a parse that copes
	 * with entries that are not numbers.
	 */
	private String bussSeatNum; // 商务座的余票，余量
	private String bestSeatNum;
	private String oneSeatNum;
	private String twoSeatNum;

	private String vagSleeperNum; // 包厢软卧
	private String softSleeperNum; // 软卧
	private String hardSleeperNum; // 硬卧

	private String softSeatNum; // 软座
	private String hardSeatNum; // 硬座
	private String otherSeatNum;

	/** 无座 */
	private String noneSeatNum;



	/**
	 * 是否置顶
	 */
	private boolean isTop;

	public String getOtherSeatNum() {
		return otherSeatNum;
	}


	public void setOtherSeatNum(String otherSeatNum) {
		this.otherSeatNum = otherSeatNum;
	}


	public String getLishi() {
		return lishi;
	}

	public void setLishi(String lishi) {
		this.lishi = lishi;
	}

	public String getOriginating() {
		return originating;
	}

	public void setOriginating(String originating) {
		this.originating = originating;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getBussSeatNum() {
		return bussSeatNum;
	}

	public void setBussSeatNum(String bussSeatNum) {
		this.bussSeatNum = bussSeatNum;
	}

	public String getBestSeatNum() {
		return bestSeatNum;
	}

	public void setBestSeatNum(String bestSeatNum) {
		this.bestSeatNum = bestSeatNum;
	}

	public String getOneSeatNum() {
		return oneSeatNum;
	}

	public void setOneSeatNum(String oneSeatNum) {
		this.oneSeatNum = oneSeatNum;
	}

	public String getTwoSeatNum() {
		return twoSeatNum;
	}

	public void setTwoSeatNum(String twoSeatNum) {
		this.twoSeatNum = twoSeatNum;
	}

	public String getVagSleeperNum() {
		return vagSleeperNum;
	}

	public void setVagSleeperNum(String vagSleeperNum) {
		this.vagSleeperNum = vagSleeperNum;
	}

	public String getSoftSleeperNum() {
		return softSleeperNum;
	}

	public void setSoftSleeperNum(String softSleeperNum) {
		this.softSleeperNum = softSleeperNum;
	}

	public String getHardSleeperNum() {
		return hardSleeperNum;
	}

	public void setHardSleeperNum(String hardSleeperNum) {
		this.hardSleeperNum = hardSleeperNum;
	}

	public String getSoftSeatNum() {
		return softSeatNum;
	}

	public void setSoftSeatNum(String softSeatNum) {
		this.softSeatNum = softSeatNum;
	}

	public String getHardSeatNum() {
		return hardSeatNum;
	}

	public void setHardSeatNum(String hardSeatNum) {
		this.hardSeatNum = hardSeatNum;
	}

	public String getNoneSeatNum() {
		return noneSeatNum;
	}

	public void setNoneSeatNum(String noneSeatNum) {
		this.noneSeatNum = noneSeatNum;
	}

	public String getFromStationTelecodeName() {
		return fromStationTelecodeName;
	}

	public void setFromStationTelecodeName(String fromStationTelecodeName) {
		this.fromStationTelecodeName = fromStationTelecodeName;
	}

	public String getToStationTelecodeName() {
		return toStationTelecodeName;
	}

	public void setToStationTelecodeName(String toStationTelecodeName) {
		this.toStationTelecodeName = toStationTelecodeName;
	}

	public String getStationTrainCode() {
		return stationTrainCode;
	}

	public void setStationTrainCode(String stationTrainCode) {
		this.stationTrainCode = stationTrainCode;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getArrvieTime() {
		return arrvieTime;
	}

	public void setArrvieTime(String arrvieTime) {
		this.arrvieTime = arrvieTime;
	}

	public String getTo_station_telecode() {
		return to_station_telecode;
	}

	public void setTo_station_telecode(String to_station_telecode) {
		this.to_station_telecode = to_station_telecode;
	}

	public String getFrom_station_telecode() {
		return from_station_telecode;
	}

	public void setFrom_station_telecode(String from_station_telecode) {
		this.from_station_telecode = from_station_telecode;
	}

	public String getTrain_no() {
		return train_no;
	}

	public void setTrain_no(String train_no) {
		this.train_no = train_no;
	}

	public String getStart_train_date() {
		return start_train_date;
	}

	public void setStart_train_date(String start_train_date) {
		this.start_train_date = start_train_date;
	}

	public boolean isTop() {
		return isTop;
	}

	/**
	 * Follows the boolean bean pattern, isTop/setTop, so bean tools see the property as top rather
	 * than isTop.
	 */
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

}
