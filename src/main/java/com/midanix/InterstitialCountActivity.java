package com.midanix;

import android.os.Bundle;

public class InterstitialCountActivity extends AdsBaseActivity {
    @Override
    public void onBackPressed() {
        // At or below the maximum count, back works normally and the count resets. Above it the
        // activity only finishes, skipping AdsBaseActivity's interstitial.
        if (AdManager.getInstance() != null && AdManager.getInstance().getCount() <= AdManager.getInstance().getMaxCount()) {
            super.onBackPressed();
            AdManager.getInstance().setCount(0);
        } else finish();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the count above the maximum, so the first back press finishes without an ad.
        if (AdManager.getInstance() != null)
            AdManager.getInstance().setCount(AdManager.getInstance().getMaxCount() + 1);
    }
}
