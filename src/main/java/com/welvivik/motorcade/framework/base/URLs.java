/*
 * Holds the addresses of the backend endpoints and H5 pages the app calls, as string constants.
 * Most endpoints join a private base path with an endpoint name, so changing one base moves a
 * whole group. The base data, goods source detail, points shop and statistics pages are full
 * addresses of their own and do not follow the bases.
 */
package com.welvivik.motorcade.framework.base;

/**
 * <pre>
 * 后台接口与 H5 页面的地址
 * </pre>
 */
public class URLs {
    /**
     * Base for the tracking, rescue numbers and points query endpoints.
     */
    private static final String API_HONGYAN = "http://api.fleet-service.example:18080/api/hongyan/tocapp/";
    /**
     * Base for the driver and route endpoints.
     */
    private static final String API_FLEET = "http://api.fleet-service.example:18080/api/fleet/tocapp/";
    /**
     * Base for the user account endpoints; it shares API_HONGYAN's path but not its host.
     */
    private static final String API_USER = "http://motorcade-api.example:18080/api/hongyan/tocapp/";

    /** 基础数据 (?code=&type=) */
    public static final String BASEDATA_URL = "http://api.fleet-service.example:18080/api/fleet/operate/common/basedata";
    /** 用户行为数据记录 */
    public static final String BURYPOINT_URL = API_HONGYAN + "burypoint";

    /** 用户 */
    public static final String USER_LOGIN = API_USER + "login";
    /**
     * Quick login, verification code, captcha, registration, password reset and profile endpoints
     * all sit under API_USER.
     */
    public static final String USER_LOGIN_PHONE = API_USER + "quickLogin";
    public static final String USER_GET_MESSAGE = API_USER + "sendVerifyCode";
    public static final String USER_CHECK_PHONE_NUMBER = API_USER + "checkMobile";
    public static final String USER_GET_PICTURE_YZM = API_USER + "captcha";
    public static final String USER_CHECK_PICTURE_YZM = API_USER + "checkVerifyCode";
    public static final String USER_RGIST = API_USER + "register";
    public static final String USER_FORGETPWD_SENDSMS = API_USER + "forgetPwdSendSms";
    public static final String USER_FORGETPWD_CHECKSMS = API_USER + "forgetPwdCheckSms";
    public static final String USER_FORGETPWD_RESETPWD = API_USER + "forgetPwdReset";
    public static final String USER_MODIFY_USER = API_USER + "modifyUser";
    public static final String USER_MODIFY_USER_PWD = API_USER + "modifyPwd";
    /** 头像图片 (?userId=) */
    public static final String USER_GET_PHOTO = API_USER + "getPhoto";
    /** 头像图片 (?userId= 或 ?token=) */
    public static final String USER_GET_USERPHOTO = API_USER + "getUserPhoto";
    /**
     * Avatar upload goes to the same base as the two avatar reads above.
     */
    public static final String USER_UPLOAD_USERPHOTO = API_USER + "uploadUserPhoto";
    /** 完善信息 */
    public static final String WANSHANINFO = API_USER + "modifyUserInfnOfHeavy";

    /** 司机 */
    public static final String DRIVERS_MYDRIVERS = API_FLEET + "myDrivers";
    /**
     * Add, modify, delete, bind and unbind driver endpoints, under API_FLEET.
     */
    public static final String DRIVERS_ADDDRIVER = API_FLEET + "addDriver";
    public static final String DRIVERS_MODIFYDRIVER = API_FLEET + "modifyDriver";
    public static final String DRIVERS_DELDRIVER = API_FLEET + "delDriver";
    public static final String DRIVERS_BINDDRIVER = API_FLEET + "bindDriver";
    public static final String DRIVERS_UNBINDDRIVER = API_FLEET + "unBindDriver";

    /** 路线 */
    public static final String ROUTES_GET_ROUTELIST = API_FLEET + "routeList";
    /**
     * Route detail, the cars on a route, route edits and setting or removing a car's route, all
     * under API_FLEET.
     */
    public static final String ROUTES_GET_ROUTEDETAIL = API_FLEET + "routeDetail";
    public static final String ROUTES_GET_ROUTE_CARS = API_FLEET + "routeCars";
    public static final String ROUTES_ADD_ROUTE = API_FLEET + "addRoute";
    public static final String ROUTES_MODIFY_ROUTE = API_FLEET + "modifyRoute";
    public static final String ROUTES_DEL_ROUTE = API_FLEET + "delRoute";
    public static final String ROUTES_CAR_SETROUTE = API_FLEET + "carSetRoute";
    public static final String ROUTES_CAR_DELROUTE = API_FLEET + "carDelRoute";
    public static final String ROUTES_GET_ROUTECARSTATE = API_FLEET + "routeCarState";

    /** 货源详情 */
    public static final String GET_GOODS_SOURCE_DETAIL = "http://api.example:18080/api/fleet/tocapp/goodsSourceDetail";

    /** 救援电话 */
    public static final String SOS_NUMBERS = API_HONGYAN + "sosNumbers";

    /** 积分 */
    public static final String JIFEN_QUERYSCORE = API_HONGYAN + "queryScore";
    /**
     * Points shop H5 page: a full address not built from any base.
     */
    public static final String JIFEN_SHOPPING = "http://h5.example:18080/driverh5/hys-Integral/shopping.html";

    /** 驾驶行为统计 (H5) */
    public static final String STATISTIC_DRIVE_BEHAVIOR = "http://h5host.example:18080/driverh5/car-driveBehavior/index.html";
    /** 车队报表 (H5) */
    public static final String STATISTIC_MOTORCADE = "http://h5host.example:18080/driverh5/car-motorcade/index.html";
    /** 异常少油统计 (H5) */
    public static final String STATISTIC_OIL_EXCEPTION = "http://h5host.example:18080/driverh5/car-oilException/index.html";
}
