/*
 * Profile screen base that loads user fields from LoginSharedPrefUtil into form views, lets the
 * user switch to an edit mode, and on save writes the fields back and sends them through
 * LoginUtil.updateProfileData. Call order matters: onCreate runs the subclass configuration hook
 * and reads the arguments, and onCreateView inflates the subclass layout, binds views in initView,
 * fills them in setDataInViews and then chooses edit or read-only mode. onResume refreshes the
 * login overlay. Shared preferences are the one store used in both directions, so the key strings
 * in getDataInView and setDataInViews must match. Photo changes go through the CropImage picker
 * and cropper, and the hosting activity forwards their results here.
 */
package com.login.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CalendarView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.login.LoginManager;
import com.config.ArrayIds;
import com.config.DrawableIds;
import com.config.ViewIds;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.LoginUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.Calendar;
import java.util.Locale;

public abstract class BaseProfileFragment extends Fragment implements View.OnClickListener, CalendarView.OnDateChangeListener {

    protected View view;
    protected View progressLayout;
    protected View loginOverlay;
    protected ImageView ivEditImage;
    protected Activity activity;
    /**
     * Set from the isOpenEditProfile argument, set to true when any crop result arrives, and
     * cleared on save or cancel. onCreateView reads it to pick the starting mode, and onResume
     * reads it to decide whether to refresh the login UI.
     */
    protected boolean isProfileTypeEditable = false;
    /**
     * Holds the URI string of a newly cropped photo. While it is null, getDataInView leaves the
     * stored photoUrl untouched.
     */
    protected String photoUri;
    protected String userGender;
    protected boolean isRegComplete = false;
    protected StringBuilder builder;
    protected String selectedDate;
    protected View btnProfileEdit;
    protected View layoutBottomActionButtons;
    protected AutoCompleteTextView tvName;
    protected AutoCompleteTextView tvEmail;
    protected AutoCompleteTextView tvAddress;
    protected AutoCompleteTextView tvBirth;
    protected AutoCompleteTextView tvPhone;
    protected AutoCompleteTextView tvAboutMe;
    protected AutoCompleteTextView tvPinCode;
    protected AutoCompleteTextView tvState;
    protected AutoCompleteTextView tvGender;
    protected RadioGroup radioGroup;
    protected RadioButton rbMale;
    protected RadioButton rbFemale;
    protected ImageView ivProfilePic;
    protected Spinner spinnerState;
    /**
     * First holds the picked image while the storage permission is requested, then holds the
     * cropped result.
     */
    protected Uri mCropImageUri;
    protected TextView tvActionBarTitle;
    protected boolean isRoundedTransform = false;
    /**
     * Passed to loadUserImage; a change through setPlaceHolderIcon shows on the next setImage
     * call.
     */
    protected int placeHolderIcon = DrawableIds.profilePlaceholder;

    /**
     * These labels are shown in tvGender, while preferences store gender as a code: 1 for male, 2
     * for female.
     */
    protected String GENDER_MALE = "MALE";
    protected String GENDER_FEMALE = "FEMALE";

    /**
     * A sync for the user id starts only when login is complete and registration is not. The
     * callback ignores the outcome, and this fragment's hashCode is passed along with the request.
     */
    private void handleRegProcess() {
        if (LoginManager.getInstance().isLogComplete()) {
            if (!LoginManager.getInstance().isRegComplete()) {
                LoginUtil.syncDataForUserId(new LoginUtil.OnRegistrationSync() {
                    @Override
                    public void OnRegistrationSync(boolean success) {
                    }
                }, activity, false, hashCode());
            }
        }
    }

    /**
     * Arguments come from the host's intent extras. With none, edit mode stays off and
     * onGetDataFromArguments is not called.
     */
    private void initDataFromArgs(){
        if(getArguments() != null) {
            isProfileTypeEditable = getArguments().getBoolean("isOpenEditProfile", false);
            onGetDataFromArguments(getArguments());
        }
    }

    /**
     * Before registration completes, the overlay covers the form and the fields are not reloaded.
     * Afterwards the overlay is hidden and the fields are reloaded from preferences. The null
     * checks allow layouts that have no overlay.
     */
    private void updateLoginUi() {
        if (!LoginManager.getInstance().isRegComplete()) {
            if(loginOverlay != null) {
                loginOverlay.setVisibility(View.VISIBLE);
            }
        } else {
            if(loginOverlay != null) {
                loginOverlay.setVisibility(View.GONE);
            }
            updateUI();
        }
    }

    private void updateUI() {
        setDataInViews();
    }

    /**
     * Read-only mode: every text field loses focus in touch mode, so tapping a field does not open
     * the keyboard. tvBirth still receives clicks through its click listener.
     */
    protected void disableTouch() {
        updateTitle("Profile");
        disableViewTouch(tvEmail);
        disableViewTouch(tvName);
        disableViewTouch(tvPhone);
        disableViewTouch(tvPinCode);
        disableViewTouch(tvAboutMe);
        disableViewTouch(tvAddress);
        disableViewTouch(tvGender);
        disableViewTouch(tvState);
        disableViewTouch(tvBirth);
        onEditModeUpdate(false);
    }

    protected void disableViewTouch(AutoCompleteTextView view) {
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    /**
     * Visibility counterpart of disableTouch; each caller here invokes the two together.
     */
    protected void disableViews() {
        btnProfileEdit.setVisibility(View.VISIBLE);
        layoutBottomActionButtons.setVisibility(View.GONE);
        tvGender.setVisibility(View.VISIBLE);
        tvState.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.GONE);
        ivEditImage.setVisibility(View.GONE);
        spinnerState.setVisibility(View.GONE);
    }

    /**
     * Email and name become editable only while they are empty, so a stored value for them cannot
     * be changed in this form. Birth and state stay unfocusable because the date dialog and the
     * spinner set them.
     */
    protected void enableTouch() {
        updateTitle("Edit Profile");
        if (LoginUtil.isEmptyOrNull(tvEmail.getText().toString())) {
            enableViewTouch(tvEmail);
        }
        if (LoginUtil.isEmptyOrNull(tvName.getText().toString())) {
            enableViewTouch(tvName);
        }
        enableViewTouch(tvPhone);
        enableViewTouch(tvPinCode);
        enableViewTouch(tvAboutMe);
        enableViewTouch(tvAddress);
        enableViewTouch(tvGender);
        onEditModeUpdate(true);
    }

    protected void enableViewTouch(AutoCompleteTextView view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    protected void enableViews() {
        ivEditImage.setVisibility(View.VISIBLE);
        btnProfileEdit.setVisibility(View.GONE);
        layoutBottomActionButtons.setVisibility(View.VISIBLE);
        tvGender.setVisibility(View.GONE);
        tvState.setVisibility(View.GONE);
        radioGroup.setVisibility(View.VISIBLE);
        spinnerState.setVisibility(View.VISIBLE);
    }

    /**
     * Blank fields are skipped, so clearing a field in the form does not erase its stored value.
     */
    protected void getDataFromTextView(TextView view, String key) {
        String text = view.getText().toString();
        if (!LoginUtil.isEmptyOrNull(text)) {
            LoginSharedPrefUtil.setString(key, text);
        }
    }

    /**
     * Saves in this order: the text fields, then gender from the radio buttons, then the state
     * spinner position, then the photo if one was cropped during this edit.
     */
    protected void getDataInView() {

        getDataFromTextView(tvEmail, "userEmail");
        getDataFromTextView(tvName, "userName");
        getDataFromTextView(tvPhone, "userPhone");
        getDataFromTextView(tvBirth, "user_date_of_birth");
        getDataFromTextView(tvAboutMe, "user_about_me");
        getDataFromTextView(tvAddress, "userAddress");
        getDataFromTextView(tvPinCode, "userPostalCode");
        handleGenderForSaving();
        // Stores the spinner position, not the state name; handleSpinner maps the position back
        // through the states array.
        int selectedItemPosition = spinnerState.getSelectedItemPosition();
        LoginSharedPrefUtil.setInt("userState", selectedItemPosition);
        if (photoUri != null) {
            LoginSharedPrefUtil.setString("photoUrl", photoUri);
        }
    }

    /**
     * Maps a stored code to a label: 1 gives MALE, 2 gives FEMALE, and any other value gives an
     * empty string.
     */
    protected String getGender(int gender) {
        String selectedGender = "";
        switch (gender) {
            case 1:
                selectedGender = GENDER_MALE;
                break;
            case 2:
                selectedGender = GENDER_FEMALE;
                break;
        }
        return selectedGender;
    }

    protected abstract int getLayoutFile();

    protected void handleGender() {
        int gender = LoginSharedPrefUtil.getInt("user_gender");
        userGender = getGender(gender);
        tvGender.setText(userGender);
        // Any code above 1 checks female and anything else checks male. For example, a stored 0
        // leaves tvGender empty but selects male.
        if (gender > 1){
            rbFemale.setChecked(true);
            rbMale.setChecked(false);
        }else{
            rbFemale.setChecked(false);
            rbMale.setChecked(true);
        }
    }

    protected void handleGenderForSaving() {
        userGender = rbFemale.isChecked() ? GENDER_FEMALE : GENDER_MALE;
        tvGender.setText(userGender);
        // Writes 2 when female is checked and 1 otherwise, so every save stores a code that
        // getGender recognises.
        LoginSharedPrefUtil.setInt("user_gender", rbFemale.isChecked() ? 2 : 1);
    }

    protected void handleSpinner() {
        int userState = LoginSharedPrefUtil.getInt("userState");
        // The stored position indexes the states array directly, so it must lie within that
        // array's bounds.
        tvState.setText(getResources().getStringArray(ArrayIds.states)[userState]);
        spinnerState.setSelection(userState);
    }

    protected void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every id here must exist in the subclass layout. Only progressLayout and loginOverlay are
     * null-checked where they are used.
     */
    protected void initView() {
        progressLayout = view.findViewById(ViewIds.progressLayout);
        loginOverlay = view.findViewById(ViewIds.loginOverlay);
        tvEmail = view.findViewById(ViewIds.viewEmail);
        tvPhone = view.findViewById(ViewIds.viewPhone);
        tvName = view.findViewById(ViewIds.viewName);
        tvAddress = view.findViewById(ViewIds.viewAddress);
        tvPinCode = view.findViewById(ViewIds.viewPinCode);
        tvBirth = view.findViewById(ViewIds.viewBirth);
        tvGender = view.findViewById(ViewIds.viewGender);
        tvAboutMe = view.findViewById(ViewIds.viewAboutMe);
        tvState = view.findViewById(ViewIds.viewState);
        spinnerState = view.findViewById(ViewIds.spinnerState);
        ivProfilePic = view.findViewById(ViewIds.ivProfilePic);
        ivEditImage = view.findViewById(ViewIds.ivEditImage);
        rbFemale = view.findViewById(ViewIds.rbFemale);
        rbMale = view.findViewById(ViewIds.rbMale);
        btnProfileEdit = view.findViewById(ViewIds.btnProfileEdit);
        layoutBottomActionButtons = view.findViewById(ViewIds.layoutBottomActionButtons);
        radioGroup = view.findViewById(ViewIds.radioGroup);

        btnProfileEdit.setOnClickListener(this);
        tvBirth.setOnClickListener(this);
        view.findViewById(ViewIds.btnCancel).setOnClickListener(this);
        view.findViewById(ViewIds.btnSave).setOnClickListener(this);
        view.findViewById(ViewIds.ivEditImage).setOnClickListener(this);
        view.findViewById(ViewIds.btnLogin).setOnClickListener(this);

        // These listeners keep userGender in step with the radio buttons between saves.
        rbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userGender = isChecked ? GENDER_MALE : GENDER_FEMALE;
            }
        });
        rbFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userGender = isChecked ? GENDER_FEMALE : GENDER_MALE;
            }
        });
    }

    protected abstract boolean isDisableProfileEditSwitchOption();

    protected abstract boolean isFinishWhenEditCompleted();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // First stage: the picked image is cropped at once or, when reading it needs storage
        // permission, kept in mCropImageUri until onRequestPermissionsResult arrives with code
        // 201.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(activity, data);

                if (CropImage.isReadExternalStoragePermissionsRequired(activity, imageUri)) {

                    // request permissions and handle the result in onRequestPermissionsResult()
                    mCropImageUri = imageUri;
                    // Runtime permissions exist only above API 22, so on older versions no request
                    // is made.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                    }
                } else {
                    // no permissions required or already granted, can start crop image activity
                    startCropImageActivity(imageUri);
                }

            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Set for every crop result, including a cancelled one, so onResume skips the login
            // refresh and the form stays in edit mode.
            isProfileTypeEditable = true;
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                // The crop result is read only when the crop returned RESULT_OK.
                mCropImageUri = result.getUri();
                photoUri = mCropImageUri.toString();
                setImage(photoUri);

            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ViewIds.ivEditImage) {
            // Started from the activity, so the chooser's result arrives at the activity's
            // onActivityResult, which BaseProfileActivity forwards here.
            CropImage.startPickImageActivity(activity);

        } else if (v.getId() == ViewIds.btnProfileEdit) {
            // When a subclass returns true, it handles the edit button itself and this form does
            // not switch to edit mode.
            if (isDisableProfileEditSwitchOption()) {
                onEditButtonClicked();
            } else {
                enableTouch();
                enableViews();
            }

        } else if (v.getId() == ViewIds.btnSave) {
            // Clearing the flag lets onResume refresh the login UI again.
            isProfileTypeEditable = false;
            LoginUtil.hideKeyboard(activity);
            saveData();

        } else if (v.getId() == ViewIds.btnCancel) {
            isProfileTypeEditable = false;
            // Dropping photoUri discards a cropped photo that was not saved; setDataInViews then
            // reloads the stored one.
            photoUri = null;
            LoginUtil.hideKeyboard(activity);
            if (!isFinishWhenEditCompleted()) {
                disableTouch();
                disableViews();
                setDataInViews();
            } else {
                if (activity != null) {
                    activity.finish();
                }
            }

        } else if (v.getId() == ViewIds.viewBirth) {
            // to allow picking date only in edit mode
            if (btnProfileEdit.getVisibility() == View.GONE)
                openDateDialog();

        } else if (v.getId() == ViewIds.btnLogin) {
            // Starts login through LoginManager. When the user returns, onResume updates the
            // overlay.
            if (LoginManager.getInstance() != null){
                LoginManager.getInstance().loginFromActivity(activity, false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so a subclass can set fields such as the placeholder icon or
        // the rounded transform before any view exists.
        onProfileConfigurationUpdate();
        super.onCreate(savedInstanceState);
        initDataFromArgs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        view = inflater.inflate(getLayoutFile(), container, false);
        // Cached here so listeners and callbacks use the activity this view was created in.
        activity = getActivity();

        setupToolbar();

        initView();
        setDataInViews();
        // The starting mode comes from isProfileTypeEditable, which the arguments set in onCreate.
        if (isProfileTypeEditable) {
            enableTouch();
            enableViews();
        } else {
            disableTouch();
            disableViews();
        }
        handleRegProcess();
        // This is the abstract one-argument hook, not Fragment's two-argument onViewCreated, and
        // it runs after every view has been filled.
        onViewCreated(view);
        return view;
    }

    protected abstract void onEditButtonClicked();

    protected abstract void onEditModeUpdate(boolean isEnabled);

    protected abstract void onGetDataFromArguments(Bundle arguments);

    protected abstract void onLoginUpdateStatus(boolean isLoginComplete);

    protected abstract void onProfileConfigurationUpdate();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2011 restarts the image chooser once permission is granted; code 201 resumes
        // cropping the image held in mCropImageUri.
        if (requestCode == 2011) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                CropImage.startPickImageActivity(activity);

            } else {
                // permission denied
                LoginUtil.showToastCentre(activity, "Cancelling, required permissions are not granted");
            }
        }

        if (requestCode == 201) {
            // An empty grantResults array, as when the request is cancelled, is treated as denied.
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                // permission denied
                LoginUtil.showToastCentre(activity, "Cancelling, required permissions are not granted");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped in edit mode, so returning from the picker or cropper does not overwrite unsaved
        // edits with stored values.
        if (!isProfileTypeEditable) {
            updateLoginUi();
        }
        // Read on every resume, so the subclass also learns of a registration that completed while
        // another screen was in front.
        isRegComplete = LoginManager.getInstance().isRegComplete();
        onLoginUpdateStatus(isRegComplete);
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        builder = new StringBuilder();

        // CalendarView months are zero-based, so 1 is added. For example, year 1990, month 0 and
        // day 5 give 1990-01-05.
        builder.append(year).append(String.format(Locale.ENGLISH, "-%02d-", month + 1)).append(String.format(Locale.ENGLISH, "%02d", dayOfMonth));

        selectedDate = builder.toString();
        tvBirth.setText(selectedDate);
    }

    protected abstract void onViewCreated(View view);

    protected void openDateDialog() {
        // The dialog opens on today's date, not on the date already shown in tvBirth.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                builder = new StringBuilder();
                builder.append(y).append(String.format(Locale.ENGLISH, "-%02d-", m + 1)).append(String.format(Locale.ENGLISH, "%02d", d));
                selectedDate = builder.toString();
                tvBirth.setText(selectedDate);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Preferences are written before the remote update, so local values change even if success
     * comes back false. In that case the progress view is hidden and the form stays in edit mode.
     */
    protected void saveData() {
        showProgress();
        getDataInView();
        LoginUtil.updateProfileData(photoUri, new LoginUtil.OnRegistrationSync() {
            @Override
            public void OnRegistrationSync(boolean success) {
                hideProgress();
                if (success) {
                    if (!isFinishWhenEditCompleted()) {
                        disableTouch();
                        disableViews();
                        setDataInViews();
                    } else {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            }
        }, activity, false, hashCode());
    }


    protected void setDataInTextView(TextView view, String key) {
        String sharedValue = LoginSharedPrefUtil.getString(key);
        // The stored value, empty or not, replaces the view's current text.
        view.setText(sharedValue);

    }

    /**
     * Reloads every field, the spinner, the gender buttons and the photo from preferences,
     * discarding anything typed since the last save.
     */
    protected void setDataInViews() {
        setDataInTextView(tvEmail, "userEmail");
        setDataInTextView(tvName, "userName");
        setDataInTextView(tvPhone, "userPhone");
        setDataInTextView(tvBirth, "user_date_of_birth");
        setDataInTextView(tvAboutMe, "user_about_me");
        setDataInTextView(tvAddress, "userAddress");
        setDataInTextView(tvPinCode, "userPostalCode");

        handleSpinner();
        handleGender();
        String sharedValue = LoginSharedPrefUtil.getString("photoUrl");
        setImage(sharedValue);
    }

    /**
     * Uses placeHolderIcon and isRoundedTransform as they stand at the moment of the call.
     */
    protected void setImage(String sharedValue) {
        // Set the image from url
        LoginUtil.loadUserImage(sharedValue, ivProfilePic, placeHolderIcon, isRoundedTransform);
    }

    public void setPlaceHolderIcon(int placeHolderIcon) {
        this.placeHolderIcon = placeHolderIcon;
    }

    public void setRoundedTransform(boolean isRoundedTransform) {
        this.isRoundedTransform = isRoundedTransform;
    }

    /**
     * Back is handed to the activity's own back handling; tvActionBarTitle must be bound here
     * before updateTitle runs.
     */
    protected void setupToolbar() {
        view.findViewById(ViewIds.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        tvActionBarTitle = view.findViewById(ViewIds.tvActionBarTitle);
    }

    protected void showProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Crops to a square (ratio 1:1); the result comes back through the activity under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    protected void startCropImageActivity(Uri imageUri) {
        CropImage.ActivityBuilder builder = CropImage.activity(imageUri);
        builder.setAspectRatio(1, 1);
        builder.start(activity);
    }

    protected void updateTitle(String text) {
        tvActionBarTitle.setText(text);
    }
}
