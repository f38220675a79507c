/*
 * Sends a POST whose body comes from a MultipartParams and hands the decoded response text to a
 * listener. Volley calls getBody, which builds an HttpEntity from the params, writes it into
 * memory and keeps it in the entity field. getBodyContentType then reads the content type from
 * that same field, so it relies on getBody having already run for this request.
 */
package com.melvitix.http.multipart;

import com.melvitix.http.util.AppLogger;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class MultipartRequest extends Request<String> {
    private static final String TAG = "MultipartRequest";
    private MultipartParams params= null;
    private final Response.Listener<String> listener;
    private HttpEntity entity =null;

    /**
     * @param url
     *            URL of the request to make
     * @param params
     *            String parameters and files sent as the multipart body
     */
    public MultipartRequest(String url, MultipartParams params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // 1 = POST
        super(1, url, errorListener);
        this.listener = listener;
        this.params = params;
    }



    @Override
    public byte[] getBody() {
        // The entity is rebuilt from params on every call; when params is null the body is an
        // empty array and entity is not assigned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (params != null) {
             entity = params.toHttpEntity();
            try {
                entity.writeTo(bos);
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.info(TAG,"IOException writing to ByteArrayOutputStream");
            }
            AppLogger.info(TAG,"bodyString is :"+new String(bos.toByteArray()));
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in the response headers; if that charset is unsupported, the
            // platform default charset is used instead.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public String getBodyContentType() {
        // Reads the entity stored by the last getBody call, so the content type always matches the
        // body that was sent.
        entity.getContentType().getValue();
        return entity.getContentType().getValue();
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }


}
