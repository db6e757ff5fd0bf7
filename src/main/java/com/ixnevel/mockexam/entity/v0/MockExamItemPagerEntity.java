/*
 * A plain holder; a field missing from the response stays null or 0.
 */
package com.ixnevel.mockexam.entity.v0;

import java.util.List;

/**
 * One page of the filtered paper list and the page's VIP flag.
 */
public class MockExamItemPagerEntity {
    public List<MockExamItemEntity> paper;
    public int isVip;
}
