/*
 * Int constants for goods-source data origins; the private constructor keeps the class from being
 * instantiated.
 */
package com.welvivik.motorcade.modules.source.entity;

public class DataSourceCode {

    private DataSourceCode(){}

    public static final int DATA_SOURCES_CODE_LU_JING = 1;
    public static final int DATA_SOURCES_CODE_HUO_CHE_BANG = 2;
    public static final int NONE = 99;
}
