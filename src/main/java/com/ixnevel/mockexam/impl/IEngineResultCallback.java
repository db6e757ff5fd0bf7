/*
 * Hands over the raw org.json result, and the receiver reads its fields.
 */
package com.ixnevel.mockexam.impl;

import org.json.JSONObject;

/**
 * The scoring engine's result of a spoken answer.
 */
public interface IEngineResultCallback {
    void onResult(JSONObject result);
}
