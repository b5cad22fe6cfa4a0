/*
 * Stand-in for the Mapbar navigation SDK (com.mapbar.mapdal), which no registry serves: only the
 * members com.welvivik.motorcade.framework.map.InitialComponent4NavMap calls. Its key
 * authorisation is a licence check and stays in force: this stand-in holds no key list and can
 * verify no key, so it always refuses (the SDK code 201, key not matched; data code 8, data not
 * authorised) and the environment stays uninitialised.
 */
package com.mapbar.mapdal;

public class NaviCore {
    private NaviCore() {
    }

    public static String getVersion() {
        return "standin";
    }
}
