/*
 * Holds one subscription work order as private fields, each with a getter and a setter that store
 * values without checks, nulls included. It is Serializable, so an instance can be written and
 * read back whole with Java serialization. toString puts most fields into one string for logging.
 */
package com.welvivik.motorcade.modules.subscribe.entity;

import java.io.Serializable;

public class SubscribeInfoBean implements Serializable {

	/**
	 * String fields stay null until set, so callers need null checks before using them.
	 */
	private String currentCondition;
	private String vin8;
	private String serviceStationName;
	private String woCode;
	private String serviceStationId;
	/**
	 * Stays 0 when never set, and 0 is neither WOTYPE_INOUT (1) nor WOTYPE_RESCUE (2) in
	 * SubscribeConstants.
	 */
	private int woType;
	private String carNum;
	private String orderWay;
	/**
	 * Stays 0 when never set, which is none of the WOSTATUS codes; the known codes run from 1 to
	 * 100 with gaps, for example 3, 90 and 97.
	 */
	private int woStatus;
	private String vinCode;
	private String repairName;
	private String repairTel;
	/**
	 * Times are kept as plain strings; no format is enforced or parsed here.
	 */
	private String orderTimeDetail;
	private String createTime;
	private String repairItemName;
	private String repairAdd;
	/**
	 * Kept as a String, so any numeric comparison has to parse it first and deal with null or text
	 * that is not a number.
	 */
	private String apartMile;
	private String maintainItemName;

	private String userFeedback;
	private String picUrl;
	private String reason;//取消 原因
	/**
	 * Stays 0 when never set, which lies outside the RATE_STATE codes 1 to 3.
	 */
	private int rateStatus;

	public String getCurrentCondition() {
		return currentCondition;
	}

	public void setCurrentCondition(String currentCondition) {
		this.currentCondition = currentCondition;
	}

	public String getVin8() {
		return vin8;
	}

	public void setVin8(String vin8) {
		this.vin8 = vin8;
	}

	public String getServiceStationName() {
		return serviceStationName;
	}

	public void setServiceStationName(String serviceStationName) {
		this.serviceStationName = serviceStationName;
	}

	public String getWoCode() {
		return woCode;
	}

	public void setWoCode(String woCode) {
		this.woCode = woCode;
	}

	public String getServiceStationId() {
		return serviceStationId;
	}

	public void setServiceStationId(String serviceStationId) {
		this.serviceStationId = serviceStationId;
	}

	public int getWoType() {
		return woType;
	}

	public void setWoType(int woType) {
		this.woType = woType;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getOrderWay() {
		return orderWay;
	}

	public void setOrderWay(String orderWay) {
		this.orderWay = orderWay;
	}

	public int getWoStatus() {
		return woStatus;
	}

	public void setWoStatus(int woStatus) {
		this.woStatus = woStatus;
	}

	public String getVinCode() {
		return vinCode;
	}

	public void setVinCode(String vinCode) {
		this.vinCode = vinCode;
	}

	public String getRepairName() {
		return repairName;
	}

	public void setRepairName(String repairName) {
		this.repairName = repairName;
	}

	public String getRepairTel() {
		return repairTel;
	}

	public void setRepairTel(String repairTel) {
		this.repairTel = repairTel;
	}

	public String getOrderTimeDetail() {
		return orderTimeDetail;
	}

	public void setOrderTimeDetail(String orderTimeDetail) {
		this.orderTimeDetail = orderTimeDetail;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRepairItemName() {
		return repairItemName;
	}

	public void setRepairItemName(String repairItemName) {
		this.repairItemName = repairItemName;
	}

	public String getRepairAdd() {
		return repairAdd;
	}

	public void setRepairAdd(String repairAdd) {
		this.repairAdd = repairAdd;
	}

	public String getApartMile() {
		return apartMile;
	}

	public void setApartMile(String apartMile) {
		this.apartMile = apartMile;
	}

	public String getMaintainItemName() {
		return maintainItemName;
	}

	public void setMaintainItemName(String maintainItemName) {
		this.maintainItemName = maintainItemName;
	}

	public String getUserFeedback() {
		return userFeedback;
	}

	public void setUserFeedback(String userFeedback) {
		this.userFeedback = userFeedback;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getRateStatus() {
		return rateStatus;
	}

	public void setRateStatus(int rateStatus) {
		this.rateStatus = rateStatus;
	}

	@Override
	public String toString() {
		// Built by string concatenation, so null fields print as the text null; woType is wrapped
		// in quotes like the String fields, while woStatus and rateStatus are not.
		return "SubscribeInfoBean{" +
				"serviceStationName='" + serviceStationName + '\'' +
				", woCode='" + woCode + '\'' +
				", serviceStationId='" + serviceStationId + '\'' +
				", woType='" + woType + '\'' +
				", carNum='" + carNum + '\'' +
				", orderWay='" + orderWay + '\'' +
				", woStatus=" + woStatus +
				", vinCode='" + vinCode + '\'' +
				", repairName='" + repairName + '\'' +
				", repairTel='" + repairTel + '\'' +
				", orderTimeDetail='" + orderTimeDetail + '\'' +
				", createTime='" + createTime + '\'' +
				", repairItemName='" + repairItemName + '\'' +
				", repairAdd='" + repairAdd + '\'' +
				", apartMile='" + apartMile + '\'' +
				", maintainItemName='" + maintainItemName + '\'' +
				", userFeedback='" + userFeedback + '\'' +
				", picUrl='" + picUrl + '\'' +
				", reason='" + reason + '\'' +
				", rateStatus=" + rateStatus +
				'}';
	}
}
