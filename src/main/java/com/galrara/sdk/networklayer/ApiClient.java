/*
 * Lazily builds one Retrofit client for ApiInterface and hands the same instance to every later
 * caller.
 */
package com.galrara.sdk.networklayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galrara.sdk.R;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API server's client once, on the base address of the api_base_url setting. Callbacks
 * come on the main thread.
 */
public class ApiClient {

    private static ApiInterface apiInterface;

    /**
     * Synchronized so two first calls cannot build two clients; after the first build the context
     * is ignored, so the base URL comes from the first caller's resources.
     */
    public static synchronized ApiInterface getApiInterface(Context context) {
        if (apiInterface == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            apiInterface = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Retrofit callbacks run on the main thread through this post, so
                            // listeners may touch views.
                            mainHandler.post(command);
                        }
                    })
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }
}
