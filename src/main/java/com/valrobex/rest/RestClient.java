/*
 * Hands out one shared Retrofit API instance for the whole app and rebuilds it whenever the
 * BASE_URL_SETTING preference changes. Every call to getApiService reads the setting, so a new
 * value takes effect on the next request without a restart.
 */
package com.valrobex.rest;

import android.os.Handler;
import android.os.Looper;

import com.valrobex.extras.Config;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API client. The server is Config.BASE_URL unless the BASE_URL_SETTING preference
 * names another one. Callbacks run on the main thread.
 */
public class RestClient {

    public static final String BASE_URL_SETTING = "rest_base_url";

    private static API mApiService;
    private static String mBaseUrl;

    public static API getApiService() {
        String baseUrl = Config.getPreference().getString(BASE_URL_SETTING);
        // An empty setting means the built-in Config.BASE_URL.
        if (baseUrl.equals("")) {
            baseUrl = Config.BASE_URL;
        }
        // Compares against the URL the cached service was built for. For example, switching the
        // setting to another server and back rebuilds the client twice.
        if (mApiService == null || !baseUrl.equals(mBaseUrl)) {
            // Callbacks are posted to the main looper, so onResponse and onFailure may touch views
            // directly.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
            mApiService = retrofit.create(API.class);
            mBaseUrl = baseUrl;
        }
        return mApiService;
    }
}
