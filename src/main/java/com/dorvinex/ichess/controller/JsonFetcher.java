/*
 * Downloads a URL's body and parses it as a JSON object with json-simple. fetch gives null on a
 * status other than 200, an I/O error or a body that is not a JSON object; readAll, also used for
 * asset files, drains and closes any stream.
 */
package com.dorvinex.ichess.controller;

import android.util.Log;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a JSON object over HTTP; null when it cannot be had.
 */
class JsonFetcher {

    static JSONObject fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both connecting and reading are limited to 10 seconds, so a stalled server ends as
            // an IOException and null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status but 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The body is decoded as UTF-8 whatever charset the server names.
            Object json = JSONValue.parse(new String(readAll(connection.getInputStream()), "UTF-8"));
            // A body that parses to an array, a string or nothing gives null.
            return json instanceof JSONObject ? (JSONObject) json : null;
        } catch (IOException e) {
            Log.w("JsonFetcher", "Could not fetch " + url, e);
            return null;
        }
    }

    /** Reads a stream to its end, and closes it. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at the end of the stream and may return fewer bytes than the
            // buffer holds.
            while ((read = in.read(buffer)) != -1) {
                all.write(buffer, 0, read);
            }
        } finally {
            // The finally closes the stream even when a read fails.
            in.close();
        }
        return all.toByteArray();
    }
}
