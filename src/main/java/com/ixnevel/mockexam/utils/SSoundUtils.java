/*
 * Builds the JSON parameters for one spoken-answer evaluation from a question bean.
 */
package com.ixnevel.mockexam.utils;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity.DataBean.PaperPageListBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the speech engine's request for a spoken answer: the question's reference text, and a
 * request id naming task, paper and question.
 */
public class SSoundUtils {

    public static JSONObject singSoundRequestParams1(String taskId, String paperId, PaperPageListBean question) {
        try {
            // Falls back to the question name when there is no answer; if both are null, refText
            // is sent as an empty string.
            String refText = question.getAnswer() != null ? question.getAnswer() : question.getQname();
            return new JSONObject()
                    .put("coreType", "en.pred.exam")
                    .put("refText", refText == null ? "" : refText)
                    .put("attachAudioUrl", 1)
                    .put("request_id", taskId + "_" + paperId + "_" + question.getId());
        } catch (JSONException e) {
            // Wrapped as an unchecked exception so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
