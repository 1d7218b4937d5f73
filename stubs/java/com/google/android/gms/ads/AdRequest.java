package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest) and its
 * Builder. The request carries nothing: the stand-in ads answer every load with no ad.
 */
public class AdRequest {
    /**
     * Package-private here, where the library's ERROR_CODE_NO_FILL is public; the value matches
     * it.
     */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        /**
         * The device id is ignored, where the library's builder marks that device to receive test
         * ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
