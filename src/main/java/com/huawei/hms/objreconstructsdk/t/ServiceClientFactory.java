/*
 * Hands out ApiClient instances that all share one OkHttpClient, so connections are pooled across
 * base URLs. Caching is chosen per call and keyed by the exact base URL string, so two spellings
 * of one address give two cached clients.
 */
package com.huawei.hms.objreconstructsdk.t;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the ApiClient for a base URL. Clients asked for with cache set are kept and reused per
 * base URL; the others are built anew each time.
 */
public class ServiceClientFactory {
    private static final ServiceClientFactory INSTANCE = new ServiceClientFactory();

    /**
     * One HTTP client behind every Retrofit instance built here, sharing its connection pool and
     * dispatcher.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    private final Map<String, ApiClient> clients = new ConcurrentHashMap<>();

    private ServiceClientFactory() {
    }

    public static ServiceClientFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return the client, or null when Retrofit rejects the base URL
     */
    public ApiClient getServiceClient(String baseUrl, boolean cache) {
        // A non-cached request skips the lookup, so it always builds a new client even when a
        // cached one exists.
        ApiClient client = cache ? clients.get(baseUrl) : null;
        if (client != null) {
            return client;
        }
        try {
            // Retrofit throws IllegalArgumentException for a base URL that does not parse or does
            // not end in '/'; only the scalars converter is added, so calls exchange plain strings
            // and JSON is handled by the caller.
            client = new ApiClient(new Retrofit.Builder().baseUrl(baseUrl)
                    .client(httpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build());
        } catch (IllegalArgumentException e) {
            Logger.error("ServiceClientFactory", StringUtils.concat("bad base url: ", e.getMessage()), true);
            return null;
        }
        if (cache) {
            // Two threads that both miss the cache may each build a client; the later put wins,
            // and both returned clients still work.
            clients.put(baseUrl, client);
        }
        return client;
    }
}
