// Stand-in for xUtils 2 (com.lidroid.xutils) RequestParams: headers and form or multipart body fields.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestParams {
    private final List<String[]> headers = new ArrayList<>();
    private final List<Object[]> bodyParams = new ArrayList<>();
    private boolean hasFile;

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
        hasFile = true;
    }

    /** Adds the headers to the request being built. */
    public void applyHeaders(Request.Builder builder) {
        for (String[] h : headers) builder.addHeader(h[0], h[1] == null ? "" : h[1]);
    }

    /** The body: multipart when a file is added, a url-encoded form otherwise. */
    public RequestBody createBody() {
        if (hasFile) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Object[] p : bodyParams) {
                String name = (String) p[0];
                if (p[1] instanceof File) {
                    File f = (File) p[1];
                    mb.addFormDataPart(name, f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f));
                } else {
                    mb.addFormDataPart(name, p[1] == null ? "" : (String) p[1]);
                }
            }
            return mb.build();
        }
        FormBody.Builder fb = new FormBody.Builder();
        for (Object[] p : bodyParams) fb.add((String) p[0], p[1] == null ? "" : (String) p[1]);
        return fb.build();
    }
}
