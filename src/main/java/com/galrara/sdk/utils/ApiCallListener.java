package com.galrara.sdk.utils;

/**
 * Told the outcome of an API call made on a screen's behalf, such as the re-authentication.
 */
public interface ApiCallListener {

    void onResponse(Object object);

    void onFailure(Object error);
}
