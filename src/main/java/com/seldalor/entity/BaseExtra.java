/*
 * Keeps paging metadata (total, page, pageSize) as strings and derives from it whether everything
 * has been fetched and the total as an int; subclasses such as HotWordsExtra add their own list on
 * top.
 */
package com.seldalor.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseExtra implements Serializable {

    /**
     * Fields start as empty strings rather than null, and both helpers treat empty as unknown.
     */
    private String total = "";
    private String page = "";
    private String pageSize = "";

    public String getTotal() {
        return total;
    }

    /**
     * 判断是否已经拉取完数据
     */
    public boolean alreadyLoadAll() {
        // Reports done only when page times pageSize reaches total, e.g. page 3, pageSize 20 gives
        // 60, so total 55 or 60 is true and 61 is false; any empty or non-numeric field returns
        // false so paging goes on.
        try {
            if (TextUtils.isEmpty(total) || TextUtils.isEmpty(page) || TextUtils.isEmpty(pageSize)) {
                return false;
            }
            int totalInt = Integer.parseInt(total);
            int pageSizeInt = Integer.parseInt(pageSize);
            int pageInt = Integer.parseInt(page);
            if (pageInt * pageSizeInt < totalInt) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getTotalInt() {
        // Empty or non-numeric total gives 0, with the parse error only printed.
        if (TextUtils.isEmpty(total)) {
            return 0;
        } else {
            try {
                return Integer.parseInt(total);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return "BaseExtra [total=" + total + ", page=" + page + ", pageSize="
                + pageSize + "]";
    }
}
