/*
 * Holds one driver's data for the driver lists, together with the abbreviation and initial used to
 * group and sort them. Both are derived from the name through ContactsUtils: setName sets them,
 * and each getAbbreviation or getInitial call recomputes them, so they follow the current name.
 * compareTo puts entries whose abbreviation starts with # last and otherwise orders by initial
 * only.
 */
package com.welvivik.motorcade.modules.drivers.entity;

import android.net.Uri;

import com.welvivik.motorcade.widget.slidingContact.common.Abbreviated;
import com.welvivik.motorcade.widget.slidingContact.common.ContactsUtils;

import java.io.Serializable;

/**
 * 司机信息
 */
public class DriversBean implements Abbreviated, Serializable,
        Comparable<DriversBean> {
    private String driverId;
    private String teamId;
    private String teamName;
    private String name;
    private String phone;
    private Uri photo;
    private int registerStatus;
    private String abbreviation;// 名字里所有字的拼音拼接字符串
    private String initial;// 名字里第一个字的拼音首字母
    private boolean isMyDriver;//是否为自己的司机


    public DriversBean() {
    }

    public DriversBean(String name, String phone, Uri photo) {
        this.name = name;
        this.phone = phone;
        this.photo = photo;
    }

    public DriversBean(String driverId, String name, String phone, int registerStatus) {
        this.driverId = driverId;
        this.name = name;
        this.phone = phone;
        this.photo = photo;
        this.registerStatus = registerStatus;
    }


    /**
     * A null team id or team name comes back as an empty string, so callers can display it
     * directly.
     */
    public String getTeamId() {
        if (teamId == null) {
            return "";
        }
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        if (teamName == null) {
            return "";
        }
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps abbreviation and initial in step with the name. The initial is the abbreviation's
     * first character, so the abbreviation must not be empty or substring throws.
     */
    public void setName(String name) {
        this.name = name;
        abbreviation = ContactsUtils.getAbbreviation(name);
        initial = abbreviation.substring(0, 1);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Uri getPhoto() {
        return photo;
    }

    public void setPhoto(Uri photo) {
        this.photo = photo;
    }

    public boolean isMyDriver() {
        return isMyDriver;
    }

    public void setMyDriver(boolean myDriver) {
        isMyDriver = myDriver;
    }

    /**
     * Recomputes from the current name on each call, overwriting the stored field.
     */
    public String getAbbreviation() {
        abbreviation = ContactsUtils.getAbbreviation(name);
        return abbreviation;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    @Override
    public String toString() {
        return "DriversBean{" +
                "driverId='" + driverId + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", photo=" + photo +
                ", registerStatus=" + registerStatus +
                ", abbreviation='" + abbreviation + '\'' +
                ", initial='" + initial + '\'' +
                ", isMyDriver=" + isMyDriver +
                '}';
    }

    /**
     * Reads the abbreviation fields directly, so they must have been set by setName or a getter.
     * Equal abbreviations give 0. If exactly one side starts with #, that side sorts after: "#x"
     * against "ab" returns 1 for the # side. Otherwise only initials are compared, so different
     * names with the same initial compare as equal.
     */
    @Override
    public int compareTo(DriversBean r) {
        int res;

        if (abbreviation.equals(r.abbreviation)) {
            res = 0;
        } else {
            boolean bSharp = abbreviation.startsWith("#");
            boolean rSharp = r.abbreviation.startsWith("#");

            if (bSharp ^ rSharp) { // 只有一方以#开头时，#开头的排在后面
                return bSharp ? 1 : -1;
            }

            res = getInitial().compareTo(r.getInitial());
        }

        return res;
    }

    /**
     * Recomputes abbreviation and initial from the name on each call; the initial is the
     * abbreviation's first character, so "abc" gives "a".
     */
    @Override
    public String getInitial() {
        abbreviation = ContactsUtils.getAbbreviation(name);
        initial = abbreviation.substring(0, 1);
        return initial;
    }
}
