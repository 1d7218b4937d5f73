package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network error (com.facebook.ads.AdError) that the listeners
 * receive.
 */
public class AdError {
    private final String errorMessage;

    /**
     * Takes only a message, unlike the Audience Network AdError, which also carries an error code
     * read by getErrorCode.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
