/*
 * Three distinct int codes naming the set, view and reset model modes.
 */
package com.welvivik.motorcade.modules.statistics.beans;

public class ModelConstant
{
    /**
     * 设置模型
     */
    public static final int SET_MODEL = 0;

    /**
     * 查看模型
     */
    public static final int VIEW_MODEL = 1;

    /**
     * 重设模型
     */
    public static final int RESET_MODEL = 2;
}
