/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi.map;

/** The map's screen area in pixels. */
public class WinRound {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
