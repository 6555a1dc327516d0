/*
 * Stand-in for the Google Mobile Ads SDK: the activity full-screen ads show in. It draws the
 * plain labelled box; a tap or back closes it, which dismisses the ad.
 * Declared in the manifest as com.google.android.gms.ads.AdActivity, as the SDK's is.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.internal.FullScreenAdSession;
import com.google.android.gms.ads.internal.StandInAdServer;

public class AdActivity extends Activity {

    private FullScreenAdSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = FullScreenAdSession.takePending();
        if (session == null) {
            finish();
            return;
        }
        TextView box = StandInAdServer.labelBox(this);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.dismiss();
            }
        });
        setContentView(box);
        session.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (session != null && isFinishing()) session.dismiss();
    }
}
