/*
 * One page of route cars plus paging counters, as returned by getRouteCars.
 */
package com.welvivik.motorcade.modules.statistics.beans;

import java.util.ArrayList;

public class ChoiceCarListBean
{
    public int page_total;
    public int page_number;
    public int page_size;

    public ArrayList<ChoiceCarBean> list;
}
