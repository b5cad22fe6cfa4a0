package com.welvivik.motorcade.modules.message.entity;

/**
 * 消息码
 */
public class MessageCode {
    private MessageCode() {

    }

    /**
     * 车辆列表
     */
    public static final int PUSH_MESSAGE_CODE_CAR_LIST = 1;
    /**
     * 车辆明细
     */
    public static final int PUSH_MESSAGE_CODE_CAR_DETAILS = 2;
    /**
     * 线路详情
     */
    public static final int PUSH_MESSAGE_CODE_ROUTE_DETAILS = 3;
    /**
     * 推荐详情
     */
    public static final int PUSH_MESSAGE_CODE_RECOMMEND_DETAILS = 4;
    /**
     * 设置
     */
    public static final int PUSH_MESSAGE_CODE_SET = 5;
    /**
     * 车辆维护
     */
    public static final int PUSH_MESSAGE_CODE_CAR_MAINTAIN = 6;
    /**
     * 联系客户
     */
    public static final int PUSH_MESSAGE_CODE_CONTACT_CUSTOMER = 7;
    /**
     * 司机列表
     */
    public static final int PUSH_MESSAGE_CODE_DRIVER_LIST = 8;
    /**
     * 管理人列表
     */
    public static final int PUSH_MESSAGE_CODE_MANAGER_LIST = 9;
    /**
     * 订单详情
     */
    public static final int PUSH_MESSAGE_CODE_ORDER_DETAILS = 10;
    /**
     * 首页
     */
    public static final int PUSH_MESSAGE_CODE_HOME_PAGE = 11;
    /**
     * 服务厂站
     */
    public static final int PUSH_MESSAGE_CODE_SERVICESTATION_PAGE = 12;
    /**
     * 故障诊断
     */
    public static final int PUSH_MESSAGE_CODE_FAULT_DIAGNOSIS_PAGE = 13;
    /**
     * 安全驾驶
     */
    public static final int PUSH_MESSAGE_CODE_MES_DIAGNOSIS_PAGE = 14;
    /**
     * 司机详情
     */
    public static final int PUSH_MESSAGE_CODE_DRIVER_DETAILS_PAGE = 15;
    /**
     * 管理详情
     */
    public static final int PUSH_MESSAGE_CODE_MANAGER_DETAILS_PAGE = 16;
    /**
     * 优惠列表
     */
    public static final int PUSH_MESSAGE_CODE_COUPON_LIST_PAGE = 17;
    /**
     * 消费记录
     */
    public static final int PUSH_MESSAGE_CODE_CONSUMPTION_RECORD_LIST_PAGE = 18;
    /**
     * 车辆保养
     */
    public static final int USH_MESSAGE_CODE_CAR_RECORD_MAINTAIN_PAGE = 19;
    /**
     * 车辆状态
     */
    public static final int USH_MESSAGE_CODE_CARMANAGER_DETAIL_PAGE = 20;
    /**
     * 车队信息详情
     */
    public static final int USH_MESSAGE_CODE_TEAM_DETAIL_PAGE = 22;



}
