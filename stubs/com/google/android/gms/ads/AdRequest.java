package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' request. There is no ad server here, so every request ends
 * with ERROR_CODE_NO_FILL.
 */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
