package com.welvivik.motorcade.utils;

/**
 * Window helpers (imported by HomeFragment; none of its members are in use).
 */
public class WindowUtil {
}
