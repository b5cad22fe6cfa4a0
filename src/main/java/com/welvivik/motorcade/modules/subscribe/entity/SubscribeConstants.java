/*
 * Named integer codes for work-order type, work-order status and rating state, plus the folder
 * path used for downloads.
 */
package com.welvivik.motorcade.modules.subscribe.entity;

import com.welvivik.motorcade.utils.SimpleSettings;

public class SubscribeConstants {

	/**
	 * Built once when the class loads, from SimpleSettings' cache directory, so that directory
	 * must be available before this field is first read.
	 */
	public static final String FILEPATH_DOENLOAD = SimpleSettings.getCacheDir().getPath() + "/downFiles";

	public static final int WOTYPE_INOUT = 1;
	public static final int WOTYPE_RESCUE = 2;

	public static final int WOSTATUS_WAITACCEPT = 1;
	public static final int WOSTATUS_WAITGO = 2;
	public static final int WOSTATUS_WAITMEET = 3;
	public static final int WOSTATUS_CONFIRM = 90;
	public static final int WOSTATUS_CANCELBYTBOSS = 97;
	public static final int WOSTATUS_CANCEL = 98;
	public static final int WOSTATUS_FINISH = 100;

	/*可评价*/
	public static final int RATE_STATE_RATEABLE = 1;
	/*已评价*/
	public static final int RATE_STATE_ALREADYRATE = 2;
	/*评价过期*/
	public static final int RATE_STATE_ALREADYEXPIRE = 3;
}
