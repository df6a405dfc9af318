package com.galrara.sdk.beans;

/**
 * Kept in the account as JSON; the SDK itself reads none of its members.
 */
public class OmittedWordsDO {
}
