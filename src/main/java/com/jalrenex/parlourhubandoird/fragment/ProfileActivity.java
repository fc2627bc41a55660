/*
 * Lets the signed-in user edit the stored profile and replace its picture. onCreate loads the
 * saved ProfileObject, sets up the views, a date-of-birth picker limited to between 69 and 18
 * years back, and a gender spinner whose choice is copied into a text field, then fills every
 * field through setProfile. Pressing update validates the fields and posts them as JSON through
 * the application's Volley queue; on success the edited values are written back to local storage,
 * observers are told to refresh, and the screen closes. The picture path runs from camera or
 * gallery, through runtime permission prompts, to a square crop, a compressed cached copy, local
 * storage and a multipart upload with Ion. objProfile is the in-memory state both paths change and
 * save back whole.
 */
package com.jalrenex.parlourhubandoird.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.common.DateConstant;
import com.jalrenex.parlourhubandoird.common.ImageConstant;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.common.StorageConstant;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.common.VolleyImageUtils;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.connection.TokenHandler;
import com.jalrenex.parlourhubandoird.object.ProfileObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The activity itself, used as the context for dialogs, permission calls and StoreUserData.
     */
    AppCompatActivity act;
    /**
     * Profile held in memory: loaded from StoreUserData, changed by the date listener, the update
     * response and the crop result, and saved back as a whole each time.
     */
    ProfileObject objProfile;
    CircleImageView imgProfile;
    AppCompatImageButton imgEdit;
    AppCompatButton btnUpdate;
    AppCompatEditText edtName, edtMobile, edtEmail, edtGender, edtDOB, edtCity;
    TextInputLayout placeMobile;
    /**
     * Guard so only one update request is in flight; set before sending and cleared in both the
     * response and the error listener.
     */
    boolean isLoading;
    String[] arrGender;
    ArrayAdapter<String> adapterGender;
    AppCompatSpinner spGender;

    DatePickerDialog datePickerDialog;
    /**
     * Date parts handed to the picker, with month zero-based as in Calendar; onDateSet overwrites
     * them with the chosen date.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult to tell a camera
     * result from a gallery pick.
     */
    private final int REQUEST_CAMERA = 1;
    private final int SELECT_FILE = 2;

    /**
     * Content URI given to the camera as EXTRA_OUTPUT; it is kept in a field because
     * onActivityResult crops the photo from this URI rather than from the returned intent.
     */
    private Uri picUri;
    String currentPhotoPath, selectedImagePath;
    Bitmap bmpBG;
    /**
     * Compressed cached image that uploadImage sends; it is set just before uploadImage is called.
     */
    File selectedFile;
    /**
     * Permission request codes matched in onRequestPermissionsResult; the combined code is used
     * for the first prompt from the picture edit button.
     */
    private static final int REQUEST_PERMISSION_WRITE_STORAGE = 111;
    private static final int REQUEST_PERMISSION_CAMERA = 112;
    private static final int REQUEST_PERMISSION_BOTH = 113;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Edit Profile");
        act = this;

        // Called before Constant.nWidth is read below to size the gender dropdown.
        Constant.setHeightWidth(this);

        objProfile = new StoreUserData().getUsers(act);

        imgProfile = findViewById(R.id.img_Edit_Profile_Profile);
        imgEdit = findViewById(R.id.img_Edit_Profile_Profile_Edit);
        btnUpdate = findViewById(R.id.btn_Edit_Profile_Update);

        edtName = findViewById(R.id.edt_Edit_Profile_Name);
        edtMobile = findViewById(R.id.edt_Edit_Profile_Mobile);
        edtEmail = findViewById(R.id.edt_Edit_Profile_Email);
        edtGender = findViewById(R.id.edt_Edit_Profile_Gender);
        edtDOB = findViewById(R.id.edt_Edit_Profile_DOB);
        edtCity = findViewById(R.id.edt_Edit_Profile_City);
        spGender = findViewById(R.id.sp_Edit_Profile_Gender);

        placeMobile = findViewById(R.id.place_Edit_Profile_Mobile);
        // The mobile number cannot be edited here, but it is still read and sent unchanged with
        // the update.
        placeMobile.setEnabled(false);

        // Today minus 18 years; this calendar becomes the picker's maximum date, so any chosen
        // birth date is at least 18 years back.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, -18);

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // An empty stored DOB has length 0 and keeps the 18-years-back default; otherwise the
        // picker opens on the stored date, parsed with the same strFormatDate that onDateSet
        // writes.
        if (objProfile.getDOB().length() > 0) {
            Calendar calDOB = Calendar.getInstance();
            calDOB.setTime(DateConstant.convertStringToDate(objProfile.getDOB(), DateConstant.strFormatDate));
            year = calDOB.get(Calendar.YEAR);
            month = calDOB.get(Calendar.MONTH);
            day = calDOB.get(Calendar.DAY_OF_MONTH);
        }

        datePickerDialog = new DatePickerDialog(this, myDateListener, year, month, day);
        // Shows only the spinner-style date fields and caps the selectable date at the
        // 18-years-back calendar.
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        // Today minus 69 years becomes the earliest selectable date, so the picker allows birth
        // dates from 69 to 18 years back.
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTime(new Date());
        minCalendar.add(Calendar.YEAR, -69);

        year = minCalendar.get(Calendar.YEAR);
        month = minCalendar.get(Calendar.MONTH);
        day = minCalendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());

        try {
            // Dropdown width is the screen width minus 20dp; catching NoSuchMethodError keeps
            // onCreate running if the method is not present at runtime.
            spGender.setDropDownWidth(Constant.nWidth - Constant.dpToPx(act, 20));
        }catch (NoSuchMethodError e){
            e.printStackTrace();
        }

        // The gender spinner's position is what gets sent and stored as gender; the text field
        // only mirrors the label for display and validation.
        arrGender = getResources().getStringArray(R.array.gender_list);

        adapterGender = new ArrayAdapter<String>(act, R.layout.row_spinner, arrGender);
        adapterGender.setDropDownViewResource(R.layout.row_spinner);
        spGender.setAdapter(adapterGender);
        spGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as no choice and clears the text field, so the gender
                // check in onClick fails until a real entry is picked.
                edtGender.setText((position == 0) ? "" : arrGender[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each of these views is handled in onClick, which switches on the view id.
        imgEdit.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        edtDOB.setOnClickListener(this);
        edtGender.setOnClickListener(this);
        edtCity.setOnClickListener(this);

        // Runs after the spinner has its adapter, so the stored gender position can be selected.
        setProfile();
    }

    /**
     * Runs when the user confirms a date: stores the picked parts, writes the DOB into objProfile
     * in strFormatDate, which is also what updateProfile sends, and shows it in edtDOB in the
     * display format. The new DOB stays in memory until a successful update saves the profile.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ProfileActivity.this.year = year;
            ProfileActivity.this.month = month;
            ProfileActivity.this.day = day;

            Calendar selected_day = Calendar.getInstance();
            // set changes only the date fields, leaving the current time of day, which formatting
            // with a date pattern then drops.
            selected_day.set(ProfileActivity.this.year, ProfileActivity.this.month, ProfileActivity.this.day);
            objProfile.setDOB(DateConstant.convertDateToString(selected_day.getTime(), DateConstant.strFormatDate));

            edtDOB.setText(DateConstant.convertDateToString(selected_day.getTime(), DateConstant.strFormatDateProfile));
        }
    };

    /**
     * Reloads the profile from storage, replacing the in-memory object, then copies each stored
     * value into its view.
     */
    private void setProfile() {
        objProfile = new StoreUserData().getUsers(act);

        // Glide shows the placeholder until the stored picture loads, then fits it to 200x200 by
        // centre-cropping; the stored value may be a remote URL or, after a crop, a local cache
        // path.
        Glide.with(getApplicationContext())
                .load(objProfile.getProfilePicUrl())
                .placeholder(R.drawable.ic_placeholder_user)
                .override(200, 200)
                .centerCrop()
                .into(imgProfile);

        edtName.setText(objProfile.getName());
        edtEmail.setText(objProfile.getEmail());
        edtMobile.setText(objProfile.getMobileNo());
        // Gender is stored as the spinner position; the selection then reaches edtGender through
        // the listener set in onCreate.
        spGender.setSelection(objProfile.getGender());
        // The DOB is kept in strFormatDate and only converted to the display format for the text
        // field.
        edtDOB.setText(DateConstant.changeDateFormat(objProfile.getDOB(), DateConstant.strFormatDate, DateConstant.strFormatDateProfile));
        edtCity.setText(objProfile.getCity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts like Back, so the screen closes without saving unsent edits.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order and the first failure shows its message and stops: a name of
            // more than two characters (so "Al" fails), an email that is empty or matches
            // Patterns.EMAIL_ADDRESS, then non-empty gender, DOB and city. Only when all pass and
            // a connection exists is the update sent.
            case R.id.btn_Edit_Profile_Update:
                if (edtName.length() <= 2) {
                    MyUtils.showAlertDialog(act, getString(R.string.name_validation));
                } else if (edtEmail.length() > 0 && !android.util.Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText().toString()).matches()) {
                    MyUtils.showAlertDialog(act, getString(R.string.email_validation));
                } else if (edtGender.length() <= 0) {
                    MyUtils.showAlertDialog(act, getString(R.string.gender_validation));
                } else if (edtDOB.length() <= 0) {
                    MyUtils.showAlertDialog(act, getString(R.string.dob_validation));
                } else if (edtCity.length() <= 0) {
                    MyUtils.showAlertDialog(act, getString(R.string.city_validation));
                } else {
                    if (NetworkUtil.getConnectivityStatus(act)) {
                        updateProfile();
                    } else {
                        MyUtils.showAlertDialog(act, getString(R.string.network));
                    }
                }
                break;
            case R.id.edt_Edit_Profile_DOB:
                if (datePickerDialog != null) {
                    datePickerDialog.show();
                }
                break;
            case R.id.edt_Edit_Profile_Gender:
                // The gender text field opens the spinner's own dropdown, whose listener fills the
                // field back.
                spGender.performClick();
                break;
            case R.id.img_Edit_Profile_Profile_Edit:
                // Changing the picture needs a camera on the device, then the runtime permissions,
                // and finally a connection because the chosen image is uploaded right away.
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    MyUtils.showAlertDialog(act, getString(R.string.camera_required_permission));
                } else if (ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION_BOTH);
                } else {
                    if (NetworkUtil.getConnectivityStatus(act)) {
                        selectImage();
                    } else {
                        MyUtils.showAlertDialog(act, getResources().getString(R.string.network));
                    }
                }
                break;
        }
    }

    private void updateProfile() {
        // A tap while a request is pending is ignored rather than queued.
        if (isLoading) {
            return;
        }

        isLoading = true;
        MyUtils.showProgress(act, getString(R.string.loading));

        JSONObject parameters = new JSONObject();

        try {
            parameters.put(ApiUrl.strParamUpdateProfileName, edtName.getText().toString().trim());
            parameters.put(ApiUrl.strParamUpdateProfileContactNo, edtMobile.getText().toString().trim());
            parameters.put(ApiUrl.strParamUpdateProfileEmail, edtEmail.getText().toString().trim());
            // Gender goes as the spinner position, and the DOB comes from objProfile in storage
            // format rather than from the displayed text.
            parameters.put(ApiUrl.strParamUpdateProfileGender, spGender.getSelectedItemPosition());
            parameters.put(ApiUrl.strParamUpdateProfileDOB, objProfile.getDOB());
            parameters.put(ApiUrl.strParamUpdateProfileCity, edtCity.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyUtils.Log("updateProfile Param : " + parameters.toString());

        JsonObjectRequest updateProfileJson = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlUpdateProfile, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Guard and progress dialog are cleared before anything else, so a later
                        // tap can send again whatever the outcome.
                        isLoading = false;
                        MyUtils.dismissProgress();
                        MyUtils.Log("updateProfile : " + response.toString());

                        if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {

                            // The DOB is not copied here because the date listener already put it
                            // into objProfile.
                            objProfile.setName(edtName.getText().toString().trim());
                            objProfile.setMobileNo(edtMobile.getText().toString().trim());
                            objProfile.setEmail(edtEmail.getText().toString().trim());
                            objProfile.setGender(spGender.getSelectedItemPosition());
                            objProfile.setCity(edtCity.getText().toString().trim());

                            // The stored user is removed and saved again with the edited object,
                            // then observers get nUserRefresh before the screen closes.
                            new StoreUserData().removeUser(act);
                            new StoreUserData().saveUser(act, objProfile);

                            JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nUserRefresh);

                            onBackPressed();
                        } else {
                            // A false status is passed to ResponseCodeHandler, which decides what
                            // to show; the screen stays open with the edits in place.
                            ResponseCodeHandler.checkCode(act, response, true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                MyUtils.Log("updateProfile error : " + error.toString());
                MyUtils.dismissProgress();
                // Network failures go to ResponseCodeHandler.checkNetworkCode after the guard and
                // progress are reset.
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the application's shared header map.
                return JalreNexApplication.getHeader();
            }
        };

        // Cancelling by the same tag before adding leaves at most this latest update request from
        // this screen in the queue.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nUpdateProfile);
        JalreNexApplication.getInstance().addToRequestQueue(updateProfileJson, RequestID.nUpdateProfile);
    }

    private void selectImage() {
        // Choices are matched by their label text in the click handler, so a label change must be
        // made in both places.
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                try {
                    if (items[item].equals("Take Photo")) {
                        // Without camera permission it only asks; the camera starts from
                        // onRequestPermissionsResult once granted.
                        if (ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CAMERA},
                                    REQUEST_PERMISSION_CAMERA);
                        } else {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                                File photoFile = null;
                                try {
                                    // If the temp file cannot be made, the IOException is logged,
                                    // photoFile stays null and nothing is started.
                                    photoFile = createImageFile();
                                } catch (IOException ex) {
                                    MyUtils.Log("IOException : " + ex.toString());
                                }

                                MyUtils.Log("photoFile : " + photoFile);

                                if (photoFile != null) {
                                    // The file is wrapped in a FileProvider content URI with the
                                    // authority in Constant.strProvider, and saved in picUri for
                                    // onActivityResult.
                                    picUri = FileProvider.getUriForFile(act, Constant.strProvider, photoFile);
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                                }
                            }
                        }
                    } else if (items[item].equals("Choose from Library")) {
                        // The gallery path asks for storage permission first; once granted,
                        // onRequestPermissionsResult opens the same picker.
                        if (ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_PERMISSION_WRITE_STORAGE);
                        } else {
                            // ACTION_PICK over external images, limited to image types and shown
                            // through a chooser; the picked URI comes back in the result intent.
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(
                                    Intent.createChooser(intent, "Select File"),
                                    SELECT_FILE);
                        }
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                } catch (android.content.ActivityNotFoundException e) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each case checks only the first grant result and does nothing on denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // After a storage grant the gallery picker opens straight away, as the library choice
            // would have.
            case REQUEST_PERMISSION_WRITE_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            SELECT_FILE);
                }
            }
            break;
            case REQUEST_PERMISSION_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // After a camera grant, the target is a timestamped file in the shared
                    // Pictures directory instead of the temp file. If that file cannot be made,
                    // picUri keeps its earlier value, and with none the camera is not started.
                    File photoFile = getOutputMediaFile();
                    if (photoFile != null) {
                        picUri = FileProvider.getUriForFile(act, Constant.strProvider, photoFile);
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (picUri != null)
                        startActivityForResult(cameraIntent, REQUEST_CAMERA);
                }
            }
            break;

            // After the combined prompt the edit button's click is run again, so the checks in
            // onClick are repeated with the new grants.
            case REQUEST_PERMISSION_BOTH: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imgEdit.callOnClick();
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Camera and gallery results each start a cropper
        // fixed to a square 4:4 ratio, whose result comes back here under CropImage's own request
        // code.
        if (resultCode == RESULT_OK) {
            // The camera result is read from picUri because the photo was written to that URI.
            if (requestCode == REQUEST_CAMERA && picUri != null) {
                Uri finalImageUri = picUri;
                CropImage.activity(finalImageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setFixAspectRatio(true)
                        .setAspectRatio(4, 4)
                        .start(this);
            } else if (requestCode == SELECT_FILE && data != null) {
                Uri finalImageUri = data.getData();
                CropImage.activity(finalImageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setFixAspectRatio(true)
                        .setAspectRatio(4, 4)
                        .start(this);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropped image's URI is turned into a file path; a null or empty path ends
                // the flow without changes.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                selectedImagePath = null;
                try {
                    selectedImagePath = StorageConstant.getPath(act, result.getUri());

                    if (selectedImagePath != null && selectedImagePath.length() > 0) {
                        File imgSource = new File(selectedImagePath);
                        // The compressed copy goes to a cache path chosen for the source file,
                        // with 800 and 800 as size limits and 90 as quality.
                        String imgDest = ImageConstant.getCachePath(act, imgSource);

                        try {
                            VolleyImageUtils.compress(selectedImagePath, imgDest, 800, 800, 90);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();

                        int scale = 1;
                        while (options.outWidth / scale / 2 >= 800
                                && options.outHeight / scale / 2 >= 800) {
                            scale *= 2;
                        }

                        options.inSampleSize = scale;
                        options.inJustDecodeBounds = false;
                        // The compressed copy is decoded so it can be shown at once, without
                        // waiting for the upload.
                        bmpBG = BitmapFactory.decodeFile(imgDest, options);

                        // On a good decode the picture is shown, the local cache path is saved as
                        // the profile picture, the stored user is replaced and observers
                        // refreshed; selectedFile must be set before uploadImage, which reads it.
                        if (bmpBG != null) {
                            imgProfile.setImageBitmap(bmpBG);
                            selectedFile = new File(imgDest);
                            objProfile.setProfilePicUrl(imgDest);

                            new StoreUserData().removeUser(act);
                            new StoreUserData().saveUser(act, objProfile);

                            JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nUserRefresh);
                            uploadImage();
                        }
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    MyUtils.Log("URISyntaxException  : " + e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    MyUtils.Log("Exception  : " + e.toString());
                }
            }
        }
    }

    /**
     * Returns a not yet created file in the public Pictures folder under the app name, called IMG_
     * with a second-level timestamp and .jpg; it returns null only when that folder cannot be
     * made.
     */
    private File getOutputMediaFile() {
        // External sdcard file location
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * createTempFile adds its own unique part between prefix and suffix and creates the file in
     * the app-specific Pictures folder; the path is kept in currentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Sends selectedFile as a multipart image/jpeg part with the Tokenkey header from
     * TokenHandler. Upload progress is only logged, and there is no guard against overlapping
     * uploads.
     */
    private void uploadImage() {
        MyUtils.Log(ApiUrl.strUrlUpdateProfilePic);
        Ion.with(act)
                .load(ApiUrl.strUrlUpdateProfilePic)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        MyUtils.Log(downloaded + " : " + total);
                    }
                })
                .setHeader("Tokenkey", TokenHandler.getToken())
                .setMultipartFile(ApiUrl.strParamProfilePicName, "image/jpeg", selectedFile)
                .asJsonObject()
                .setCallback(new FutureCallback<com.google.gson.JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, com.google.gson.JsonObject result) {
                        MyUtils.Log("onCompleted : " + result);

                        MyUtils.Log("onCompleted Exception : " + e);

                        // A null result, as when the request fails with an exception, shows a
                        // generic error; a true status asks observers for nRequestUserRefresh, and
                        // a false one shows the server's message.
                        if (result != null) {
                            if (result.get(ApiUrl.strStatus).getAsBoolean()) {
                                JalreNexApplication.getInstance().getObserver().setValue(ObserverID.nRequestUserRefresh);
                            } else {
                                MyUtils.showAlertDialog(act, result.get(ApiUrl.strMessage).getAsString());
                            }
                        } else {
                            MyUtils.showAlertDialog(act, getString(R.string.error));
                        }
                    }
                });
    }
}
