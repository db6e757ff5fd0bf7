/*
 * Holds only an id and a title per question; plain fields with no logic.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

/**
 * A question of an old-layout paper.
 */
public class TestPaperEntity {
    public String id;
    public String title;
}
