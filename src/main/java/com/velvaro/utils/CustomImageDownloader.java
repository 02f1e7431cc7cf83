/*
 * Adds extra request properties to each HTTP connection the image loader opens. The loader calls
 * createConnection once per image URL with the options' extra object, and the base class builds
 * the connection before the headers are added.
 */
package com.velvaro.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Image downloader that sends the headers the callers put in DisplayImageOptions' extraForDownloader
 * (a Map of header name to value) with every image request.
 */
public class CustomImageDownloader extends BaseImageDownloader {

    public CustomImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        // Any extra that is not a Map, null included, leaves the connection exactly as the base
        // class built it.
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> header : ((Map<?, ?>) extra).entrySet()) {
                // String.valueOf turns a null key or value into the text null, and a later entry
                // with the same name replaces an earlier one.
                connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
        }
        return connection;
    }
}
