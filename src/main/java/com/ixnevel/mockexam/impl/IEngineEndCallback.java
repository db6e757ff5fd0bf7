/*
 * A single callback method; a nonzero errorId comes with its errorDesc text.
 */
package com.ixnevel.mockexam.impl;

/**
 * The scoring engine finished a take; errorId 0 means without error.
 */
public interface IEngineEndCallback {
    void onEnd(int errorId, String errorDesc);
}
