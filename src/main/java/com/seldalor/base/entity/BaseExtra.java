/*
 * Holds paging metadata as strings: total records, current page and page size. It derives numbers
 * from them: getTotalInt parses the total, isLastPage compares the current page with a rounded-up
 * page count, and remove lowers the total and moves page to the last page that remains.
 */
package com.seldalor.base.entity;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.UiHelper;
import com.seldalor.activity.StringUtils;

import java.io.Serializable;

public class BaseExtra implements Serializable {
    public String total = "";
    public String page = "";
    public String pageSize = "";

    public String getPage() {
        return page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getTotal() {
        return total;
    }

    /**
     * An empty or non-numeric total yields Integer.MAX_VALUE rather than zero.
     */
    public int getTotalInt() {
        int total = Integer.MAX_VALUE;
        try {
            total = Integer.parseInt(this.total);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return total;
    }

    public boolean isLastPage() {
        boolean lastPage = false;
        try {
            String total = getTotal();
            String page = getPage();

            int totalPageCount = UiHelper.divideRoundUp(total, getPageSize());
            int currentPage = Integer.parseInt(page);

            if (currentPage >= totalPageCount) {
                lastPage = true;
            }
        } catch (Exception e) {
            // A failure from either parse or from divideRoundUp lands here, so malformed page info
            // reports not-last.
            DebugLog.e("BaseExtra", "isLastPage 解析页面信息出错");
        }

        DebugLog.d("BaseExtra", "isLastPage : " + lastPage + " , baseExtra : " + toString());
        return lastPage;
    }

    public void remove(int removeCount) {
        int total = getTotalInt();
        int pageSize = StringUtils.toInt(this.pageSize);

        int newTotal = total - removeCount;
        if (newTotal < 0) {
            newTotal = 0;
        }

        // Ceiling division: with total 25, pageSize 10 and remove 6, newTotal is 19 and newPage is
        // (19+9)/10 = 2, so page points at the last remaining page. A page size of zero or less
        // yields page 0.
        int newPage = pageSize > 0 ? (newTotal + pageSize - 1) / pageSize : 0;

        this.page = String.valueOf(newPage);
        this.total = String.valueOf(newTotal);

    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "BaseExtra [total=" + total + ", page=" + page + ", pageSize=" + pageSize + "]";
    }

}
