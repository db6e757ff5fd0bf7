/*
 * A plain holder for the option's text and picture as strings.
 */
package com.ixnevel.mockexam.entity.v0.choice;

/**
 * One option of a choice question: its text and picture.
 */
public class ChoiceItemEntity {
    public String name;
    public String pic;
}
