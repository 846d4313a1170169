/*
 * Tracks a cursor over paged records: the total record count and page size give the page count,
 * and the current page, starting at 1, advances only up to that count.
 */
package com.seldalor.base.entity;

/**
 * 分好了页的一堆数据的页面信息（不是指某这一页的数据的信息，见BaseExtra）
 * 
 */
public class BasePageInfo {
    public int mCurrentPage = 1;
    public int mSizePerPage;
    public int mTotalRecord;
    public int mTotalPages;

    public BasePageInfo() {

    }

    public BasePageInfo(int totalRecord, int sizePerPage) {
        mTotalRecord = totalRecord;
        mSizePerPage = sizePerPage;

        calculatePages();
    }

    /**
     * Never moves past mTotalPages; with the default of 0 pages the cursor stays at 1.
     */
    public void addPageNum() {
        if (mCurrentPage < mTotalPages) {
            mCurrentPage = mCurrentPage + 1;
        }
    }

    /**
     * Rounds up: 25 records at 10 per page leave remainder 5, giving 2 + 1 = 3 pages. If either
     * input is zero or negative, the previous page count is kept, so setting the total to 0 does
     * not reset it.
     */
    private void calculatePages() {
        if (mTotalRecord > 0 && mSizePerPage > 0) {
            if (mTotalRecord % mSizePerPage != 0) {
                mTotalPages = (mTotalRecord / mSizePerPage) + 1;
            } else {
                mTotalPages = mTotalRecord / mSizePerPage;
            }
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getSizePerPage() {
        return mSizePerPage;
    }

    public int getTotalPages() {
        return mTotalPages;
    }

    public int getTotalRecord() {
        return mTotalRecord;
    }

    /**
     * With no page count computed (still 0), page 1 already counts as last.
     */
    public boolean isLastPage() {
        return mCurrentPage >= mTotalPages;
    }

    // Returns the next page number without advancing, or -1 on the last page
    public int nextPage() {
        if (mCurrentPage >= mTotalPages) {
            return -1;
        } else {
            return mCurrentPage + 1;
        }
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public void setSizePerPage(int sizePerPage) {
        mSizePerPage = sizePerPage;
        calculatePages();
    }

    /**
     * Overrides the derived count, but a later setSizePerPage or setTotalRecord recomputes it when
     * both inputs are positive.
     */
    public void setTotalPages(int totalPages) {
        mTotalPages = totalPages;
    }

    public void setTotalRecord(int totalRecord) {
        mTotalRecord = totalRecord;
        calculatePages();
    }
}
