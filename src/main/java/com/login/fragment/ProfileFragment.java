/*
 * Default profile fragment that BaseProfileActivity shows: it supplies the profile layout and
 * leaves every hook empty, so the base class's own edit switch, save and cancel behaviour applies
 * unchanged.
 */
package com.login.fragment;

import android.os.Bundle;
import android.view.View;

import com.config.LayoutIds;

public class ProfileFragment extends BaseProfileFragment {

    @Override
    protected int getLayoutFile() {
        return LayoutIds.layoutProfile;
    }

    @Override
    protected boolean isDisableProfileEditSwitchOption() {
        // False lets the edit button switch the form to edit mode itself.
        return false;
    }

    @Override
    protected boolean isFinishWhenEditCompleted() {
        // False keeps the activity open after save or cancel and returns the form to read-only
        // mode.
        return false;
    }

    @Override
    protected void onEditButtonClicked() {

    }

    @Override
    protected void onEditModeUpdate(boolean isEnabled) {

    }

    @Override
    protected void onGetDataFromArguments(Bundle arguments) {

    }

    @Override
    protected void onLoginUpdateStatus(boolean isLoginComplete) {

    }

    @Override
    protected void onProfileConfigurationUpdate() {

    }

    @Override
    protected void onViewCreated(View view) {

    }
}
