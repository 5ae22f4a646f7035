package com.dorvinex.ichess.gcm;

import com.dorvinex.deviceinfo.DeviceInfoEndpoint;

/**
 * Prepares the device-record endpoint: the system property "ichess.backend.url", when set, is the
 * backend's root URL.
 */
public class GcmClient {

    public static DeviceInfoEndpoint create(DeviceInfoEndpoint endpoint) {
        String rootUrl = System.getProperty("ichess.backend.url");
        if (rootUrl != null) {
            endpoint.setRootUrlTyped(rootUrl);
        }
        return endpoint;
    }
}
