package com.melvitix.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.melvitix.http.util.AppLogger;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class MultipartParams {
    public static final String LOG_TAG ="MultipartRequestParams";

    /** String parameters of the request. */
    protected ConcurrentHashMap<String, String> stringParams;

    /** Upload parameters for file upload calls. */
    protected ConcurrentHashMap<String, FilePart> fileParams;

    public MultipartParams() {
        initMaps();
    }

    public MultipartParams(String key, String value) {
        initMaps();
        addString(key, value);
    }

    /**
     * Initialize param maps.
     */
    private void initMaps() {
        stringParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FilePart>();
    }

    /**
     * Add a String param for request.
     *
     * @param key
     *            The key name for the param.
     * @param value
     *            The value to assign to the param.
     */
    public void addString(String key, String value) {
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    /**
     * Add a single file to be uploaded as a part of the multi-part request.
     *
     * @param key
     *            Key to use in the multi-part request.
     * @param file
     *            The file object to attach to the multi-part request.
     */
    public void addFile(String key, File file) {
        try {
            addStream(key, new FileInputStream(file), file.getName());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLogger.info(LOG_TAG,"MultipartRequestParams file not found!!!");
        }
    }

    /**
     * Add a InputStream to upload.
     *
     * @param key
     *            The key name for the InputStream param.
     * @param stream
     *            The InputStream to add.
     * @param name
     *            The name of the file.
     */
    public void addStream(String key, InputStream stream, String name) {
        addStreamWithType(key, stream, name, null);
    }

    /**
     * Add a InputStream to upload.
     *
     * @param key
     *            The key name for the InputStream param.
     * @param stream
     *            The InputStream to add.
     * @param name
     *            The name of the file.
     * @param contentType
     *            The content type of the file, eg. application/json
     */
    public void addStreamWithType(String key, InputStream stream, String name, String contentType) {
        if (key != null && stream != null) {
            fileParams.put(key, new FilePart(stream, name, contentType));
        }
    }

    /**
     * Returns an HttpEntity containing all request parameters: multipart with files, else a url-encoded form.
     */
    public HttpEntity toHttpEntity() {
         FormEntityBuilder formEntityBuilder = null;

        // Don't use the entity file if no files are present
        if (!fileParams.isEmpty()) {
            formEntityBuilder = new FormEntityBuilder();

            // Add string params
            for (Map.Entry<String, String> entry : stringParams.entrySet()) {
                formEntityBuilder.addString(entry.getKey(), entry.getValue());
            }

            // Add file parts; the last one closes the multipart body
            int currentIndex = 0;
            int lastIndex = fileParams.entrySet().size() - 1;
            for (Map.Entry<String, FilePart> entry : fileParams.entrySet()) {
                FilePart file = entry.getValue();
                if (file.fileName != null) {
                    boolean isLast = currentIndex == lastIndex;
                    if (file.contentType != null) {
                        formEntityBuilder.addStreamWithType(entry.getKey(), file.getStream(), file.fileName, file.contentType, isLast);
                    } else {
                        formEntityBuilder.addStream(entry.getKey(), file.getStream(), file.fileName, isLast);
                    }
                }
                currentIndex++;
            }
        } else {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : stringParams.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            try {
                return new UrlEncodedFormEntity(pairs, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return formEntityBuilder;
    }
}
