/*
 * Mutable, non-Serializable record of one train and its seat availability. Besides the fields it
 * shares with QueryTicketVo it holds a start-time window string, a version string, ticket detail,
 * a location code, mmStr, from and to station numbers and the travel date. Only startTimeStr and
 * myversion have defaults; every other field starts null. All values are Strings stored as given,
 * and no method computes or checks anything.
 */
package com.cn12306.assistant.pojo;

/**
 * 表示车次的各个数据，包括出发站
 */
public class TrainVo {
	private String stationTrainCode; // 车次 例： G149
	private String arrvieTime; // 到达时间
	private String startTime;// 开始时间

	// 代码
	private String toStationTelecode; // 到达站电报码
	/**
	 * Each station's code and name are set separately; nothing keeps fromStationTelecode and
	 * fromStationTelecodeName consistent.
	 */
	private String fromStationTelecode; // 出发站电报码
	private String toStationTelecodeName; // 到达站名称
	private String fromStationTelecodeName; // 出发站名称
	/**
	 * Defaults to the whole-day window 00:00--24:00, with a double hyphen between the times, so a
	 * fresh object reports the full day rather than null, and any split of it has to use "--".
	 */
	private String startTimeStr = "00:00--24:00";

	/**
	 * These seat-class fields match QueryTicketVo's one for one and are Strings there too, so
	 * values carry across between the two classes without conversion.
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
	 * Starts as the literal text undefined, not null, so a null check alone cannot tell that no
	 * version was set.
	 */
	private String myversion = "undefined";

	/**
	 * Held as opaque strings; this class neither reads nor builds them.
	 */
	private String ypInfoDetail;
	private String locationCode;
	private String mmStr;
	/**
	 * Internal train number, kept apart from stationTrainCode, the displayed code such as G149.
	 */
	private String trainno4; // 车次编号
	private String trainDate; // 乘车日期
	/**
	 * Kept as Strings, so any numeric comparison of the two needs a parse first.
	 */
	private String fromStationNo;
	private String toStationNo;
	private String lishi;

	/**
	 * These accessors use originating and endpoint, which are declared further down; the position
	 * of a field declaration does not matter to methods.
	 */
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

	public String getOtherSeatNum() {
		return otherSeatNum;
	}

	public void setOtherSeatNum(String otherSeatNum) {
		this.otherSeatNum = otherSeatNum;
	}

	private String originating;
	private String endpoint;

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

	public String getStationTrainCode() {
		return stationTrainCode;
	}

	public void setStationTrainCode(String stationTrainCode) {
		this.stationTrainCode = stationTrainCode;
	}

	public String getTrainDate() {
		return trainDate;
	}

	public void setTrainDate(String trainDate) {
		this.trainDate = trainDate;
	}

	public String getFromStationTelecode() {
		return fromStationTelecode;
	}

	public void setFromStationTelecode(String fromStationTelecode) {
		this.fromStationTelecode = fromStationTelecode;
	}

	public String getToStationTelecode() {
		return toStationTelecode;
	}

	public void setToStationTelecode(String toStationTelecode) {
		this.toStationTelecode = toStationTelecode;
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

	/**
	 * Returns the default window until setStartTimeStr is called; passing null replaces the
	 * default with null.
	 */
	public String getStartTimeStr() {
		return startTimeStr;
	}

	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}

	public String getYpInfoDetail() {
		return ypInfoDetail;
	}

	public void setYpInfoDetail(String ypInfoDetail) {
		this.ypInfoDetail = ypInfoDetail;
	}

	public String getFromStationNo() {
		return fromStationNo;
	}

	public void setFromStationNo(String fromStationNo) {
		this.fromStationNo = fromStationNo;
	}

	public String getToStationNo() {
		return toStationNo;
	}

	public void setToStationNo(String toStationNo) {
		this.toStationNo = toStationNo;
	}

	public String getLishi() {
		return lishi;
	}

	public void setLishi(String lishi) {
		this.lishi = lishi;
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

	public String getTrainno4() {
		return trainno4;
	}

	public void setTrainno4(String trainno4) {
		this.trainno4 = trainno4;
	}

	public String getMmStr() {
		return mmStr;
	}

	public void setMmStr(String mmStr) {
		this.mmStr = mmStr;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getMyversion() {
		return myversion;
	}

	public void setMyversion(String myversion) {
		this.myversion = myversion;
	}


}
