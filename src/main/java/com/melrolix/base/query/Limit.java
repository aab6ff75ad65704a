/*
 * Holds a paging request plus the result totals. The page number and rows per page are fixed at
 * construction, while totalPages and totalRows stay 0 until their setters are called.
 */
package com.melrolix.base.query;

public class Limit {

    private final int currentPage;

    private final int pageRows;

    private final boolean isLimit;

    private int totalPages;

    private long totalRows;

    public Limit(int currentPage, int pageRows) {
        this.isLimit = true;
        this.currentPage = currentPage;
        this.pageRows = pageRows;
    }

    /**
     * The no-argument form means no paging: isLimit is false and both the page number and the row
     * count are 0.
     */
    public Limit() {
        isLimit = false;
        currentPage = 0;
        pageRows = 0;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isLimit() {
        return isLimit;
    }

    public int getPageRows() {
        return pageRows;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public long getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(long totalRows) {
        this.totalRows = totalRows;
    }
}
