/*
 * Carries the plate text that OrcManager takes from the first recognized item.
 */
package com.welvivik.orclibrary.bean;

import java.io.Serializable;

public class CarNumberBean implements Serializable{
    public String carNumber;

    @Override
    public String toString() {
        return "车牌号: " + carNumber;
    }
}
