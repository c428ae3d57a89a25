// Stand-in for Google Mobile Ads (not served on Maven Central): only what this app calls.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
