/*
 * Hosts a single profile fragment in the fragmentContainer view and forwards activity results and
 * permission results to it. getProfileFragment creates the fragment, and subclasses can override
 * it. The fragment receives the launching intent's extras as its arguments and is registered under
 * fragmentTag, so both forwarding callbacks can find it again. A result is forwarded only when the
 * fragment found is a BaseProfileFragment; if none is attached yet, the result is dropped.
 */
package com.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.config.LayoutIds;
import com.config.ViewIds;
import com.login.fragment.BaseProfileFragment;
import com.login.fragment.ProfileFragment;

public class BaseProfileActivity extends AppCompatActivity {

    private final String fragmentTag = "BaseProfileFragment";


    private void initFragment(){
        // The add is posted to the current thread's message queue rather than run inline, so the
        // transaction commits after onCreate has returned.
        Runnable addFragment = new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getProfileFragment();
                // Extras can be null when the intent carries none. The fragment then gets no
                // arguments and keeps its defaults, for example isOpenEditProfile false.
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // This tag must match fragmentTag, which both forwarding methods use for their
                // lookups.
                transaction.add(ViewIds.fragmentContainer, fragment, fragmentTag);
                transaction.commit();
            }
        };
        new Handler().post(addFragment);
    }

    /**
     * Subclasses override this to supply their own fragment. Results reach that fragment only if
     * it extends BaseProfileFragment.
     */
    public Fragment getProfileFragment() {
        return new ProfileFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment profileFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if(profileFragment instanceof BaseProfileFragment) {
            ((BaseProfileFragment) profileFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutBaseProfile);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) initFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment profileFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if(profileFragment instanceof BaseProfileFragment) {
            ((BaseProfileFragment) profileFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
