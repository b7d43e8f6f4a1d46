/*
 * Lets the user create an account: a form with fixed fields, country/state/city spinners filled
 * from the local location table, custom profile fields built from database definitions, and a
 * Google Map pin set from the device location or a place search. On submit, the input is validated
 * against the local database. The account, an account JSON record and an address JSON record are
 * then stored locally. When the network is up, both records are posted to the server, and the
 * result codes update local upload state. Custom field values follow in a second save and upload.
 * The single guid made in onCreate ties all of these rows together, and the marker's position at
 * submit time becomes the saved location.
 */
package garmevo.infogeonlib.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.database.AppDatabaseDao;
import model.Account;
import model.AccountField;
import model.AccountFieldValue;
import model.AccountRecord;
import model.Country;
import parser.PlaceAutocompleteParser;
import parser.PlaceDetailsParser;
import util.AppUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import api.InfoCaptureApi;

/**
 * Handles clicks for both the submit button and the account name field, and receives the map
 * through OnMapReadyCallback once getMapAsync completes.
 */
public class AddAccountsActivity extends AppCompatActivity implements View.OnClickListener,OnMapReadyCallback{

    CustomFontEditTextView accountNameField;
    CustomFontEditTextView masterNameField,websiteField,emailField,contactNoField,addressOneField,
            addressTwoField,customerIdField,facebookField,linkedinField,twitterField;
    Button submitButton;
    ImageView accountIdIcon,masterIdIcon;
    ImageView backButton,transparentOverlay,clearSearchIcon;
    /**
     * Filled from the "Country_List" table. countryIds maps a location name to its id and serves
     * the country, state and city spinners alike, because all three levels are rows of that same
     * table.
     */
    HashMap countryLabels = new HashMap();
    HashMap countryIds = new HashMap();
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * Time of the last accepted submit click, from SystemClock.elapsedRealtime, used for a
     * one-second debounce.
     */
    private long lastClickTime = 0;
    private GoogleMap googleMap;
    private String fontName;
    Typeface typeface;
    private ArrayAdapter fieldAdapter;
    /**
     * Hold the generated text inputs and spinners in fieldDefinitions order. saveProfileFields
     * walks fieldDefinitions with one counter per list, so these lists must be filled in the same
     * order that buildProfileFields uses.
     */
    List customFieldViews=new ArrayList();
    List dropdownFieldViews=new ArrayList();
    /**
     * getProfileFields("") returns the option rows of every field, getProfileFields("0") returns
     * the field definitions shown on screen, and savedFieldValues holds the values already stored
     * under this guid.
     */
    List<AccountField> allFieldOptions=new ArrayList<AccountField>();
    List<AccountField> fieldDefinitions=new ArrayList<AccountField>();
    List<AccountFieldValue> savedFieldValues=new ArrayList<AccountFieldValue>();
    /**
     * Written by the worker thread in fetchCurrentLocation; marker is the pin whose position
     * submitAccount and saveAccountLocally store as "lat,lng", or "0" when there is no pin.
     */
    LatLng currentLatLng = null;
    Marker marker;
    LocationManager locationManager;
    LocationListener locationListener;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * location thread run where map calls are allowed.
     */
    Handler handler = new Handler();
    /**
     * Title of the current-location pin, and the fallback text that reverseGeocode returns.
     */
    String currentAddress = "Your Location";
    Tracker tracker;
    String guid;
    /**
     * Taken from AppUtils.getHeaders and sent as the X-CSRF-Token and Cookie headers on every
     * upload POST.
     */
    private String cookie, csrfToken;
    AutoCompleteTextView mapSearchField;
    Spinner stateSpinner,countrySpinner,citySpinner;
    RelativeLayout rootLayout;
    AppDatabaseDao database;
    AutocompleteTask autocompleteTask;
    private boolean isSearchEnabled=true;
    private boolean isAddressEditable=true;
    ArrayAdapter countryAdapter,stateAdapter,cityAdapter;
    LinearLayout.LayoutParams spinnerParams;
    TableRow.LayoutParams rowParams;
    LinearLayout fieldContainer;
    SuggestionsTask suggestionsTask;
    ScrollView scrollView;

    /**
     * Static, so these maps belong to the class and outlive any one screen while the process
     * lives. selectedFieldIndexes maps a spinner's field id to its selected position plus one;
     * fieldOptions maps a field id to its optionId-to-name map.
     */
    static LinkedHashMap selectedFieldIndexes=new LinkedHashMap();
    static LinkedHashMap fieldOptions=new LinkedHashMap();
    /**
     * Set-up order matters here. Views are bound first; then guid, headers and the country maps
     * are loaded. Location permission is requested before the map is requested, so updates may
     * already be running when onMapReady fires. The typeface is loaded before the spinner adapters
     * that draw with it, and the layout params are made before buildProfileFields reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_accounts);

        // Swaps the action bar title for a custom-font TextView that copies the current title
        // text, keeping the up arrow through DISPLAY_HOME_AS_UP.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        CustomFontTextView title = new CustomFontTextView(getApplicationContext());
        title.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        title.setText(actionBar.getTitle());
        title.setTextColor(getResources().getColor(R.color.testColor));
        title.setTextSize(20);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(title);
        database = new AppDatabaseDao(this);
        rootLayout = (RelativeLayout)findViewById(R.id.full_layout);
        accountNameField =(CustomFontEditTextView)findViewById(R.id.ed_account_name);
        customerIdField =(CustomFontEditTextView)findViewById(R.id.ed_customer_id);
        masterNameField =(CustomFontEditTextView)findViewById(R.id.ed_master_name);
        websiteField =(CustomFontEditTextView)findViewById(R.id.ed_website);
        emailField =(CustomFontEditTextView)findViewById(R.id.ed_email);
        contactNoField =(CustomFontEditTextView)findViewById(R.id.ed_contact_no);
        contactNoField.setInputType(InputType.TYPE_CLASS_NUMBER);
        addressOneField =(CustomFontEditTextView)findViewById(R.id.ed_address_one);
        addressTwoField =(CustomFontEditTextView)findViewById(R.id.ed_address_two);
        accountIdIcon =(ImageView)findViewById(R.id.im_acc_id);
        masterIdIcon =(ImageView)findViewById(R.id.im_master_id);
        backButton =(ImageView)findViewById(R.id.im_back_button);
        countrySpinner =(Spinner)findViewById(R.id.ed_country);
        stateSpinner =(Spinner)findViewById(R.id.ed_state);
        citySpinner =(Spinner)findViewById(R.id.ed_city);
        scrollView =(ScrollView)findViewById(R.id.scLay);
        mapSearchField=(AutoCompleteTextView)findViewById(R.id.ed_map_search);
        // With a threshold of 1, the suggestion list can open after the first typed character.
        mapSearchField.setThreshold(1);
        clearSearchIcon =(ImageView)findViewById(R.id.clear_image);
        transparentOverlay =(ImageView)findViewById(R.id.transparent_image);
        facebookField =(CustomFontEditTextView)findViewById(R.id.ed_facebook);
        linkedinField =(CustomFontEditTextView)findViewById(R.id.ed_linkedin);
        twitterField =(CustomFontEditTextView)findViewById(R.id.ed_twitter);
        submitButton = (Button)findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        tracker = ((GoogleAnalyticsApplication) this.getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        // One guid per screen. The Account, both AccountRecords, the field record and every
        // AccountFieldValue carry it, and later lookups such as getAccounts(guid) depend on it.
        guid= AppUtils.getGuid();
        HashMap headerproperty= AppUtils.getHeaders(AddAccountsActivity.this);
        cookie= (String) headerproperty.get("Cookie");
        csrfToken= (String) headerproperty.get("token");
        // Both maps come from the same table; only countryIds is read later, to turn a selected
        // spinner label into its id.
        countryLabels = database.getLocationNames("Country_List");
        countryIds = database.getLocationIds("Country_List");

        requestLocationPermission();

        // The map loads asynchronously. onMapReady then calls setupMap, which starts the
        // current-location lookup.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        fontName= getResources().getString(R.string.gotham_book);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
        loadCountrySpinners();

        // fieldContainer, rowParams and spinnerParams must be set before buildProfileFields runs,
        // because it reads all three.
        fieldContainer=(LinearLayout)findViewById(R.id.linearMain);
        rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        // Width fills the parent and height is 30 pixels, since LayoutParams take raw pixels.
        spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,30);

        // loadFieldData fills the three field lists that buildProfileFields reads, so these calls
        // must stay in this order.
        loadFieldData();
        buildProfileFields();


        // Routes a tap on the account name to onClick, which clears any error shown on the field.
        accountNameField.setOnClickListener(this);

        // Each info icon opens a dialog with a fixed help text and does nothing else.
        accountIdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showInfoDialog(AddAccountsActivity.this, "Please enter the account id provided by your admin.", "Account Id");
            }
        });
        masterIdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showInfoDialog(AddAccountsActivity.this, "Please enter the master account name provided by your admin.", "Master Account");
            }
        });
        // Leaves the screen with its own slide animation, set after onBackPressed has set the exit
        // animation.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                AddAccountsActivity.this.overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
            }
        });

        // Empties the search box and restores the search icon; the TextWatcher below fires for
        // this change as well.
        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapSearchField.setText("");
                clearSearchIcon.setImageResource(R.drawable.ic_action_search);
            }
        });

        try{
            // The transparent image lies over the map inside the ScrollView. On down and move it
            // stops the ScrollView from taking the gesture and returns false, so the event reaches
            // the map underneath and the map can pan.
            transparentOverlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Disallow ScrollView to intercept touch events.
                            scrollView.requestDisallowInterceptTouchEvent(true);
                            // Disable touch on transparent view (return false)
                            return false;

                        // On lift, scrolling of the form is allowed again, and the up event is
                        // consumed.
                        case MotionEvent.ACTION_UP:
                            // Allow ScrollView to intercept touch events.
                            scrollView.requestDisallowInterceptTouchEvent(false);
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            scrollView.requestDisallowInterceptTouchEvent(true);
                            return false;

                        default:
                            return true;
                    }
                }
            });

            // Each text change starts a place suggestion request. Network availability is checked
            // first, then location providers, and isLocationEnabled shows the GPS dialog when both
            // providers are off, so that dialog can appear once per keystroke.
            mapSearchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (AppUtils.isNetworkAvailable(AddAccountsActivity.this)) {
                        if (isLocationEnabled()) {
                            // AutocompleteTask fetches the raw JSON and then chains into
                            // SuggestionsTask, which parses it and sets the dropdown adapter.
                            autocompleteTask = new AutocompleteTask();
                            autocompleteTask.execute(s.toString());
                        }
                    } else {
                        AppUtils.showMessage(AddAccountsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shows the clear icon only while the box holds non-blank text; whitespace
                    // alone counts as empty.
                    if (s.toString().trim().length() > 0) {
                        clearSearchIcon.setImageResource(R.drawable.ic_clear_search);
                    } else {
                        clearSearchIcon.setImageResource(R.drawable.ic_action_search);
                    }
                }
            });

            mapSearchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // Items are the HashMaps built by PlaceAutocompleteParser and given to the
                    // SimpleAdapter, so the "reference" key is read from the chosen map and passed
                    // to PlaceDetailsTask.
                    HashMap hm = (HashMap) adapterView.getItemAtPosition(position);

                    String reference = (String)hm.get("reference");

                    PlaceDetailsTask placeDetailsTask = new PlaceDetailsTask();

                    // Starting Place Details Task
                    placeDetailsTask.execute(reference);

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Keeps the map in a field for setupMap, PlaceDetailsTask and the posted marker runnable; none
     * of them can run map code before this point.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Map is ready

        this.googleMap = googleMap;

        setupMap();
    }

    /**
     * Configures the map display, starts the current-location lookup on a separate thread, and
     * listens for pin drags.
     */
    public void setupMap(){

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        googleMap.setTrafficEnabled(true);

        googleMap.setIndoorEnabled(true);

        googleMap.setBuildingsEnabled(true);

        // Enable zooming controls
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // fetchCurrentLocation calls the blocking Geocoder, so it runs off the main thread and
        // posts its map changes back through the handler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchCurrentLocation();
            }
        });
        thread.start();

        // When a drag ends, the camera centres on the pin. The pin's new position is what
        // submitAccount later reads through marker.getPosition, so dragging changes the saved
        // location.
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker arg0) {
                Log.i("System out", "onMarkerDrag...");
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onMarkerDragEnd(Marker arg0) {
                Log.d("System out", "onMarkerDragEnd..." + arg0.getPosition().latitude + "..." + arg0.getPosition().longitude);

                googleMap.animateCamera(CameraUpdateFactory.newLatLng(arg0.getPosition()));
            }

            @Override
            public void onMarkerDragStart(Marker arg0) {
                Log.d("System out", "onMarkerDragStart..."+arg0.getPosition().latitude+"..."+arg0.getPosition().longitude);
            }
        });

    }

    /**
     * Looks up a chosen suggestion's coordinates and address through the Places details service,
     * then replaces the map pin with one at that place.
     */
    private class PlaceDetailsTask extends AsyncTask<String, Void, List<HashMap<String,String>>> {

        // Invoked by execute() method of this object
        @SuppressWarnings("unchecked")
        @Override
        protected List<HashMap<String,String>> doInBackground(String... ref) {

            // Builds the query from the suggestion's reference, then passes the full Places URL
            // through InfoCaptureApi.url before fetching it with readUrl.
            String result= "reference="+ref[0];
            result =result+ "&sensor=false&key=YOUR_GOOGLE_API_KEY";

            String url = InfoCaptureApi.url("https://maps.googleapis.com/maps/api/place/details/json?"+result);
            List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

            // Any failure in fetching or parsing is logged and leaves data as an empty list, so
            // onPostExecute then changes nothing.
            try {
                // Fetching the data from web service in background
                String response = readUrl(url);

                PlaceDetailsParser placeDetailsParser = new PlaceDetailsParser();
                JSONObject jsonObject = new JSONObject(response);

                List<HashMap<String, String>> mapList = placeDetailsParser.parse(jsonObject);

                data = mapList;

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        // Executed after the complete execution of doInBackground() method
        @Override
        protected void onPostExecute(List<HashMap<String,String>> list){

            // Only the first parsed result is used. Clearing the map removes the current-location
            // pin, and the new pin is stored in marker, so a submit saves the searched place.
            try{
                if (list.size() > 0) {
                    HashMap<String, String> hashMap = list.get(0);

                    // Clears all the existing markers
                    googleMap.clear();

                    // Double.parseDouble throws if "lat" or "lng" is missing, and the catch below
                    // then leaves the map as already cleared.
                    double lat = Double.parseDouble(hashMap.get("lat"));

                    double lng = Double.parseDouble(hashMap.get("lng"));

                    String name = hashMap.get("formatted_address");

                    LatLng latLng = new LatLng(lat, lng);

                    marker = googleMap.addMarker(new MarkerOptions().position(latLng)
                            .title(name));
                    marker.setDraggable(true);

                    marker.showInfoWindow();

                    // moveCamera right after the animation sets the final view to the place at
                    // zoom level 18.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Replaces the default exit transition with no enter animation and the slide-out animation.
     */
    public void onBackPressed() {
        super.onBackPressed();
        AddAccountsActivity.this.overridePendingTransition(0, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onDestroy() {
        // The updates requested by startLocationUpdates end with the screen.
        if (locationListener != null) {
            // locationManager was assigned in startLocationUpdates whenever locationListener
            // exists, since both are set there together.
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Submit is debounced, disabled while saving and run in order: validate, save the account,
     * then save custom fields. The account name tap only clears the validation error.
     */
    @Override
    public void onClick(View v) {
    if(v.getId()==R.id.submit) {
        // A click less than 1000 ms after the last accepted one is ignored; for example, clicks at
        // 5000 ms and 5600 ms differ by 600, so the second is dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
        } else {
            lastClickTime = SystemClock.elapsedRealtime();

            // The button stays disabled on success because the activity finishes. It is enabled
            // again on validation failure here, and in the catch blocks of the save methods.
            submitButton.setEnabled(false);
            boolean isCheck = validateInput();
            if (isCheck) {
                AccountState.changed = true;
                submitAccount();
                // finish() inside saveAccountLocally does not stop this method, so custom fields
                // are still saved in the same click whenever definitions exist.
                if(fieldDefinitions.size()>0) {

                    saveProfileFields();
                }
            } else {
                submitButton.setEnabled(true);
            }
        }
    }else if(v.getId()==R.id.ed_account_name){
        accountNameField.setError(null);
        accountNameField.setFocusable(true);
    }
    }

    /**
     * Returns true without inflating anything, so the options menu holds no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * The action bar up arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }


    /**
     * Checks run in a fixed order and the first failure shows a snackbar and returns false. A
     * duplicate name and customer id pair, or a known customer id, is rejected; an email is
     * checked when given, and the website only when the email is empty.
     */
    private boolean validateInput() {
        try{

            List existingAccountIds =database.getAccountIds("",accountNameField.getText().toString().trim());

            List accounts =database.getAccounts("");

            System.out.println("acc ids>>"+existingAccountIds);


            // findAccount returns an empty string when no account matches this name and customer
            // id, and that is the only result that lets validation go on.
            String accIdCheck =database.findAccount("",accountNameField.getText().toString().trim(),customerIdField.getText().toString().trim());

            if(accountNameField.getText().toString().equals("")){

                showSnackbar("Account Name field should not be empty.");

                return false;
            }else if(accIdCheck.equals("")) {

            }else{
                showSnackbar("This account is already exists.");
                return false;
            }

            // An empty customer id skips the duplicate check entirely.
            if(!customerIdField.getText().toString().trim().equals("")) {

                if(existingAccountIds.contains(customerIdField.getText().toString().trim())) {

                    showSnackbar("This account id is already exists.");
                    return false;
                }else{
                    
                }
            }else{
                
            }

            // Emails go through AppUtils.isValidEmail. The else branch checks the website against
            // Android's WEB_URL pattern, so a website is only checked when no email is entered.
            if(!emailField.getText().toString().equals("")){

                if(!AppUtils.isValidEmail(emailField.getText().toString().trim())){
                    showSnackbar("Account email Id field is invalid.");
                    return false;
                }else{

                }
            }else{

                if(!websiteField.getText().toString().equals("")){
                    Pattern URL_PATTERN = Patterns.WEB_URL;

                    if(URL_PATTERN.matcher(websiteField.getText().toString().trim()).matches()){

                    }else{
                        showSnackbar("Account website url field is invalid.");
                        return false;
                    }

                }else{
                    // With both email and website empty, validation passes here.
                    return true;
                }
            }
        }catch (Exception e){

        }

        // Reached when every check passes, and also when any call above throws, because the catch
        // block is empty.
        return true;

    }

    /**
     * Builds one Account from the form and inserts it. Server-side fields start at "0": status,
     * account id, and location ids with no match. The long returned by insertAccounts is then
     * passed on as the record id for the JSON records.
     */
    private void submitAccount(){

        try {

            // Passed to insertAccounts along with the new account.
            List accountGuids = database.getAccountGuids();

            List<Account> newAccounts = new ArrayList<Account>();
            Account account = new Account();
            account.setAccountName(accountNameField.getText().toString().trim());
            account.setEmail(emailField.getText().toString().trim());
            account.setContactNo(contactNoField.getText().toString().trim());
            account.setCustomerId(customerIdField.getText().toString().trim());
            account.setMasterAccountName(masterNameField.getText().toString().trim());
            account.setWebsite(websiteField.getText().toString().trim());
            account.setNotes("");
            account.setFacebookUrl(facebookField.getText().toString().trim());
            account.setLinkedinUrl(linkedinField.getText().toString().trim());
            account.setTwitterUrl(twitterField.getText().toString().trim());
            account.setStatus("0");
            account.setGuid(guid);
            account.setAddressOne(addressOneField.getText().toString().trim());
            account.setAddressTwo(addressTwoField.getText().toString().trim());
            // Each spinner's selected label is turned into an id through countryIds; a label with
            // no entry is stored as "0". For example, a city label mapped to 305 is stored as
            // "305".
            if(countryIds.get(citySpinner.getSelectedItem().toString())!=null)
                account.setCity(String.valueOf(countryIds.get(citySpinner.getSelectedItem().toString())));
            else
                account.setCity("0");

            if(countryIds.get(stateSpinner.getSelectedItem().toString())!=null)
                account.setState(String.valueOf(countryIds.get(stateSpinner.getSelectedItem().toString())));
            else
                account.setState("0");

            if(countryIds.get(countrySpinner.getSelectedItem().toString())!=null)
                account.setCountry(String.valueOf(countryIds.get(countrySpinner.getSelectedItem().toString())));
            else
                account.setCountry("0");

        // Stored as "latitude,longitude" text, for example "12.5,77.25", or "0" when no pin
        // exists.
        if(marker!=null&&marker.getPosition()!=null)
            account.setLatLng(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        else
            account.setLatLng("0");

            account.setAccountId("0");

            newAccounts.add(account);
            // The returned value becomes the record id of both JSON records and of the later
            // upload updates; for example, 42 becomes "42" here and is parsed back to 42.
            long resultStatus=database.insertAccounts(newAccounts,accountGuids);
            saveAccountLocally(String.valueOf(resultStatus));
        }catch (Exception e){
            submitButton.setEnabled(true);
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                            // to be used in reporting the exception.
                            .getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }

    }

    /**
     * Stores two local records for the new account, each a JSON object {"data": {...}}: account
     * details, and address plus social links. Both are written before any upload, so they exist
     * locally even offline. When online, both are posted, and the activity finishes either way.
     */
    private void saveAccountLocally(String result) {
        try{

            JSONObject accountData=new JSONObject();
            accountData.put("account_name",accountNameField.getText().toString().trim());
            accountData.put("customer_id",customerIdField.getText().toString().trim());
            accountData.put("master_account_name",masterNameField.getText().toString().trim());
            accountData.put("email",emailField.getText().toString().trim());
            accountData.put("contact_no",contactNoField.getText().toString().trim());
            accountData.put("website",websiteField.getText().toString().trim());
            accountData.put("guid", guid);

            JSONObject accountPayload=new JSONObject();
            accountPayload.put("data",accountData);


            AccountRecord accountRecord =new AccountRecord();
            accountRecord.setAccountName(accountNameField.getText().toString().trim());
            accountRecord.setData(accountPayload.toString());
            // result comes from a long; a value outside int range makes parseInt throw, and the
            // catch below then handles it.
            accountRecord.setRecordId(Integer.parseInt(result));
            accountRecord.setDate(AppUtils.getCurrentDate());
            accountRecord.setStatus("0");
            accountRecord.setGuid(guid);

            database.addAccountRecord(accountRecord);

            JSONObject addressData=new JSONObject();
            addressData.put("guid", guid);
            addressData.put("street", addressOneField.getText().toString().trim());
            addressData.put("locality", addressTwoField.getText().toString().trim());
            // Location ids are resolved exactly as in submitAccount, so the address JSON and the
            // Account row carry the same ids.
            if(countryIds.get(countrySpinner.getSelectedItem().toString())!=null) {
                addressData.put("country", String.valueOf(countryIds.get(countrySpinner.getSelectedItem().toString())));
            }else{
                addressData.put("country", "0");
            }
            if(countryIds.get(stateSpinner.getSelectedItem().toString())!=null) {

                addressData.put("state", String.valueOf(countryIds.get(stateSpinner.getSelectedItem().toString())));
            }else{
                addressData.put("state","0");
            }
            if(countryIds.get(citySpinner.getSelectedItem().toString())!=null) {

                addressData.put("city", String.valueOf(countryIds.get(citySpinner.getSelectedItem().toString())));
            }else{
                addressData.put("city","0");
            }
            if(marker!=null&&marker.getPosition()!=null) {

                addressData.put("lat_lng", marker.getPosition().latitude + "," + marker.getPosition().longitude);
            }else{
                addressData.put("lat_lng","0");
            }
            addressData.put("account_fburl", facebookField.getText().toString().trim());
            addressData.put("account_linkedurl", linkedinField.getText().toString().trim());
            addressData.put("account_twitterurl", twitterField.getText().toString().trim());



            JSONObject addressPayload=new JSONObject();
            addressPayload.put("data",addressData);

            AccountRecord addressRecord = new AccountRecord();
            addressRecord.setAccountName(accountNameField.getText().toString().trim());
            addressRecord.setData(addressPayload.toString());
            addressRecord.setRecordId(Integer.parseInt(result));
            addressRecord.setDate(AppUtils.getCurrentDate());

            database.addAddressRecord(addressRecord);

            // The uploads run asynchronously. The result dialog and finish() happen right away,
            // and the upload callbacks still update the database when the responses arrive.
            if (AppUtils.isNetworkAvailable(AddAccountsActivity.this)) {
                uploadAccount(accountPayload.toString(), Integer.parseInt(result));
                uploadAddress(addressPayload.toString(), Integer.parseInt(result));

                AppUtils.showResultDialog(AddAccountsActivity.this, "You have successfully added account.", "Success");
                finish();
            }else{
                AppUtils.showResultDialog(AddAccountsActivity.this, "Hi! Looks like you are not connected. We will send it to the server the next time you connect.", "No internet");
                finish();
            }
            }catch (Exception e){
            submitButton.setEnabled(true);
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                            // to be used in reporting the exception.
                            .getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }

    }

    /**
     * Reuses the delete-confirmation layout as a location prompt with its confirm button
     * relabelled "OK". Cancel only closes it, and OK opens the system location settings.
     */
    public void showGpsDialog(Context context){

        try{
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //Making custom Dialog
            // setCancelable(false) also stops the back key from closing the dialog, so one of the
            // two buttons must be used.
            dialog.setCancelable(false); // Disabling outside touch function
            dialog.setContentView(R.layout.delete_account_layout); // Setting dialog XML File

            Button cancel = (Button)dialog.findViewById(R.id.getCancel);
            Button getConfirm = (Button)dialog.findViewById(R.id.getConfirm);
            getConfirm.setText("OK");

            TextView confirmMessage = (TextView)dialog.findViewById(R.id.confirmMessage);
            TextView confirmMessageTitle = (TextView)dialog.findViewById(R.id.confirmMessageTitle);

            confirmMessage.setText("Please enable GPS location service to continue.");
            confirmMessageTitle.setText("Location required");

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                }
            });


            getConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });

            dialog.show();
        }catch (Exception e){
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                            // to be used in reporting the exception.
                            .getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }


    }

    /**
     * Fetches raw Places autocomplete JSON for the typed text and hands it to SuggestionsTask for
     * parsing.
     */
    private class AutocompleteTask extends AsyncTask<String, Void, String> {

        // Invoked by execute() method of this object
        @Override
        protected String doInBackground(String... input) {

            // The input is URL-encoded as UTF-8; if encoding fails, the query carries only the
            // fixed parameters that follow.
            String result = "";
            try {
                result = "input=" + URLEncoder.encode(input[0], "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // types=geocode limits suggestions to geographic results.
            result = result + "&types=geocode&sensor=false&key=YOUR_GOOGLE_API_KEY";

            String url = InfoCaptureApi.url("https://maps.googleapis.com/maps/api/place/autocomplete/json?" + result);

            String autoCompleteJson = "";
            try {
                // Fetching the data from web service
                 autoCompleteJson = readUrl(url);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            // An empty string comes back when the fetch fails, and SuggestionsTask then fails to
            // parse it.
            return autoCompleteJson;
        }

        /**
         * Parsing runs in a second background task instead of on the main thread here.
         */
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            suggestionsTask = new SuggestionsTask();

            // Start parsing the places in JSON format
            suggestionsTask.execute(result);

        }
    }

    /**
     * Parses autocomplete JSON into a list of maps and shows each map's "description" in the
     * search box dropdown.
     */
    private class SuggestionsTask extends AsyncTask<String, Void, List> {

        JSONObject predictionJSON;

        // Invoked by execute() method of this object
        @Override
        protected List<HashMap<String, String>> doInBackground(String... input) {

            // list stays null when the JSON cannot be parsed.
            PlaceAutocompleteParser placeAutocompleteParser = new PlaceAutocompleteParser();
            List<HashMap<String, String>> list = null;
            try {

                predictionJSON = new JSONObject(input[0]);
                  list = placeAutocompleteParser.parse(predictionJSON);

            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            return list;
        }

        // Executed after the complete execution of doInBackground() method
        @Override
        protected void onPostExecute(List result) {
            // Each row binds the "description" value to text1 of a simple list item; any exception
            // while building the adapter is ignored.
            try {
                // Creating a SimpleAdapter for the AutoCompleteTextView
                String[] from = new String[]{"description"};
                // Keys used in Hashmap
                // Set up to map above layout items
                int[] to = new int[]{android.R.id.text1};

                SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), result, android.R.layout.simple_list_item_1, from, to);

                // Setting the adapter
                mapSearchField.setAdapter(adapter);
            } catch (Exception e) {

            }

        }

    }

    /**
     * Registers one listener on a single provider, preferring network over GPS, with a 1000 ms
     * minimum interval and no minimum distance. The gpsEnabled and networkEnabled flags saved here
     * decide which provider getLastKnownLatLng reads, so this must run before that lookup can
     * return a location.
     */
    private void startLocationUpdates() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @SuppressLint("NewApi")
            public void onLocationChanged(Location location) {
                getLastKnownLatLng();
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        if (locationManager != null) {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (networkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            } else if (gpsEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
            }
        }

    }

    /**
     * Either provider being on is enough. When both are off, the GPS dialog is shown and false is
     * returned. locationManager is reassigned to the same system service.
     */
    private boolean isLocationEnabled() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // getting network status
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!(isGPSEnabled || isNetworkEnabled)) {
            showGpsDialog(this);
            return false;
        } else {
            return true;
        }
    }

    /**
     * On Android 5.0 and newer, the system navigation bar height is added to the snackbar's bottom
     * padding; for example, a 0 px bottom padding with a 144 px bar becomes 144. A missing dimen
     * resource gives id 0 and leaves the padding unchanged.
     */
    private void showSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();

        int navigationBarHeight = 0;
// Checks if current android version is 5.0 or newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

            if (id > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(id);
            }
        }

// Update position on Snackbar pop
        snackbarView.setPadding(snackbarView.getPaddingLeft(),
                snackbarView.getPaddingTop(),
                snackbarView.getPaddingRight(),
                snackbarView.getPaddingBottom() + navigationBarHeight);

        snackbar.show();
    }

    /**
     * Below Android 6.0, permissions are granted at install, so updates start at once. On 6.0 and
     * later, updates start immediately if either location permission is already held; otherwise
     * both are requested under code 1.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                startLocationUpdates();
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Only request code 1 and the first result are checked, which is the coarse location entry in
     * the request array, so granting it alone starts updates.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startLocationUpdates();

            }
        }
    }

    /**
     * Returns the last cached fix as a LatLng, or null when no enabled provider meets fine
     * accuracy or no fix is cached. The best provider is used only as a null check; the fix itself
     * is read from network or GPS according to the flags set in startLocationUpdates. With both
     * flags false, the result is null.
     */
    @SuppressLint("NewApi")

    private LatLng getLastKnownLatLng() {
        // Getting LocationManager object
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Creating a criteria object to retrieve provider
        Criteria criteria = new Criteria();
        criteria.setAccuracy(criteria.ACCURACY_FINE);

        // Getting the current location from the input provider
        String provider = locationManager.getBestProvider(criteria, true);


        if (provider == null) {
            return null;
        } else {
            Location location = null;
            if (networkEnabled)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            else if (gpsEnabled)
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                return latLng;

            } else {
                return null;
            }
        }
    }

    /**
     * Runs on the worker thread started in setupMap. It reads the last fix, reverse geocodes it
     * and posts a pin with a zoom-18 camera to the main thread. The lookup is retried once if it
     * throws.
     */
    private void fetchCurrentLocation() {

        try {
            try {
                currentLatLng = getLastKnownLatLng();
            } catch (Exception e) {
                e.printStackTrace();
                currentLatLng = getLastKnownLatLng();
            }

            currentAddress = "Your Location";
            // Overwrites the default set just above; reverseGeocode itself falls back to "Your
            // Location".
            currentAddress = reverseGeocode(currentLatLng);
            // With a null currentLatLng this line throws, and the outer catch ends the method
            // before anything is posted, so the map gets no pin.
            System.out.println("lat>>" + currentLatLng.latitude + "==long>>" + currentLatLng.longitude);

            // UI operations

            handler.post(new Runnable() {
                public void run() {

                    // Clearing removes every pin, including one placed from search if this
                    // runnable arrives later.
                    googleMap.clear();

                    marker = googleMap.addMarker(new MarkerOptions().position(currentLatLng)
                            .title(currentAddress));
                    marker.setDraggable(true);
                    marker.showInfoWindow();

                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 18));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String reverseGeocode(LatLng DLatLng) {
        String address = "Your Location";

        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());


            List<Address> addresses = geocoder.getFromLocation(DLatLng.latitude, DLatLng.longitude, 1);
            String address1 = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String addressLine2 = addresses.get(0).getAddressLine(1);
            address = address1 + "," + addressLine2 + "," + city;

        } catch (Exception e) {
            address = "Your Location";

        }

        return address;
    }

    /**
     * Exceptions are swallowed, so any list not yet reassigned keeps its value from the field
     * initializer.
     */
    private void loadFieldData(){
        try{
            allFieldOptions =database.getProfileFields("");
            fieldDefinitions=database.getProfileFields("0");
           savedFieldValues=database.getProfileFieldsByCode(guid);
        }catch (Exception e){
        }
    }

    /**
     * Adds one vertical block per field definition to fieldContainer: a label, then a text input
     * for type "0" or a dialog-mode spinner for any other type. Text inputs and spinners are
     * appended to their own lists in definition order, and saveProfileFields depends on that
     * order.
     */
    private void buildProfileFields() {
        for (int i = 0; i < fieldDefinitions.size(); i++) {
            TableRow row = new TableRow(this);
            row.setLayoutParams(rowParams);
            LinearLayout linEditText = new LinearLayout(this);
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            linEditText.setOrientation(LinearLayout.VERTICAL);
            //create a new TextView
            CustomFontTextView textView = new CustomFontTextView(this, fontName);
            textView.setText(fieldDefinitions.get(i).getLabel());
            textView.setGravity(Gravity.LEFT);
            linEditText.addView(textView);
            textView.setTextColor(getResources().getColor(R.color.PnameGray));
            textView.setLayoutParams(textParam);
            textView.setPadding(5, 20, 5, 5);
            textParam.setMargins(7, 15, 5, 7);

            if (fieldDefinitions.get(i).getType().equals("0")) {
                final CustomFontEditTextView customEditText = new CustomFontEditTextView(this, fontName);
                // Text inputs get id i+1 and spinners get id i, counting by the definition index.
                customEditText.setId(i + 1);
                customEditText.setLayoutParams(textParam);
                customEditText.setGravity(Gravity.LEFT);
                customEditText.setTextColor(getResources().getColor(R.color.acctextcolor));
                customEditText.setBackgroundResource(R.drawable.edit_text_border);
                customEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                customEditText.setPadding(12, 8, 10, 8);

                textParam.setMargins(5, 10, 5, 10);

                try{
                    // Prefills the input from saved values with the same field id; the loop does
                    // not break, so the last match wins.
                    for (int j = 0; j < savedFieldValues.size(); j++) {
                        if (savedFieldValues.get(j).getFieldId().equals(fieldDefinitions.get(i).getFieldId())) {
                            customEditText.setText(savedFieldValues.get(j).getValue());
                        }
                    }
                }catch (Exception e){

                }

                customFieldViews.add(customEditText);
                linEditText.addView(customEditText);
            } else {

                final Spinner spinner = new Spinner(this, Spinner.MODE_DIALOG);
                spinner.setPrompt("Select " + fieldDefinitions.get(i).getLabel());
                spinner.setGravity(Gravity.CENTER);
                // The tag holds the field id, which the selection listener uses as its map key.
                spinner.setTag(fieldDefinitions.get(i).getFieldId());
                spinner.setLayoutParams(spinnerParams);
                // Position 0 is always "-Select-", and each matching option follows in
                // allFieldOptions order.
                final List optionNames = new ArrayList();
                optionNames.add("-Select-");

                // The "0" to "0" entry stands beside the real optionId-to-name pairs; the whole
                // map is stored in the static fieldOptions under the field id.
                LinkedHashMap<String,String> optionNamesById=new LinkedHashMap();
                optionNamesById.put("0","0");

                for (int j = 0; j < allFieldOptions.size(); j++) {
                    if (allFieldOptions.get(j).getFieldId().equals(fieldDefinitions.get(i).getFieldId())) {
                        optionNames.add(allFieldOptions.get(j).getOptionName());
                        optionNamesById.put(allFieldOptions.get(j).getOptionId(),allFieldOptions.get(j).getOptionName());

                    }
                }

                if(optionNames.size()>0){
                    System.out.println("op>>>"+optionNames);
                }else{
                    System.out.println("size 000 op>>>");
                }

                fieldOptions.put(String.valueOf(fieldDefinitions.get(i).getFieldId()),optionNamesById);

                // fieldAdapter is reassigned on every dropdown definition, so after the loop it
                // holds only the last spinner's adapter. Each spinner keeps its own adapter
                // through setAdapter.
                fieldAdapter = new ArrayAdapter(AddAccountsActivity.this, R.layout.custom_spinner_header, optionNames) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = ((TextView) view);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTypeface(typeface);
                        tv.setTextColor(getResources().getColor(R.color.acctextcolor));
                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {

                        return super.getDropDownView(position, convertView, parent);
                    }
                };
                int spinnerPosition=0;

                try{

                    String selectedOp="";

                    // The first saved value for this field gives the option id, which the next
                    // loop turns into that option's name so it can be located in the adapter.
                    for (int j = 0; j < savedFieldValues.size(); j++) {
                        if (savedFieldValues.get(j).getFieldId().equals(fieldDefinitions.get(i).getFieldId())) {
                            selectedOp=savedFieldValues.get(j).getOptionId();
                            break;
                        }
                    }

                    if(!selectedOp.equals("")){

                        for (int m = 0; m < allFieldOptions.size(); m++) {
                            if (allFieldOptions.get(m).getOptionId().equals(selectedOp)) {
                                selectedOp= allFieldOptions.get(m).getOptionName();
                            }
                        }
                    }

                    if(!selectedOp.equals("")) {
                        // getPosition returns the index of that name in this spinner's list, or -1
                        // when the name is absent.
                        spinnerPosition = fieldAdapter.getPosition(selectedOp);
                    }else{
                        spinnerPosition =0;
                    }

                }catch (Exception e){
                    spinnerPosition =0;
                }
                fieldAdapter.setDropDownViewResource(R.layout.custom_spinner);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Stores position plus one under the field id, so "-Select-" at position 0
                        // is stored as "1" and the first real option as "2".
                        selectedFieldIndexes.put(spinner.getTag().toString(),String.valueOf(position+1));

                }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                spinner.setAdapter(fieldAdapter);
                spinner.setPadding(2, 8, 3, 8);
                spinner.setId(i);
                spinner.setBackgroundResource(R.drawable.edit_text_border);
                spinner.setSelection(spinnerPosition);
                dropdownFieldViews.add(spinner);

                // The spinner is added with textParam, which replaces the 30-pixel spinnerParams
                // set earlier. Because textParam is shared, the label also gets margins 2, 5, 2,
                // 5.
                textParam.setMargins(2, 5, 2, 5);
                linEditText.addView(spinner, textParam);
            }
            fieldContainer.addView(linEditText);
        }
    }


    /**
     * Countries are the "Country_List" rows whose parent id is "0". Selecting a country reloads
     * the state spinner with rows whose parent is that country's id, and selecting a state does
     * the same for cities. The id is looked up by the selected label in countryIds.
     */
    private void loadCountrySpinners(){
        try {
            List<Country> countryList = database.getLocations("0","Country_List");

            List countryName =new ArrayList();
            countryName.add("-Select Country-");

            for(int i=0;i<countryList.size();i++){
                countryName.add(countryList.get(i).getName());
            }

            countryAdapter = new ArrayAdapter(AddAccountsActivity.this, R.layout.custom_spinner, countryName) {
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView tv = ((TextView) view);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTypeface(typeface);
                    tv.setTextColor(getResources().getColor(R.color.pGray));
                    return view;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {

                    return super.getDropDownView(position, convertView, parent);
                }
            };

            countrySpinner.setAdapter(countryAdapter);
            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        // When the label has no id, such as the first entry, String.valueOf gives
                        // the text "null", and that is passed as the parent id. A country with id
                        // 7 loads the rows whose parent is "7".
                        String counID = String.valueOf(countryIds.get(countrySpinner.getSelectedItem().toString()));
                        List<Country> stateList = database.getLocations(counID, "Country_List");

                        List stateName = new ArrayList();
                        stateName.add("-Select State-");
                        for (int i = 0; i < stateList.size(); i++) {
                            stateName.add(stateList.get(i).getName());
                        }

                        stateAdapter = new ArrayAdapter(AddAccountsActivity.this, R.layout.custom_spinner, stateName) {
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = ((TextView) view);
                                tv.setGravity(Gravity.CENTER);
                                tv.setTypeface(typeface);
                                tv.setTextColor(getResources().getColor(R.color.pGray));
                                return view;
                            }

                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                                return super.getDropDownView(position, convertView, parent);
                            }
                        };

                        // The state spinner gets a fresh adapter on every country selection, so a
                        // previously chosen state is dropped.
                        stateSpinner.setAdapter(stateAdapter);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {


                        // Same lookup as for countries: the selected state's label is turned into
                        // the parent id for the city query.
                        String stateId = String.valueOf(countryIds.get(stateSpinner.getSelectedItem().toString()));

                        List<Country> cities = database.getLocations(stateId, "Country_List");

                        List cityNames = new ArrayList();
                        cityNames.add("-Select City-");
                        for (int i = 0; i < cities.size(); i++) {
                            cityNames.add(cities.get(i).getName());
                        }


                        cityAdapter = new ArrayAdapter(AddAccountsActivity.this, R.layout.custom_spinner, cityNames) {
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = ((TextView) view);
                                tv.setGravity(Gravity.CENTER);
                                tv.setTypeface(typeface);
                                tv.setTextColor(getResources().getColor(R.color.pGray));
                                return view;
                            }

                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                                return super.getDropDownView(position, convertView, parent);
                            }
                        };


                        citySpinner.setAdapter(cityAdapter);
                    }catch (Exception e){

                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Posts the account JSON with the CSRF and cookie headers. On HTTP 200 it returns the
     * response's "result" string, and it returns "FALSE" for any other status or on any exception.
     * The result then updates the local row identified by recordId.
     */
    private void uploadAccount(final String accRecord,final int recordId){

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(
                            InfoCaptureApi.url("https://apps.company.example/infocapture/add_accounts/upload"));
                    StringEntity se = new StringEntity(accRecord);

                    // sets the post request as the resulting string
                    se.setContentType(new BasicHeader("Content-Type",
                            "application/json"));
                    httpPost.setEntity(se);
                    httpPost.setHeader("X-CSRF-Token",csrfToken);
                    httpPost.setHeader("Cookie",cookie);

                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    String userEntity = EntityUtils
                            .toString(httpResponse.getEntity()).trim();
                    System.out.println("Response message: " + userEntity);

                    int statusCode = httpResponse.getStatusLine().getStatusCode();

                    String tMessage = String.valueOf(statusCode);

                    // The status code is compared as text, so only exactly 200 counts as success.
                    if(tMessage.equalsIgnoreCase("200")){
                        System.out.println("Response message: " + userEntity);
                        JSONObject responseObject = new JSONObject(userEntity);
                        String message = responseObject.getString("result");

                        return message;
                    }else{
                        return "FALSE";
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                    // to be used in reporting the exception.
                                    .getDescription(Thread.currentThread().getName(),e)).setFatal(false).build());
                }
                return "FALSE";
            }

            @Override
            protected void onPostExecute(String result) {
                try {

                    // "1" deletes the pending upload for this record and sets status "0". "2"
                    // marks the record uploaded with "2" and sets status "1". "FALSE" and any
                    // other value change nothing.
                    if (result.equalsIgnoreCase("FALSE")) {
                    } else {

                        if (result.equals("1")) {

                            database.deleteAccountUploadBySid(String.valueOf(recordId));
                            database.updateAccountStatus(String.valueOf(recordId),"0");

                        } else if(result.equals("2")) {
                            database.setAccountUploaded(String.valueOf(recordId),"2");
                            database.updateAccountStatus(String.valueOf(recordId),"1");
                        }else {
                        }
                    }
                }catch (Exception e){

                }
            }
        }.execute(null, null, null);
    }

    /**
     * Posts the address JSON the same way as uploadAccount, with the same headers and the same
     * "result" or "FALSE" handling, but interprets the result codes differently.
     */
    private void uploadAddress(final String addRecord,final int recordId){

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(
                            InfoCaptureApi.url("https://apps.company.example/infocapture/add_accounts/address"));
                    StringEntity se = new StringEntity(addRecord);

                    // sets the post request as the resulting string
                    se.setContentType(new BasicHeader("Content-Type",
                            "application/json"));
                    httpPost.setEntity(se);
                    httpPost.setHeader("X-CSRF-Token",csrfToken);
                    httpPost.setHeader("Cookie",cookie);

                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    String userEntity = EntityUtils
                            .toString(httpResponse.getEntity()).trim();
                    System.out.println("Response message: " + userEntity);
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    String tMessage = String.valueOf(statusCode);
                    if(tMessage.equalsIgnoreCase("200")){
                        System.out.println("Response message: " + userEntity);
                        JSONObject responseObject = new JSONObject(userEntity);
                        String message = responseObject.getString("result");

                        return message;
                    }else{
                        return "FALSE";
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                    // to be used in reporting the exception.
                                    .getDescription(Thread.currentThread().getName(),e)).setFatal(false).build());
                }
                return "FALSE";
            }

            @Override
            protected void onPostExecute(String result) {
                try {

                    // "-1" marks the record with "2", sets status "1" and shows "Duplicate
                    // Customer Id", and "0" changes nothing. Any other value is stored as the
                    // account's id: for example, result "58" for record 42 calls
                    // setAccountAdid("42", "58") after deleting the pending upload.
                    if (result.equalsIgnoreCase("FALSE")) {
                    } else {

                        if (result.equals("-1")) {

                            database.setAccountUploaded(String.valueOf(recordId),"2");
                            database.updateAccountStatus(String.valueOf(recordId),"1");
                            AppUtils.showMessage(AddAccountsActivity.this, "Duplicate Customer Id");
                        } else if (result.equals("0")) {

                        } else {
                            database.deleteAccountUpload(String.valueOf(recordId));
                            database.setAccountAdid(String.valueOf(recordId), result);
                        }
                    }
                }catch (Exception e){

                }
            }
        }.execute(null, null, null);
    }

    /**
     * Posts the custom field JSON encoded as UTF-8. Unlike the other two uploads, its cleanup is
     * keyed by guid, not by record id.
     */
    private void uploadAccountFields(final String accRecord){

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(
                            InfoCaptureApi.url("https://apps.company.example/infocapture/accounts_field_data/upload"));
                    StringEntity se = new StringEntity(accRecord, "UTF-8");

                    // sets the post request as the resulting string
                    se.setContentType(new BasicHeader("Content-Type",
                            "application/json"));
                    httpPost.setEntity(se);
                    httpPost.setHeader("X-CSRF-Token",csrfToken);
                    httpPost.setHeader("Cookie",cookie);

                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    String userEntity = EntityUtils
                            .toString(httpResponse.getEntity()).trim();
                    System.out.println("Response message: " + userEntity);

                    int statusCode = httpResponse.getStatusLine().getStatusCode();

                    String tMessage = String.valueOf(statusCode);

                    if(tMessage.equalsIgnoreCase("200")){
                        System.out.println("Response message: " + userEntity);
                        JSONObject responseObject = new JSONObject(userEntity);
                        String message = responseObject.getString("result");

                        return message;
                    }else{
                        return "FALSE";
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                    // to be used in reporting the exception.
                                    .getDescription(Thread.currentThread().getName(),e)).setFatal(false).build());
                }
                return "FALSE";
            }

            @Override
            protected void onPostExecute(String result) {
                try {

                    // Only "1" has an effect: it deletes the pending field upload stored under
                    // this screen's guid.
                    if (result.equalsIgnoreCase("FALSE")) {
                    } else {

                        if (result.equals("1")) {

                            database.deleteProfileUploadBySid(guid);

                        } else if(result.equals("2")) {
                        }else {
                        }
                    }
                }catch (Exception e){

                }
            }
        }.execute(null, null, null);
    }
    /**
     * Downloads the content of the given url as a string.
     *
     * @param strUrl url
     * @return response body
     * @throws IOException
     */
    private String readUrl(String strUrl) throws IOException {
        // Returns the response body of a plain GET, or an empty string when anything in the try
        // block fails. Lines are joined without separators, which is harmless for JSON.
        String data = "";
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            inputStream = urlConnection.getInputStream();

            // Creating a BufferedReader to read data
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    inputStream));

            // Storing data in a String
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                stringBuffer.append(line);
            }

            data = stringBuffer.toString();

            br.close();

        } catch (Exception e) {
            Log.d("url", e.toString());
        } finally {
            // Runs after both success and failure, closing the stream and dropping the connection.
            inputStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Sends custom field values keyed by field label, plus the guid: a text field's entry or a
     * dropdown's option id. fieldData is indexed by definition position, so it must hold one entry
     * per definition in the same order, as saveProfileFields builds it. The record is stored
     * locally and uploaded when online, and the activity finishes either way.
     */
    private void updateAccount(List<AccountFieldValue> fieldData){
        try{
            List<Account> accounts=database.getAccounts(guid);

            JSONObject fieldJson=new JSONObject();
            fieldJson.put("guid",guid);
            for(int i=0;i<fieldDefinitions.size();i++) {
                if (fieldDefinitions.get(i).getType().equals("0")) {
                    fieldJson.put(fieldDefinitions.get(i).getLabel(), fieldData.get(i).getValue());
                } else {
                    fieldJson.put(fieldDefinitions.get(i).getLabel(), fieldData.get(i).getOptionId());
                }
            }

            JSONObject fieldPayload=new JSONObject();
            fieldPayload.put("data",fieldJson);

            AccountRecord fieldRecord =new AccountRecord();
            // Takes the name from the first account stored under this guid, so at least one must
            // already exist or get(0) throws into the catch.
            fieldRecord.setAccountName(accounts.get(0).getAccountName());
            fieldRecord.setData(fieldPayload.toString());
            fieldRecord.setDate(AppUtils.getCurrentDate());
            fieldRecord.setStatus("0");
            fieldRecord.setGuid(guid);

            database.addFieldRecord(fieldRecord);

            if (AppUtils.isNetworkAvailable(AddAccountsActivity.this)) {
                uploadAccountFields(fieldPayload.toString());

                AppUtils.showResultDialog(AddAccountsActivity.this, "You have successfully updated account.", "Success");
                finish();
            }else{
                AppUtils.showResultDialog(AddAccountsActivity.this, "Hi! Looks like you are not connected. We will send it to the server the next time you connect.", "No internet");
                finish();
            }
        }catch (Exception e){
            submitButton.setEnabled(true);
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                            // to be used in reporting the exception.
                            .getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }
    }

    /**
     * Builds one AccountFieldValue per definition, in order, then stores them and passes them to
     * updateAccount. Text types read the next text input and dropdown types read the next spinner.
     * For example, definitions [text, dropdown, text] read customFieldViews[0],
     * dropdownFieldViews[0], then customFieldViews[1].
     */
    private void saveProfileFields(){
        try {
            int customCounter=0;
            int dropDownCounter=0;
            List<AccountFieldValue> fieldValues = new ArrayList<AccountFieldValue>();

            for(int i=0;i<fieldDefinitions.size();i++){

                if(fieldDefinitions.get(i).getType().equals("0")){
                    AccountFieldValue accFieldVal =new AccountFieldValue();
                    accFieldVal.setFieldId(fieldDefinitions.get(i).getFieldId());
                    accFieldVal.setOptionId("0");
                    accFieldVal.setRecordId("0");
                    accFieldVal.setGuid(guid);
                    // Text values are trimmed; optionId "0" marks the value as free text rather
                    // than a dropdown choice.
                    accFieldVal.setValue(((EditText)customFieldViews.get(customCounter)).getText().toString().trim());
                    accFieldVal.setStatus("0");
                    customCounter++;

                    fieldValues.add(accFieldVal);

                }else{
                    // Maps option names to ids for this field. The selected label is looked up in
                    // it, and a label with no entry, such as "-Select-" when absent, is stored as
                    // option id "0".
                    HashMap optionIdsByName = database.getFieldOptionIds(fieldDefinitions.get(i).getFieldId());
                    AccountFieldValue accFieldVal =new AccountFieldValue();
                    accFieldVal.setFieldId(fieldDefinitions.get(i).getFieldId());
                    accFieldVal.setOptionId(optionIdsByName.get(((Spinner) dropdownFieldViews.get(dropDownCounter)).getSelectedItem().toString().trim())!=null?
                            (String)optionIdsByName.get(((Spinner) dropdownFieldViews.get(dropDownCounter)).getSelectedItem().toString().trim()):"0");
                    accFieldVal.setRecordId("0");
                    accFieldVal.setGuid(guid);
                    accFieldVal.setValue("");
                    accFieldVal.setStatus("0");
                    dropDownCounter++;

                    fieldValues.add(accFieldVal);
                }
            }

if(fieldValues.size()>0) {
    long resstatus = database.upsertSyncRecords(fieldValues);
    System.out.println("account profile fields data inserted" + resstatus);
    // Runs after submitAccount has inserted the account under the same guid, so getAccounts
    // inside updateAccount can find the name for the field record.
    updateAccount(fieldValues);
}

        }catch (Exception e){
            submitButton.setEnabled(true);
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                            // to be used in reporting the exception.
                            .getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }

    }

}
