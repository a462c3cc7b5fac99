/*
 * Builds a multipart/form-data POST by hand on top of Volley's Request. getBody writes every text
 * parameter first, then every file, each as a part opened by the boundary line, and ends with the
 * closing boundary. getBodyContentType announces that same boundary to the server. The common
 * headers come from VolleyJsonUtil, as on the JSON requests. parseNetworkResponse turns the raw
 * bytes into a String, which deliverResponse hands to the listener. The body is built in memory
 * from the files each time getBody is called, so the files must exist and be readable until the
 * request is sent.
 */
package com.rentavia.vwo.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Note: a multipart/form-data POST (greeting cards). Each map entry is a text part, each file a
 * part named filePartName with its own file name, in list order; the headers "language" and
 * "authorization" are sent as on every request. The reply body is delivered as a String.
 */
public class MultipartRequest extends Request<String> {

    /**
     * Used both in the Content-Type header and in every delimiter line, so both places always
     * agree.
     */
    private static final String BOUNDARY = "*****";
    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";

    /**
     * The error listener goes to the superclass; only the success listener is kept here.
     */
    private Response.Listener<String> mListener;
    private String mFilePartName;
    private List<File> mFiles;
    private Map<String, String> mParams;

    public MultipartRequest(String url, Response.ErrorListener errorListener,
            Response.Listener<String> listener, String filePartName, List<File> files,
            Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mFilePartName = filePartName;
        this.mFiles = files;
        this.mParams = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return VolleyJsonUtil.getCommonHeaders();
    }

    @Override
    public String getBodyContentType() {
        // The boundary is given here without the two leading dashes; getBody adds PREFIX in front
        // of it on each delimiter line.
        return "multipart/form-data;boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, including every file's bytes, is gathered in this in-memory buffer
        // before it is returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Text parts are written before file parts, and each group in its own iteration order,
            // so map order decides the order of text parts.
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    bos.write((PREFIX + BOUNDARY + LINEND).getBytes("UTF-8"));
                    bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\""
                            + LINEND).getBytes("UTF-8"));
                    // Every text part declares UTF-8, matching the encoding used to turn its value
                    // into bytes.
                    bos.write(("Content-Type: text/plain; charset=UTF-8" + LINEND).getBytes("UTF-8"));
                    // The empty line ends the part's headers; the content starts after it, as the
                    // multipart format requires.
                    bos.write(LINEND.getBytes("UTF-8"));
                    // A null value is sent as an empty part rather than as the text "null".
                    bos.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
                    bos.write(LINEND.getBytes("UTF-8"));
                }
            }
            if (mFiles != null) {
                for (File file : mFiles) {
                    bos.write((PREFIX + BOUNDARY + LINEND).getBytes("UTF-8"));
                    // For example, with filePartName "file" and a file named a.jpg, this writes:
                    // Content-Disposition: form-data; name="file"; filename="a.jpg", followed by
                    // CRLF.
                    bos.write(("Content-Disposition: form-data; name=\"" + mFilePartName
                            + "\"; filename=\"" + file.getName() + "\"" + LINEND).getBytes("UTF-8"));
                    bos.write(("Content-Type: application/octet-stream" + LINEND).getBytes("UTF-8"));
                    bos.write(LINEND.getBytes("UTF-8"));
                    InputStream is = new FileInputStream(file);
                    try {
                        // The file is copied in 4096-byte chunks, so a file of 10000 bytes takes
                        // three reads of 4096, 4096 and 1808 bytes before read returns -1.
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                    } finally {
                        // Closed in finally so the file handle is released even when a read
                        // throws.
                        is.close();
                    }
                    // The CRLF after the content belongs to the next delimiter, so it must follow
                    // every part.
                    bos.write(LINEND.getBytes("UTF-8"));
                }
            }
            // The closing delimiter is --*****-- followed by CRLF; with no params and no files the
            // body is this line alone.
            bos.write((PREFIX + BOUNDARY + PREFIX + LINEND).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // parseCharset reads the charset from the Content-Type header and falls back to
            // ISO-8859-1 when the header names none.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // Reached only when the named charset is unknown; the platform's default charset is
            // used instead.
            parsed = new String(response.data);
        }
        // parseCacheHeaders builds the cache entry from the reply's headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
