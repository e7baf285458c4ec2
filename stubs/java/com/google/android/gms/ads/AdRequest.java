// Stand-in for Google Mobile Ads' ad request (not served here): no ad is ever requested.
package com.google.android.gms.ads;

public class AdRequest {

    public AdRequest(Builder builder) {
    }

    public static class Builder {
        public final Params a = new Params();
    }

    public static class Params {
        /** The request agent. */
        public String n;
    }
}
