/*
 * Opens the profile screen through the login utilities for a user registered with a login host
 * that is started before and stopped after each test. It then drives view and edit modes, picking
 * and cropping a photo, saving to the server and being refused by it, cancelling an edit, and
 * recreation. The request codes seen are 200 for pick, 201 and 2011 for permissions, and 203 for
 * crop. Setup writes the PNG to pick and keeps the fragment the activity holds under its tag.
 */
package com.login.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.ViewIds;
import com.login.activity.BaseProfileActivity;
import com.login.util.LoginClassUtil;
import com.login.util.LoginSharedPrefUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.login.LoginHost;
import letest.punchang.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseProfileFragmentTest {
    /**
     * Toast text expected for each refused permission answer, and for a grant when no image is
     * kept.
     */
    private static final String DENIED = "Cancelling, required permissions are not granted";
    private Application app;
    private BaseProfileActivity activity;
    private BaseProfileFragment fragment;
    /**
     * A 40 by 20 PNG in the cache directory, used as the picked photo and, in some tests, as the
     * crop result.
     */
    private File picked;

    @Before
    public void setUp() throws Exception {
        app = LoginHost.start();
        LoginHost.register("uid-1", "Asha");
        LoginSharedPrefUtil.setString("userPhone", "98765");
        // State 3 and gender 2 are shown as Assam and FEMALE, as the first test checks.
        LoginSharedPrefUtil.setInt("userState", 3);
        LoginSharedPrefUtil.setInt("user_gender", 2);
        picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LoginClassUtil.openProfileActivity(app, false);
        // Robolectric records the started intent without launching it, so the activity is built
        // from that intent to keep its extras.
        activity = Robolectric.buildActivity(BaseProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs pending main-looper work so the fragment is attached before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).getNextStartedActivityForResult();     // the profile screen's own start
        fragment = (BaseProfileFragment) activity.getSupportFragmentManager().findFragmentByTag("BaseProfileFragment");
        // Clears toasts raised during setup, so each test reads only its own.
        ShadowToast.reset();
    }

    @After
    public void tearDown() throws Exception {
        LoginHost.stop();
    }

    @Test
    public void editWithNewPhotoIsSavedOnServerAndShown() throws Exception {
        // In view mode the five views show name, phone, state, gender and the title Profile, and
        // the overlay is hidden.
        assertEquals("Asha 98765 Assam FEMALE Profile", texts(ViewIds.viewName, ViewIds.viewPhone,
                ViewIds.viewState, ViewIds.viewGender, ViewIds.tvActionBarTitle));
        assertEquals(View.GONE, view(ViewIds.loginOverlay).getVisibility());

        click(ViewIds.btnProfileEdit);
        // Enters edit mode, then picks and crops the PNG through the real crop activity.
        Uri cropped = pickAndCropPhoto();
        assertTrue("the crop shows before saving", AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso's batch delay
            return profileImageWidth() == 240;
        }, 8000));
        text(ViewIds.viewPhone).setText("11111");
        text(ViewIds.viewName).setText("");           // a blank name keeps the stored one
        click(ViewIds.btnSave);
        // Save has finished once the stored photo URL is an http address from the server.
        assertTrue(AppHost.idleUntil(() -> LoginSharedPrefUtil.getString("photoUrl").startsWith("http"), 8000));

        String photo = LoginSharedPrefUtil.getString("photoUrl");
        // The photo served at that URL must match, byte for byte, the cropped file that was
        // uploaded.
        try (InputStream in = new URL(photo).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()), in.readAllBytes());
        }
        assertEquals("Asha", LoginSharedPrefUtil.getString("userName"));
        assertEquals("11111", LoginSharedPrefUtil.getString("userPhone"));
        // Back in view mode, the blank name shows the stored Asha, the new phone is shown, and the
        // title reads Profile.
        assertEquals("Asha 11111 Profile", texts(ViewIds.viewName, ViewIds.viewPhone, ViewIds.tvActionBarTitle));
        assertEquals(View.VISIBLE, view(ViewIds.btnProfileEdit).getVisibility());
    }

    @Test
    public void aTurnedProfileScreenKeepsOneProfile() {
        // A second profile activity is opened and recreated as on rotation; it must still hold one
        // fragment, so the restored fragment is not added twice.
        LoginClassUtil.openProfileActivity(app, false);
        ActivityController<BaseProfileActivity> screen = Robolectric.buildActivity(BaseProfileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void cancelledEditRestoresStoredValuesAndDropsThePickedPhoto() throws Exception {
        // Kept to show that the photo picked during the cancelled edit is never uploaded.
        String photo = LoginSharedPrefUtil.getString("photoUrl");
        click(ViewIds.btnProfileEdit);
        pickAndCropPhoto();
        text(ViewIds.viewPhone).setText("22222");
        text(ViewIds.viewAboutMe).setText("typed");    // stored empty
        // Cancel puts the stored phone and the empty about text back and returns to view mode
        // without saving.
        click(ViewIds.btnCancel);
        assertEquals("98765 Profile", texts(ViewIds.viewPhone, ViewIds.tvActionBarTitle));
        assertEquals("", text(ViewIds.viewAboutMe).getText().toString());
        assertEquals("98765", LoginSharedPrefUtil.getString("userPhone"));

        // A save straight after re-entering edit still succeeds, and the stored photo URL stays
        // the same, so the dropped photo was not sent.
        click(ViewIds.btnProfileEdit);
        click(ViewIds.btnSave);
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 8000));
        assertEquals("Success in syncing Data.", ShadowToast.getTextOfLatestToast());
        assertEquals(photo, LoginSharedPrefUtil.getString("photoUrl"));
    }

    @Test
    public void saveTheServerRefusesStaysInEditMode() {
        // With auto_id 999 the server refuses the save, as the error toast shows, and the screen
        // stays in edit mode with Save visible.
        LoginSharedPrefUtil.setString("auto_id", "999");
        click(ViewIds.btnProfileEdit);
        text(ViewIds.viewPhone).setText("33333");
        click(ViewIds.btnSave);
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 8000));
        assertEquals("Error in syncing Data. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Edit Profile", text(ViewIds.tvActionBarTitle).getText().toString());
        assertEquals(View.VISIBLE, view(ViewIds.btnSave).getVisibility());
    }

    @Test
    public void pickResultCropsReadableImageOrAsksForStoragePermission() {
        // A cancelled pick (200) starts nothing.
        fragment.onActivityResult(200, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A readable picked file goes straight to the crop screen, request 203, with the file as
        // its source.
        fragment.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE));

        // A file that was never written cannot be read, so the fragment asks for read storage
        // permission instead and starts nothing else.
        Uri unreadable = Uri.fromFile(new File(app.getCacheDir(), "elsewhere.png"));
        fragment.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(unreadable));
        IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.intent.getAction());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked);

        // granted: the activity hands the answer (201) to the fragment, which crops the kept image
        activity.onRequestPermissionsResult(ask.requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The crop then starts on the URI kept from the unreadable pick.
        crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(unreadable, crop.intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE));
    }

    @Test
    public void cropResultSetsThePhotoOnlyWhenOk() {
        // A cancelled crop leaves no photo URI, and the profile stays editable.
        fragment.onActivityResult(203, Activity.RESULT_CANCELED, null);
        assertNull(fragment.photoUri);
        assertTrue(fragment.isProfileTypeEditable);

        Uri cropped = Uri.fromFile(picked);
        // The URI from an OK crop result is kept in photoUri in its string form.
        fragment.onActivityResult(203, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropped));
        assertEquals(cropped.toString(), fragment.photoUri);
    }

    @Test
    public void permissionResultStartsCropOrPickOnlyWhenGranted() {
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};

        fragment.onRequestPermissionsResult(201, read, granted);   // no picked image kept
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With an image kept, 201 crops only when the permission is granted; a denial shows the
        // toast.
        fragment.mCropImageUri = Uri.fromFile(picked);
        ShadowToast.reset();
        fragment.onRequestPermissionsResult(201, read, denied);
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
        fragment.onRequestPermissionsResult(201, read, granted);
        assertEquals(203, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        ShadowToast.reset();
        // For 2011 an empty result array counts as a denial.
        fragment.onRequestPermissionsResult(2011, read, new int[0]);
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
        // A grant for 2011 opens the picker, request 200, and starts nothing more.
        fragment.onRequestPermissionsResult(2011, read, granted);
        assertEquals(200, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Edit photo, pick through the chooser (200), crop square (203); returns the cropped file. */
    private Uri pickAndCropPhoto() {
        click(ViewIds.ivEditImage);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Answers the chooser with the picked PNG, and the fragment then starts the crop for it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Runs the crop activity on the crop intent and hands its result back to the profile
        // activity, as the system would after cropping.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri();
    }

    /** Width of the profile image's bitmap: 240 once Picasso has loaded a photo, not the placeholder's. */
    private int profileImageWidth() {
        Drawable image = ((ImageView) view(ViewIds.ivProfilePic)).getDrawable();
        // Anything other than a bitmap drawable counts as 0, so the wait keeps polling until the
        // photo loads.
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : 0;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * Joins the texts of the given views with single spaces, in the order of the ids.
     */
    private String texts(int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(all.length() > 0 ? " " : "").append(text(id).getText());
        }
        return all.toString();
    }
}
