package com.midanix;

import androidx.appcompat.app.AppCompatActivity;

import com.midanix.nativead.NativeAdBinder;

public class AdsBaseActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // The interstitial manager shows an ad and finishes this activity when it closes, or
        // finishes it at once; without a manager back navigation runs as usual.
        if (AdManager.getInstance() != null && AdManager.getInstance().getInterstitialManager() != null)
            AdManager.getInstance().getInterstitialManager().showAd(this);
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases native ads bound to this activity.
        NativeAdBinder.destroyAd(this);
    }
}
