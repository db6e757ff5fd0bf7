/*
 * One province node of the area tree held by ScreeningEntity; each city is a MockExamAreaEntity.
 */
package com.ixnevel.mockexam.entity.v0.address;

import java.util.List;

/**
 * A province and its cities.
 */
public class AreaEntity {
    public String name;
    public List<MockExamAreaEntity> citys;
}
