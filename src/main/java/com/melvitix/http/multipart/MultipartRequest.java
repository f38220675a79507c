package com.melvitix.http.multipart;

import com.melvitix.http.util.AppLogger;
import com.melvitix.http.volley.Request;
import com.melvitix.http.volley.k;
import com.melvitix.http.volley.q;
import com.melvitix.http.volley.r;
import com.melvitix.http.volley.s;
import com.melvitix.http.volley.toolbox.n;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class MultipartRequest extends Request<String> {
    private static final String TAG = "MultipartRequest";
    private MultipartParams params= null;
    private final s<String> listener;
    private HttpEntity entity =null;

    /**
     * @param url
     *            URL of the request to make
     * @param params
     *            String parameters and files sent as the multipart body
     */
    public MultipartRequest(String url, MultipartParams params, s<String> listener, r errorListener) {
        // 1 = POST
        super(1, url, errorListener);
        this.listener = listener;
        this.params = params;
    }



    @Override
    public byte[] c() {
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
    protected q<String> a(k response) {
        String parsed;
        try {
            parsed = new String(response.b, n.a(response.c));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.b);
        }
        return q.a(parsed, n.a(response));
    }

    @Override
    public String d() {
        entity.getContentType().getValue();
        return entity.getContentType().getValue();
    }

    @Override
    protected void a(String response) {
        listener.a(response);
    }


}
