/*
 * Google Mobile Ads listener whose five callbacks all return without acting, including load
 * failures with any error code; it only holds the Context passed to its constructor.
 */
package com.briritec.Callblocker;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
    private Context mContext;

    public ToastAdListener(Context context) {
        this.mContext = context;
    }

    public void onAdLoaded() {
 
    }

    public void onAdFailedToLoad(int errorCode) {
        switch (errorCode) {
            default:
                return;
        }
    }

    public void onAdOpened() {
      
    }

    public void onAdClosed() {
     
    }

    public void onAdLeftApplication() {

    }
}
