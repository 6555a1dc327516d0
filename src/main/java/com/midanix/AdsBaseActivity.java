package com.midanix;

import androidx.appcompat.app.AppCompatActivity;

import com.midanix.nativead.NativeAdBinder;

public class AdsBaseActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Back navigation runs first, then the interstitial manager shows an ad or finishes this
        // activity.
        super.onBackPressed();
        if (AdManager.getInstance() != null && AdManager.getInstance().getInterstitialManager() != null)
            AdManager.getInstance().getInterstitialManager().showAd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases native ads bound to this activity.
        NativeAdBinder.destroyAd(this);
    }
}
