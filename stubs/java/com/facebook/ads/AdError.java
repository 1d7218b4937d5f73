package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network error (com.facebook.ads.AdError) that the banner's
 * AdListener receives.
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * getErrorMessage
     */
    public String b() {
        return errorMessage;
    }
}
