// Stand-in for the AdMarvel ad SDK's utilities (com.admarvel.android.ads.AdMarvelUtils): only the
// error reasons a failed ad request reports.
package com.admarvel.android.ads;

public class AdMarvelUtils {
    public enum ErrorReason {
        NO_AD_FOUND
    }
}
