// Stand-in for Google Mobile Ads (not served on Maven Central): only what this app calls.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
