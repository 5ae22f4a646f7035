package com.dorvinex.ichess;

import com.google.a.a.c.t;
import com.google.a.a.c.v;

/**
 * Passed to DeviceInfoEndpoint in initServer.
 */
class RegistrationCallback implements v {
    /*--------- Fields ---------- */
    final MyApplication app;

    /*------- Constructor ------*/
    RegistrationCallback(MyApplication app) {
        this.app = app;
    }

    @Override
    public void a(t tRequest) {
        // Requests are left unchanged.
    }
}
