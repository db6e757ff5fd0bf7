/*
 * Serializable so that TestPaperActivity can carry it in its Intent extras.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import java.io.Serializable;

/**
 * The exam task made for a paper; answers are submitted against its taskId.
 */
public class PublishEntity implements Serializable {
    public String taskId;
}
