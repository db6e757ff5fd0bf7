package com.ixnevel.corelib.core.network.service.mockexam.entity;

/**
 * Answer of the mock-exam service through the shared client; the mock-exam module reads its own
 * com.ixnevel.mockexam.entity beans for the same answers.
 */
public class MockExamRecordsEntity {
}
