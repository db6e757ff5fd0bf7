/*
 * Works like the old-layout loader, but its JSON string comes from getPagerViewInfoV1. Gson fills
 * TestPaperV1Entity by field name, so the JSON keys must match those names.
 */
package com.ixnevel.mockexam.core.pager;

import com.google.gson.Gson;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Papers of the new layout, from the new paper view.
 */
public class ExamDataApiV1Impl implements IExamDataApi {
    /**
     * One shared, stateless instance, built when the class loads.
     */
    private static final ExamDataApiV1Impl INSTANCE = new ExamDataApiV1Impl();

    public static ExamDataApiV1Impl instance() {
        return INSTANCE;
    }

    @Override
    public Observable<TestPaperV1Entity> getPaperInfo(Map<String, String> params) {
        return MoldTestRSManager.getInstance().getPagerViewInfoV1(params)
                .map(json -> new Gson().fromJson(json, TestPaperV1Entity.class));
    }
}
