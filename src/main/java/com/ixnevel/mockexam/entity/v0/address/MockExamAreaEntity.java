/*
 * isSelect marks the picked city and starts false.
 */
package com.ixnevel.mockexam.entity.v0.address;

/**
 * A city to pick in the area list.
 */
public class MockExamAreaEntity {
    public String id;
    public String name;
    public boolean isSelect;
}
