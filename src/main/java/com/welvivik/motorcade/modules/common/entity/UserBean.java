/*
 * Serializable holder for the user's detail record: name and phone have setters, while
 * accredState, carNo, teamId and teamName are read-only and filled only when parsed, as in
 * UserInfoDao's Gson round trip.
 */
package com.welvivik.motorcade.modules.common.entity;

import java.io.Serializable;

/**
 * <pre>
 * 用户详细信息: 姓名, 手机, 认证状态 (1 未完善信息, 2 已认证), 车牌号, 车队
 * </pre>
 */
public class UserBean implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String phone;
    private String accredState;
    private String carNo;
    private String teamId;
    private String teamName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccredState() {
        return accredState;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }
}
