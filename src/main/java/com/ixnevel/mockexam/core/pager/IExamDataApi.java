/*
 * One call loads one paper: params go into the backend request, and the paper arrives as the
 * Observable's item.
 */
package com.ixnevel.mockexam.core.pager;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Loads a paper (details and pages) from the backend version the paper belongs to.
 */
public interface IExamDataApi {
    Observable<TestPaperV1Entity> getPaperInfo(Map<String, String> params);
}
