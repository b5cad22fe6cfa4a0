/*
 * Constant holder for push tags; its private constructor prevents instantiation.
 */
package com.welvivik.motorcade.framework.push;

/**
 * 推送标签
 */
public class PushTag {
    private PushTag() {
    }

    public static final short DEMO1 = 1001;

}
