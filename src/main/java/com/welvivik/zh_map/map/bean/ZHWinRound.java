/*
 * Exposes the four edges of a Baidu WinRound as ints, returning -1 for every edge when no WinRound
 * was given.
 */
package com.welvivik.zh_map.map.bean;

import com.baidu.mapapi.map.WinRound;

/**
 * Name 地图的有效区域对象
 */
public class ZHWinRound {
    private WinRound winRound;

    public ZHWinRound(WinRound winRound) {
        this.winRound = winRound;
    }

    public int getBottom() {
        return winRound == null ? -1 : winRound.bottom;
    }

    public int getTop() {
        return winRound == null ? -1 : winRound.top;
    }

    public int getLeft() {
        return winRound == null ? -1 : winRound.left;
    }

    public int getRight() {
        return winRound == null ? -1 : winRound.right;
    }
}
