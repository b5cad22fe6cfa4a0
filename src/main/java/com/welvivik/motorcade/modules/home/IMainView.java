/*
 * Tab ids 1 to 4 and one getter by which a main screen reports its current tab as an int.
 */
package com.welvivik.motorcade.modules.home;

public interface IMainView {
    public static final int TAB_HOMEFRAGMENT = 1;
    public static final int TAB_STATISTICFRAGMENT = 2;
    public static final int TAB_MESSAGEFRAGMENT = 3;
    public static final int TAB_MINEFRAGMENT = 4;

    int getCurrentTab();

}
