/*
 * Fetches an old-layout paper as a raw JSON string through MoldTestRSManager and parses it with
 * Gson into TestPaperV1Entity. Callers can therefore load papers of both layouts through one
 * IExamDataApi type.
 */
package com.ixnevel.mockexam.core.pager;

import com.google.gson.Gson;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Papers of the old layout, from the old paper view, read into the same paper structure.
 */
public class ExamDataApiV0Impl implements IExamDataApi {
    private static final ExamDataApiV0Impl INSTANCE = new ExamDataApiV0Impl();

    public static ExamDataApiV0Impl instance() {
        return INSTANCE;
    }

    @Override
    public Observable<TestPaperV1Entity> getPaperInfo(Map<String, String> params) {
        // A new Gson is made for each emission. If the string is malformed, fromJson throws inside
        // map, and the error reaches the subscriber.
        return MoldTestRSManager.getInstance().getPagerViewInfo(params)
                .map(json -> new Gson().fromJson(json, TestPaperV1Entity.class));
    }
}
