/*
 * Holds the navigation key string that InitialComponent4NavMap copies into its KEY constant.
 */
package com.welvivik.motorcade.framework.map;

public class MarbarNavKey {
    public static String MAR_BAR_NAV_KEY = "YOUR_MAPBAR_NAV_KEY";
}
