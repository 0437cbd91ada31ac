/*
 * Wraps one page of GoodsData records with total row and page counts kept as strings; nothing
 * checks that the list size agrees with those totals.
 */
package com.obtavel.xinghe.main.model;

import java.util.List;

public class GoodsInfo {
    private String TotalRows;
    private String TotalPages;
    private List<GoodsData> Data;

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<GoodsData> getData() {
        return Data;
    }

    public void setData(List<GoodsData> data) {
        Data = data;
    }

    public String getTotalRows() {
        return TotalRows;
    }

    public void setTotalRows(String totalRows) {
        TotalRows = totalRows;
    }

    public String getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(String totalPages) {
        TotalPages = totalPages;
    }
}
