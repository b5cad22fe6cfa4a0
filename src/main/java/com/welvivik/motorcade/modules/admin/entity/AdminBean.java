/*
 * Holds one fleet administrator record: the user id, name, phone, the team id and team name, and a
 * registration flag. It is Serializable, so it can be put into a Bundle or an Intent. The getters
 * and setters only copy values and check nothing, so registerStatus can hold any int, not just 1
 * or 2. Any String field can be null.
 */
package com.welvivik.motorcade.modules.admin.entity;

import java.io.Serializable;

/**
 * 管理员信息
 */
public class AdminBean implements Serializable {
    private String managerId;// 管理员的用户id，未注册时为空
    private String name;
    private String phone;
    private String teamId;
    private String teamName;
    private int registerStatus;// 1 未注册，2 已注册

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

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

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }
}
