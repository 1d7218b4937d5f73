package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner request (com.google.android.gms.ads.AdRequest) and its
 * Builder. The request carries nothing: the stand-in banner answers every load with no ad.
 */
public class AdRequest {
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        /**
         * addTestDevice
         */
        public Builder b(String deviceId) {
            return this;
        }

        /**
         * build
         */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
