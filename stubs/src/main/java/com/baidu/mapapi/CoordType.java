/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi;

/** Coordinate systems the SDK can be told to use. */
public enum CoordType {
    BD09LL,
    GCJ02
}
