/*
 * Carries the VIN text taken from the first recognized item.
 */
package com.welvivik.orclibrary.bean;

import java.io.Serializable;

public class VinBean implements Serializable {
    public String vin;

    @Override
    public String toString() {
        return "vin=" + vin;
    }
}
