// Stand-in for the ad service's request (Google Mobile Ads): an empty request, as MainActivity builds it.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
