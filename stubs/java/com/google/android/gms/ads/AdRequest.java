// Stand-in for Google Mobile Ads' AdRequest: no ad service here; a request carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request.
 */
public class AdRequest {

    /**
     * Builds a request; test devices are not recorded.
     */
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
