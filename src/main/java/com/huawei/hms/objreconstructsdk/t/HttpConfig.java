/*
 * Builds the header map each task call sends, taking the app id, bearer token and package name
 * from ReconstructApplication at the moment setDefaults runs.
 */
package com.huawei.hms.objreconstructsdk.t;

import com.huawei.hms.objreconstructsdk.ReconstructApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The common headers of the service's task calls.
 */
public class HttpConfig {
    /**
     * Builds a mutable header map.
     */
    public static class ClientConfigBuilder {
        private final Map<String, String> headers = new HashMap<>();

        /**
         * Needs setAppContext first, because the package name comes from the stored context;
         * values are copied now, so a token set later does not reach an already built map.
         */
        public ClientConfigBuilder setDefaults() {
            ReconstructApplication application = ReconstructApplication.getInstance();
            headers.put("appId", application.getAppSetting().getValue());
            // With the token "example-token" this gives "Bearer example-token".
            headers.put("Authorization", "Bearer " + application.getAuthorizationToken());
            headers.put("X-Package-Name", application.getAppContext().getPackageName());
            headers.put("Content-Type", "application/json");
            return this;
        }

        public Map<String, String> build() {
            // Returns the builder's own map rather than a copy, so later changes by the caller
            // also show in what build returns.
            return headers;
        }
    }
}
