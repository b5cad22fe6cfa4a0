package com.pelrimex.sdk.finacesdk.unitedbank.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the plugin's parameter map in an Intent extra.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
