/*
 * Holds the parsed answer from the PC, which is a list with one result per announced file.
 */
package com.cylalix.eschoolbag.mobclass.service.uploadservice;

import java.util.List;

/**
 * The PC's answer to an upload request: the state of each file.
 */
public class UploadFileResponseBean {
    /**
     * No setter exists here, so the list only gets a value through parsing.
     */
    private List<UploadFileResultBean> params;

    public List<UploadFileResultBean> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "UploadFileResponseBean [params=" + params + "]";
    }
}
