/*
 * Serializable holder for the logged-in user's id, token and nickname; userId has no setter and is
 * set only by parsing.
 */
package com.welvivik.motorcade.modules.common.entity;

import java.io.Serializable;

/**
 * <pre>
 * 登录用户的基本信息: 用户ID, token, 昵称
 * </pre>
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String token;
    private String nickname;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        // Leaves the token out, so logging this object does not print it.
        return "UserInfo{userId=" + userId + ", nickname=" + nickname + "}";
    }
}
