package com.midanix;

import android.os.Bundle;

public class InterstitialCountActivity extends AdsBaseActivity {
    @Override
    public void onBackPressed() {
        // Once the screens opened reach the maximum count, back shows AdsBaseActivity's
        // interstitial and the count starts again. Below it the activity only finishes.
        if (AdManager.getInstance() != null && AdManager.getInstance().getCount() >= AdManager.getInstance().getMaxCount()) {
            super.onBackPressed();
            AdManager.getInstance().setCount(0);
        } else finish();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts the screens opened.
        if (AdManager.getInstance() != null)
            AdManager.getInstance().setCount(AdManager.getInstance().getCount() + 1);
    }
}
