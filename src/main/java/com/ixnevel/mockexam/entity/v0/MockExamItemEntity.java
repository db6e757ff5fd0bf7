/*
 * Plain fields mapped from the list response, plus one derived check.
 */
package com.ixnevel.mockexam.entity.v0;

/**
 * A mock-exam paper in the list: name, tag, whether the student has completed it ("1"), whether
 * it is free (1) and the page's VIP flag (0 means access depends on the user's VIP status).
 */
public class MockExamItemEntity {
    public String id;
    public String aname;
    public String tag;
    public String completed;
    public int free;
    public int isVip;

    /**
     * Null, "0" or any text other than "1" counts as not completed.
     */
    public boolean isCompleted() {
        return "1".equals(completed);
    }
}
