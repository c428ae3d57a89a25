// Stand-in for Google Mobile Ads (not served on Maven Central): only what this app calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    LoadAdError(int code, String domain, String message) {
        super(code, domain, message);
    }
}
