/*
 * Root of the area tree: provinces (AreaEntity), each holding cities (MockExamAreaEntity).
 */
package com.ixnevel.mockexam.entity.v0.address;

import java.util.List;

/**
 * The recommended areas of the paper filter.
 */
public class ScreeningEntity {
    public List<AreaEntity> area;
}
