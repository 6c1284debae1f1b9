package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest, which no registry here serves: an empty request that
 * no ad network receives.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
