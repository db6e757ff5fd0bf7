/*
 * Carries board state for event receivers; the one-argument constructor sets only finish and
 * leaves the page count and page index at 0.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Board state: finished, page count and current page.
 */
public class EventBoard {
    private boolean finish;
    private int pageCount;
    private int pageIndex;

    public EventBoard(boolean finish) {
        this.finish = finish;
    }

    /**
     * pageIndex is stored as given; nothing here checks it against pageCount.
     */
    public EventBoard(boolean finish, int pageCount, int pageIndex) {
        this.finish = finish;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
    }

    public boolean isFinish() {
        return finish;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
