/*
 * Stand-in for the Mapbar navigation SDK (com.mapbar.mapdal), which no registry serves: only the
 * members com.welvivik.motorcade.framework.map.InitialComponent4NavMap calls. Its key
 * authorisation is a licence check and stays in force: this stand-in holds no key list and can
 * verify no key, so it always refuses (the SDK code 201, key not matched; data code 8, data not
 * authorised) and the environment stays uninitialised.
 */
package com.mapbar.mapdal;

/** Administrative-area data; usable only after NativeEnv was initialised. */
public class WorldManager {
    private static final WorldManager INSTANCE = new WorldManager();
    private boolean inited;

    private WorldManager() {
    }

    public static WorldManager getInstance() {
        return INSTANCE;
    }

    public boolean isInited() {
        return inited;
    }

    public void init() {
        inited = NativeEnv.isInited();
    }

    public void cleanup() {
        inited = false;
    }
}
