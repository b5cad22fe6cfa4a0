/*
 * Holds the page name strings the task web page sends through its go-page action;
 * JifenTaskFragment compares them with equals. ADD_MANAGER and MAIN_PAGE have no matching branch
 * there.
 */
package com.welvivik.motorcade.modules.jifen;

public class PageNameConstants {
    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private PageNameConstants() {

    }

    public final static String ADD_CAR = "ADD_CAR";
    public final static String SERVICE_SUBSCRIBE = "SERVICE_SUBSCRIBE";
    public final static String SERVICE_RATE = "SERVICE_RATE";
    public final static String AUTHENTICATION = "AUTHENTICATION";
    public final static String FIRST_ORDER = "FIRST_ORDER";
    public final static String SAFE = "SAFE";
    public final static String NEWS = "NEWS";
    public final static String FORUM = "FORUM";

    public final static String JIFEN_STORE = "JIFEN_STORE";
    public final static String JIFEN_DETAIL = "JIFEN_DETAIL";

    public final static String ADD_MANAGER = "ADD_MANAGER";
    public final static String MAIN_PAGE = "MAIN_PAGE";
}
