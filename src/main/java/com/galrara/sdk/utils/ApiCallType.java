package com.galrara.sdk.utils;

/**
 * Names the call a screen repeats after re-authentication.
 */
public enum ApiCallType {
    GET_LOST_CHARACTERS,
    SEND_LOST_CHARACTERS
}
