/*
 * Wraps one day's trips as a public, Serializable list of TripBean.
 */
package com.welvivik.motorcade.modules.analysis.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 某一天的行程
 */
public class MyDayTripBundle implements Serializable {

    public ArrayList<TripBean> list;
}
