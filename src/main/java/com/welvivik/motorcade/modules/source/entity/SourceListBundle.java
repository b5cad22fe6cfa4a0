/*
 * Paged goods-source response: one page of items plus paging counters, with each item carrying
 * cargo, vehicle-requirement and route-endpoint fields as strings.
 */
package com.welvivik.motorcade.modules.source.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 货源列表接口，返回的bundle数据
 */

public class SourceListBundle implements Serializable{
    public List<SourceListItem> list;
    /**
     * These share their names with the paging parameters GoodsSourceWebRequest sends, which ask
     * for 5 items per page.
     */
    public int page_size;
    public int page_number;
    public int page_total;
    public static class SourceListItem implements Serializable{
        public String onlyCode;
        public String goodsSourceId;
        public String goodsType;
        public String goodsWeight;
        public String carLengthMin;
        public String carLengthMax;
        public String carStructRequire;
        public String goodsWeightMax;
        public String fromProvince;
        public String fromCity;
        public String fromRegion;
        public String fromTown;
        public String fromAddress;
        public String toProvince;
        public String toCity;
        public String toRegion;
        public String toTown;
        public String dataSources;
        /**
         * Unlike the string dataSources beside it, this is an int.
         */
        public int dataSourcesCode;
        public String releaseTime;
    }
}
