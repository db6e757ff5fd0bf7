/*
 * Collects named text values and files in insertion order. FinalHttp reads them either as a query
 * string for GET or as a request body for POST. put drops null text pairs and rejects missing
 * files at once. toString gives a log form that shows files as FILE instead of their content.
 */
package net.cylalix.app.eyu.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Request parameters: text values and files. Without files the body is a url-encoded form, with
 * files a multipart form; a file key, when set, names the part of every file.
 */
public class AjaxParams {
	private static final MediaType OCTET = MediaType.parse("application/octet-stream");
	/**
	 * LinkedHashMap keeps insertion order, so query and body parts come out as added. A repeated
	 * key replaces the old value but keeps its first position.
	 */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private String fileKey;

	public AjaxParams() {
	}

	public void put(String key, String value) {
		// A null key or value is dropped silently, so the form builders never receive a null.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.exists()) {
			// The file is checked when it is added; the exception message is its path, or "null".
			throw new FileNotFoundException(file == null ? "null" : file.getPath());
		}
		// These keys name the parts only while no fileKey is set.
		fileParams.put(key, file);
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	/** The text values as a url-encoded query, e.g. "a=1&b=x%20y". */
	String getParamString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	RequestBody toRequestBody() {
		if (fileParams.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				form.add(e.getKey(), e.getValue());
			}
			return form.build();
		}
		MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			multi.addFormDataPart(e.getKey(), e.getValue());
		}
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			// With fileKey set, every file goes under one part name; for example, two files both
			// go out as that name, while the map still keeps them apart by their own keys.
			String name = fileKey != null ? fileKey : e.getKey();
			// Each file is sent as application/octet-stream under its own file name. OkHttp reads
			// the file when the body is written, not here.
			multi.addFormDataPart(name, e.getValue().getName(), RequestBody.create(OCTET, e.getValue()));
		}
		return multi.build();
	}

	private static String encode(String s) {
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback to the raw text
			// is not reached in practice.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Unlike getParamString, values here are not encoded, so this form is only for
			// logging.
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(fileKey != null ? fileKey : e.getKey()).append('=').append("FILE");
		}
		return sb.toString();
	}
}
