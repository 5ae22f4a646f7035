/*
 * An HttpRequestInitializer handed to the DeviceInfoEndpoint that MyApplication.initServer builds;
 * the endpoint client calls initialize for each request it sends.
 */
package com.dorvinex.ichess;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class RegistrationCallback implements HttpRequestInitializer {
    /*--------- Fields ---------- */
    final MyApplication app;

    /*------- Constructor ------*/
    RegistrationCallback(MyApplication app) {
        this.app = app;
    }

    @Override
    public void initialize(HttpRequest tRequest) {
        // Requests are left unchanged.
    }
}
