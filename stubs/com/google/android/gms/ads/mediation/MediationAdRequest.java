// Stand-in for the Google Mobile Ads SDK (Play services); ads are not rebuilt here, only the members the app uses.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
