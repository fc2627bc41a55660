/*
 * Lets the user place a pin on a Google map, checks that point against a server delivery-area
 * endpoint, and returns the chosen latitude, longitude and address to the calling activity as a
 * result. onCreate reads a start position from the intent, starts the async map load and, when
 * online, fetches franchise locations into arrFranchise. Every pin, whether from a map tap, the
 * current-location button, an observer update or the start position, goes through addPin. addPin
 * swaps the single -100 entry in arrFranchise, redraws all markers and calls validateAddress,
 * whose reply sets isLatLongVerified for the select button. Missing permissions or GPS show
 * txtLocationAlert, and the permission and settings callbacks re-enter onMapReady once the map
 * exists.
 */
package com.jalrenex.parlourhubandoird.address;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jalrenex.parlourhubandoird.JalreNexApplication;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.LocationConstant;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.NetworkUtil;
import com.jalrenex.parlourhubandoird.common.ObserverID;
import com.jalrenex.parlourhubandoird.connection.ApiUrl;
import com.jalrenex.parlourhubandoird.connection.RequestID;
import com.jalrenex.parlourhubandoird.connection.ResponseCodeHandler;
import com.jalrenex.parlourhubandoird.connection.ResponseHandler;
import com.jalrenex.parlourhubandoird.object.FranchiseObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPickerActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, Observer {

    /**
     * Request code for the one permission request that asks for coarse and fine location together;
     * onRequestPermissionsResult matches on it.
     */
    private static final int PERMISSION_ACCESS_COARSE_LOCATION = 111;
    /**
     * Request code for the system location-settings screen opened by showGpsSettingsAlert, matched
     * in onActivityResult.
     */
    private static final int ACTION_LOCATION_SOURCE_SETTINGS = 1;

    AppCompatActivity act;
    JalreNexApplication application;

    GoogleMap mMap;
    private GoogleApiClient googleApiClient;

    TextView txtLocationAlert;
    AppCompatButton btnCurrent, btnSelect;

    /**
     * Last pinned point, first filled from the intent extras; addPin overwrites it, and the select
     * button returns it.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    /**
     * Starts false, and addPin sets it true after the first camera move, so only the first pin
     * recentres and zooms the map; later taps leave the camera where the user put it.
     */
    boolean isFirstTime;
    private String strAddress;

    /**
     * True only after the server accepted the current pin; validateAddress resets it to false
     * before each request, so a pin still being checked counts as unverified.
     */
    private boolean isLatLongVerified = false;
    /**
     * Becomes true after the first successful validation reply, so only later validations show a
     * progress dialog.
     */
    private boolean isCallApi = false;

    /**
     * Franchise locations from the server plus at most one entry with id -100 for the user's pin;
     * addMarkers redraws the map from this list.
     */
    ArrayList<FranchiseObject> arrFranchise = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Location");
        act = this;

        application = JalreNexApplication.getInstance();
        application.getObserver().addObserver(this);

        // A missing extra gives 0, and onMapReady treats lat 0 with long 0 as having no start
        // point, so it looks up the device location instead.
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("long", 0);

        txtLocationAlert = findViewById(R.id.txt_Map_LocationAlert);
        btnCurrent = findViewById(R.id.btn_Map_CurrentLocation);
        btnSelect = findViewById(R.id.btn_Map_Select);

        btnCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the location stored by LocationConstant rather than querying the device;
                // the null check skips taps made before onMapReady has run.
                if (mMap != null)
                    addPin(LocationConstant.getLat(act), LocationConstant.getLong(act));
            }
        });

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.Log(isLatLongVerified + " : " + latitude + " : " + longitude);
                // Only a server-confirmed point is returned; otherwise the caller gets
                // RESULT_CANCELED with an empty intent, even if a pin was placed.
                if (isLatLongVerified) {
                    Intent intent = new Intent();
                    intent.putExtra("lat", latitude);
                    intent.putExtra("long", longitude);
                    intent.putExtra("address", strAddress);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    setResult(RESULT_CANCELED, new Intent());
                    onBackPressed();
                }
            }
        });

        txtLocationAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alert text doubles as a retry button: it first asks for both permissions,
                // and once they are granted it checks GPS, either offering settings or hiding the
                // alert.
                if (ActivityCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(act, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ACCESS_COARSE_LOCATION);
                } else {
                    if (!LocationConstant.checkGPSProvider(act))
                        showGpsSettingsAlert();
                    else
                        txtLocationAlert.setVisibility(View.GONE);
                }
            }
        });

        // The alert shows when either permission is missing or the GPS provider is off, the same
        // conditions under which onMapReady does not enable tapping.
        if (ActivityCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(act, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || !LocationConstant.checkGPSProvider(act))
            txtLocationAlert.setVisibility(View.VISIBLE);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Without connectivity no franchise request is made, so arrFranchise holds only the pin
        // entry and no franchise circles are drawn.
        if (NetworkUtil.getConnectivityStatus(act))
            getFranchise();
    }

    /**
     * Posts the stored device location and, on a true status, appends the returned franchises to
     * arrFranchise before calling addMarkers; a false status goes to ResponseCodeHandler but still
     * redraws whatever the list holds.
     */
    private void getFranchise() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The query uses the saved location from LocationConstant, not the intent's start
            // point or any later pin.
            jsonObject.put(ApiUrl.strParamFranchiseLat, LocationConstant.getLat(act));
            jsonObject.put(ApiUrl.strParamFranchiseLng, LocationConstant.getLong(act));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyUtils.Log("getFranchise Param : " + jsonObject.toString());

        JsonObjectRequest mReg = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlFranchise, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.Log("getFranchise : " + response.toString());
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    JSONArray arr = ResponseHandler.getJSONArray(response, ApiUrl.strData);
                    arrFranchise.addAll(ResponseHandler.getFranchise(arr));
                } else {
                    ResponseCodeHandler.checkCode(act, response, true);
                }
                addMarkers();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("getFranchise Error : " + error.toString());
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };

        // Cancelling by RequestID before queueing keeps at most one franchise request in flight,
        // so a repeated call cannot append the same franchises twice from two replies.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetFranchise);
        JalreNexApplication.getInstance().addToRequestQueue(mReg, RequestID.nGetFranchise);
    }

    /**
     * Draws nothing until both the map is ready and the list is nonempty; when the franchise reply
     * arrives before onMapReady, markers first appear when addPin calls this again.
     */
    public void addMarkers() {
        MyUtils.Log("addMarker : " + arrFranchise.size() + " : " + (mMap == null));
        if (arrFranchise.size() > 0 && mMap != null) {
            // Clearing first removes the previous pin and circles, so each call rebuilds the whole
            // map from arrFranchise without duplicates.
            mMap.clear();
            for (int i = 0; i < arrFranchise.size(); i++) {
                FranchiseObject obj = arrFranchise.get(i);
                MarkerOptions markerOptions = addMarker(obj);
                mMap.addMarker(markerOptions);
                MyUtils.Log("addMarker : " + obj.getName());
            }
        }
    }

    private MarkerOptions addMarker(FranchiseObject obj) {
        LatLng place = new LatLng(obj.getLat(), obj.getLng());
        MarkerOptions markerOptions = new MarkerOptions().position(place);

        // Franchise markers carry their id as title; the picked pin (-100) gets a plain marker
        if (obj.getId() != -100) {
            markerOptions = new MarkerOptions().position(place).title(String.valueOf(obj.getId()));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_home));
            // Each franchise also gets a 3000 m circle; the colour strings carry alpha in the
            // first byte for the fill, as Color.parseColor reads #AARRGGBB.
            mMap.addCircle(new CircleOptions().center(place).radius(3000)
                    .strokeWidth(2)
                    .strokeColor(Color.parseColor("#195CA0"))
                    .fillColor(Color.parseColor("#334E94DC")));
        }

        return markerOptions;
    }

    /**
     * Maps a tapped marker back to its franchise by parsing the title as an id, for example title
     * "42" returns the list entry with id 42.
     */
    private FranchiseObject getMarkerObject(Marker marker) {
        FranchiseObject obj = new FranchiseObject();
        // The pin marker has no title, so it gets a new empty FranchiseObject rather than the -100
        // entry; the same happens when no id matches.
        if (marker.getTitle() != null && marker.getTitle().length() > 0) {
            for (int j = 0; j < arrFranchise.size(); j++) {
                FranchiseObject o = arrFranchise.get(j);
                int markerId = Integer.valueOf(marker.getTitle().length() > 0 ? marker.getTitle() : "0");
                if (o.getId() == markerId) {
                    obj = o;
                    break;
                }
            }
        }
        return obj;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        if (ActivityCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(act, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (LocationConstant.checkGPSProvider(act)) {
                // With a nonzero start point, which is true again after any earlier pin since
                // addPin writes these fields, the map re-pins and revalidates that point instead
                // of fetching a location.
                if (latitude == 0.0 && longitude == 0.0) {
                    getCurrentLocation();
                } else {
                    addPin(latitude, longitude);
                }

                // Reached only after both permission checks pass, which setMyLocationEnabled needs
                // to avoid a SecurityException.
                mMap.setMyLocationEnabled(true);
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mMap.getUiSettings().setZoomControlsEnabled(true);

                // Map taps are wired only when permissions and GPS are available, so without them
                // the user can pin only through the current-location button.
                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        addPin(latLng.latitude, latLng.longitude);
                    }
                });
            } else {
                txtLocationAlert.setVisibility(View.VISIBLE);
            }
        } else {
            txtLocationAlert.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Connects a GoogleApiClient so onConnected, onConnectionSuspended or onConnectionFailed takes
     * over; without permissions it requests them, and onRequestPermissionsResult calls back here
     * or into onMapReady.
     */
    public void getCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleApiClient = new GoogleApiClient.Builder(this, this, this)
                    .addApi(LocationServices.API).build();
            if (googleApiClient != null) {
                googleApiClient.connect();
            } else {
                LocationConstant.getCurrentLocation(act);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            // The last known location is saved through LocationConstant, not pinned here; a pin
            // follows only when update receives nLocationReceived or the user presses the
            // current-location button.
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    try {
                        LocationConstant.currentLat = location.getLatitude();
                        LocationConstant.currentLong = location.getLongitude();
                        MyUtils.Log("Lat Lng : " + location.getLatitude() + " : " + location.getLongitude());
                        LocationConstant.saveLocation(act, location.getLatitude(), location.getLongitude(), false);
                    } catch (NullPointerException e) {
                        LocationConstant.getCurrentLocation(act);
                    }
                }
            });
        } else {
            LocationConstant.getCurrentLocation(act);
        }

        // The client is needed only to reach onConnected, so it is disconnected once the location
        // request has been issued.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        LocationConstant.getCurrentLocation(act);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        LocationConstant.getCurrentLocation(act);
    }

    /**
     * Requires mMap to be set; every caller checks it or runs from onMapReady, and the parameters
     * shadow the fields until they are stored below.
     */
    private void addPin(double latitude, double longitude) {
        LatLng place = new LatLng(latitude, longitude);
        if (!isFirstTime) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15.0f));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
            isFirstTime = true;
        }

        // Removing the old pin entry before adding the new one keeps exactly one -100 entry in the
        // list, so addMarkers draws a single pin.
        for (int i = 0; i < arrFranchise.size(); i++) {
            FranchiseObject franchise = arrFranchise.get(i);
            if (franchise.getId() == -100) {
                arrFranchise.remove(i);
                break;
            }
        }

        FranchiseObject franchise = new FranchiseObject();
        franchise.setId(-100);
        franchise.setLat(latitude);
        franchise.setLng(longitude);
        franchise.setName("Your Current Location");
        arrFranchise.add(franchise);
        addMarkers();

        this.latitude = latitude;
        this.longitude = longitude;

        // The address is resolved before validation and is returned with the point even though
        // only the coordinates are sent to the server.
        strAddress = LocationConstant.getAddress(act, latitude, longitude);

        // Offline, the pin still moves but isLatLongVerified keeps its previous value, which may
        // be true from an earlier accepted point.
        if (NetworkUtil.getConnectivityStatus(act)) {
            validateAddress();
        } else {
            MyUtils.showAlertDialog(act, getString(R.string.network));
        }
    }

    /**
     * Posts the stored pin coordinates; a true status makes the point selectable and any other
     * status marks it rejected, with a dialog in both cases.
     */
    private void validateAddress() {
        if (isCallApi)
            MyUtils.showProgress(act, getString(R.string.loading));

        isLatLongVerified = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApiUrl.strParamValidateLocationLat, latitude);
            jsonObject.put(ApiUrl.strParamValidateLocationLng, longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyUtils.Log("validateAddress Param : " + jsonObject.toString());

        JsonObjectRequest mReg = new JsonObjectRequest(Request.Method.POST, ApiUrl.strUrlValidateFranchise, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyUtils.dismissProgress();
                MyUtils.Log("validateAddress : " + response.toString());
                if (ResponseHandler.getBool(response, ApiUrl.strStatus)) {
                    isLatLongVerified = true;
                    MyUtils.showAlertDialog(act, "Congrats!\n\nYour selected location is in our delivery area.\n\nInquiry Now.");
                } else {
                    isLatLongVerified = false;
                    MyUtils.showAlertDialog(act, "Sorry to say you!\n\nYour current location is not in our delivery area.");
                }
                // Set only on a successful reply, so after a network error the next validation
                // again runs without a progress dialog.
                isCallApi = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.Log("validateAddress error : " + error.toString());
                MyUtils.dismissProgress();
                ResponseCodeHandler.checkNetworkCode(act, error, true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return JalreNexApplication.getHeader();
            }
        };

        // Cancelling by RequestID means that when the user taps twice quickly only the second
        // point's reply is delivered, so isLatLongVerified always matches the latest pin.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nValidateLocation);
        JalreNexApplication.getInstance().addToRequestQueue(mReg, RequestID.nValidateLocation);
    }

    /**
     * The positive button opens the system location settings for a result, and onActivityResult
     * then re-runs the map setup whatever the user changed.
     */
    public void showGpsSettingsAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
        alertDialogBuilder.setTitle("GPS");
        alertDialogBuilder.setMessage("We couldn’t get your position because GPS is turned off. Please turn on GPS to get coupons around you.");

        alertDialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), ACTION_LOCATION_SOURCE_SETTINGS);
            }
        });

        // on pressing cancel button
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MyUtils.Log("onActivityResult : " + resultCode + " : " + requestCode);
        // RESULT_OK and RESULT_CANCELED are handled the same way; other result codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Both result codes check again whatever the user did in Settings: a ready map is
                // set up anew, otherwise a new location request is made.
                case ACTION_LOCATION_SOURCE_SETTINGS:
                    if (mMap != null) onMapReady(mMap); else getCurrentLocation();
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case ACTION_LOCATION_SOURCE_SETTINGS:
                    if (mMap != null) onMapReady(mMap); else getCurrentLocation();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_ACCESS_COARSE_LOCATION) {
            // Both coarse and fine location must be granted, as getCurrentLocation and onMapReady
            // ask; a map that is already ready gets its taps and location layer now.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (mMap != null) onMapReady(mMap); else getCurrentLocation();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like back, so the caller gets whatever result the
            // select button set, or the default if none was set.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both tagged requests keeps their listeners from showing dialogs on this
        // activity after it is destroyed, and removing the observer stops update from calling
        // addPin on a map that no longer exists.
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nValidateLocation);
        JalreNexApplication.getInstance().cancelPendingRequests(RequestID.nGetFranchise);
        application.getObserver().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (application.getObserver().getValue() == ObserverID.nLocationReceived) {
            if (mMap != null)
                addPin(LocationConstant.getLat(act), LocationConstant.getLong(act));
        }
    }

    /**
     * Builds the whole info window for a tapped marker, filled from the franchise that
     * getMarkerObject finds.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * One inflated view is reused for every marker, with its child views held in a ViewHolder
         * tag so they are looked up once.
         */
        View v;

        @Override
        public View getInfoWindow(Marker marker) {
            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                v = act.getLayoutInflater().inflate(R.layout.row_map_window_new, null);
                holder.txtTitle = v.findViewById(R.id.txt_row_Map_Window_Name_New);
                holder.txtValid = v.findViewById(R.id.txt_row_Map_Window_Valid_New);
                holder.imgDown = v.findViewById(R.id.img_row_Map_Window_Down_New);
                holder.txtTitle.setTypeface(JalreNexApplication.tazRegular);
                holder.txtValid.setTypeface(JalreNexApplication.tazRegular);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            FranchiseObject obj = getMarkerObject(marker);
            holder.txtTitle.setText(obj.getName());
            // The address line is hidden when empty or null, which includes the pin marker since
            // its lookup yields a new object.
            if (obj.getAddress() != null && obj.getAddress().length() > 0) {
                holder.txtValid.setText(obj.getAddress());
                holder.txtValid.setVisibility(View.VISIBLE);
            } else {
                holder.txtValid.setText(obj.getAddress());
                holder.txtValid.setVisibility(View.GONE);
            }
            return v;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        private class ViewHolder {
            protected TextView txtTitle, txtValid;
            protected ImageView imgDown;
        }
    }
}
