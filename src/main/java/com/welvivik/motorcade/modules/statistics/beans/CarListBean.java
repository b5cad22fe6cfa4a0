/*
 * One page of CarBean results plus paging counters, as returned by the fuel-statistics requests.
 */
package com.welvivik.motorcade.modules.statistics.beans;

import java.util.ArrayList;

public class CarListBean
{
    public int page_total;
    public int page_number;
    public int page_size;

    public ArrayList<CarBean> list;
}
