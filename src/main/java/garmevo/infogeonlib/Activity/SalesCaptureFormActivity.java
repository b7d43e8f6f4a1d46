/*
 * Captures one sales row for a form (code, volume, revenue, discount, comment, barcode), saves it
 * locally and sends it to the server. onCreate reads the form settings from intent extras and
 * enforces a per-day submission limit. It then builds only the inputs those settings switch on and
 * prefills them from a draft or from server code data. A submit tap must pass a debounce, a
 * location check and validation before submitForm, which subclasses may override. storeAndUpload
 * writes the submission, its sales row and an outbox payload, then posts on a background thread
 * when online, and onPause saves a draft until a submission is stored.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import garmevo.infogeonlib.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import model.Draft;
import model.FormSubmission;
import model.ResponseRecord;
import model.SalesRecord;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.AppUtils;

public class SalesCaptureFormActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the code search screen; onActivityResult passes every other result to the
     * barcode scanner's parser.
     */
    private static final int CODE_SEARCH_REQUEST = 300;
    AppDatabaseDao appDao;
    LinearLayout container;
    Button submitButton;
    TextView salesText;
    EditText codeEdit, volumeEdit, revenueEdit, discountEdit, commentEdit, barcodeEdit;
    /**
     * Kept as the strings from the intent. nodeId, recordId and recordDetailId are parsed with
     * Integer.parseInt only in storeAndUpload, so a missing or non-numeric value fails there.
     */
    private String nodeId, recordId, recordDetailId, dueDate, custGuid, accountName, occurrenceType, codeJson;
    private String sessionCookie, accessToken;
    /**
     * draftId is 0 while no draft row exists. submissionId is 0 unless this screen resubmits an
     * earlier submission, which is deleted once the new one is stored.
     */
    private int gpsMode, gpsMandatory, draftId, submissionId;
    /**
     * Feature switches from the intent: code, revenue, comment and barcode add their inputs when
     * 1, and each Mandatory flag set to 1 makes that input required.
     */
    private int code, revenue, comment, barcode, revenueMandatory, discountMandatory, commentMandatory;
    /**
     * Unlike the int switches, volume and discount add their inputs for any nonzero value.
     */
    private float volume, discount;
    /**
     * Cleared once a submission is stored, so onPause no longer writes a draft for answers that
     * were just submitted.
     */
    private boolean saveDraftOnPause = true;
    /**
     * elapsedRealtime of the last accepted submit tap, used to ignore taps less than a second
     * apart.
     */
    private long lastClickTime = 0;
    /**
     * 0 until a location fix arrives. Submit is blocked while it is 0 and GPS is on and mandatory.
     */
    int locationState = 0;
    /**
     * Last fix from the location callback. It stays 0.0, 0.0 when none has arrived, and these
     * values go into the payload as strings.
     */
    Double latitude = 0.0, longitude = 0.0;
    /**
     * Created on the first permission grant and then reused; onResume restarts updates only once
     * it exists.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    /**
     * Subclasses override this to inflate a different layout, which must still contain the sales,
     * linearMain and submit ids looked up in onCreate.
     */
    protected int getLayoutId() {
        return R.layout.activity_sales_capture_form;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        appDao = new AppDatabaseDao(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (AppUtils.isNetworkAvailable(this)) {
            Intent intentService = new Intent(this, ConnectionPushDataToSever.class);
            ConnectionPushDataToSever.enqueueWork(this, intentService);
        }

        // The session cookie and CSRF token are read once here and reused by uploadReport on its
        // background thread.
        HashMap headers = AppUtils.getSessionHeaders(this);
        sessionCookie = (String) headers.get("Cookie");
        accessToken = (String) headers.get("token");

        nodeId = getIntent().getStringExtra("nid");
        recordId = getIntent().getStringExtra("rid");
        recordDetailId = getIntent().getStringExtra("rdid");
        dueDate = getIntent().getStringExtra("duedate");
        custGuid = getIntent().getStringExtra("cust_guid");
        // gps arrives as a string. A missing or non-numeric value gives 0, which turns off
        // location capture, while 1 turns it on.
        try {
            gpsMode = Integer.parseInt(getIntent().getStringExtra("gps"));
        } catch (NumberFormatException ne) {
            gpsMode = 0;
        }
        gpsMandatory = getIntent().getIntExtra("gps_mandatory", 0);
        draftId = getIntent().getIntExtra("draft_id", 0);
        submissionId = getIntent().getIntExtra("submission_id", 0);
        // occurrence_type defaults to 1. A value of 2, when no draft id was passed, makes the form
        // look up an existing draft by due date below.
        occurrenceType = String.valueOf(getIntent().getIntExtra("occurrence_type", 1));
        accountName = getIntent().getStringExtra("account_name");
        codeJson = getIntent().getStringExtra("code_json");
        code = getIntent().getIntExtra("code", 0);
        volume = getIntent().getFloatExtra("volume", 0);
        revenue = getIntent().getIntExtra("revenue", 0);
        discount = getIntent().getFloatExtra("discount", 0);
        comment = getIntent().getIntExtra("comment", 0);
        barcode = getIntent().getIntExtra("barcode", 0);
        revenueMandatory = getIntent().getIntExtra("revenue_mandatory", 0);
        discountMandatory = getIntent().getIntExtra("discount_mandatory", 0);
        commentMandatory = getIntent().getIntExtra("comment_mandatory", 0);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        // A per-day submission limit of 0 means unlimited.
        try {
            // The limit is read as a string under submissions, and a rules string of "0" skips the
            // check. Today is formatted dd-MM-yyyy and turned into a timestamp to count today's
            // submissions; for example, a limit of 3 with 3 already stored shows the message and
            // finishes. Any lookup or parse failure is logged, and the form opens without a limit.
            String rulesJson = appDao.getReportRules(nodeId);
            if (!rulesJson.equals("0")) {
                int limit = Integer.parseInt(new JSONObject(rulesJson).getString("submissions"));
                String today = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
                int count = appDao.countSubmissionsByDate(custGuid, nodeId, AppUtils.getUserId(), String.valueOf(AppUtils.dateToTimestamp(today)), 0);
                if (limit != 0 && count >= limit) {
                    AppUtils.showMessage(this, getString(R.string.you_can_only_submit_) + " " + limit + " times per day.");
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When no draft id was passed, an occurrence type 2 form looks up a draft by node and due
        // date, so reopening continues that draft.
        if (draftId == 0 && occurrenceType.equals("2")) {
            draftId = appDao.getFormDraftId(nodeId, dueDate);
        }

        salesText = (TextView) findViewById(R.id.sales);
        if (accountName != null && !accountName.isEmpty()) {
            salesText.setText(accountName);
        }
        container = (LinearLayout) findViewById(R.id.linearMain);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        // The inputs must exist before loadDraft runs, because prefilling skips any input that was
        // not created.
        buildSalesFields();
        loadDraft();

        // Location permission and updates are requested only in GPS mode 1; in other modes
        // latitude and longitude stay 0.0.
        if (gpsMode == 1) {
            requestLocationPermission();
        }
    }

    /**
     * Adds the code, volume, revenue, discount, comment and barcode inputs the form switches on.
     */
    private void buildSalesFields() {
        if (code == 1) {
            // The code hint is marked mandatory, and validation requires this input whenever it
            // exists. It is not focusable, so no keyboard opens; a tap launches
            // SalesCodeSearchActivity, and the chosen value comes back in onActivityResult.
            codeEdit = addField(R.string.please_enter_valid_code, 1, InputType.TYPE_CLASS_TEXT);
            codeEdit.setFocusable(false);
            codeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SalesCaptureFormActivity.this, SalesCodeSearchActivity.class);
                    intent.putExtra("pos", 0);
                    startActivityForResult(intent, CODE_SEARCH_REQUEST);
                }
            });
        }
        int decimal = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        // Volume and barcode are never marked mandatory, while revenue, discount and comment take
        // their mandatory flags from the intent.
        if (volume != 0) volumeEdit = addField(R.string.please_enter_quantity, 0, decimal);
        if (revenue == 1) revenueEdit = addField(R.string.please_enter_revenue, revenueMandatory, decimal);
        if (discount != 0) discountEdit = addField(R.string.enter_valid_discount, discountMandatory, decimal);
        if (comment == 1) commentEdit = addField(R.string.please_enter_comment, commentMandatory, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        if (barcode == 1) {
            barcodeEdit = addField(R.string.please_enter_barcode, 0, InputType.TYPE_CLASS_TEXT);
            ImageView scanIcon = new ImageView(this);
            scanIcon.setImageResource(R.drawable.ic_barcode);
            scanIcon.setContentDescription(getString(R.string.scan_a_barcode));
            scanIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentIntegrator integrator = new IntentIntegrator(SalesCaptureFormActivity.this);
                    integrator.setPrompt(getString(R.string.scan_a_barcode));
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(false);
                    // The scan result returns through onActivityResult, where any request code
                    // other than CODE_SEARCH_REQUEST is parsed as a scan.
                    integrator.initiateScan();
                }
            });
            // The scan icon is added right after the barcode input, so it follows that input in
            // the container.
            container.addView(scanIcon);
        }
    }

    /**
     * Creates an input, appends it to the container in call order and returns it. A mandatory
     * value of 1 appends the mandatory suffix to the hint, as for a required revenue field.
     */
    private EditText addField(int hintId, int mandatory, int inputType) {
        EditText editText = new EditText(this);
        editText.setHint(mandatory == 1 ? getString(hintId) + getString(R.string.mandatory_suffix) : getString(hintId));
        editText.setInputType(inputType);
        container.addView(editText);
        return editText;
    }

    /**
     * Prefills from the draft, or else from code_json, the code data the server sent back with a
     * rejected submission.
     */
    private void loadDraft() {
        try {
            // A draft id of 0 skips the database lookup. fillFields reads the same keys that
            // buildRow writes, and only the first code_json row is used.
            ArrayList drafts = draftId != 0 ? appDao.getDraftForm(String.valueOf(draftId)) : new ArrayList();
            if (drafts.size() > 0) {
                fillFields(new JSONObject(((Draft) drafts.get(0)).getFullJson()));
            } else if (codeJson != null && codeJson.startsWith("[")) {
                fillFields(new JSONArray(codeJson).getJSONObject(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillFields(JSONObject row) {
        fill(codeEdit, row, "code_name");
        fill(volumeEdit, row, "volume");
        fill(revenueEdit, row, "revenue");
        fill(discountEdit, row, "discount");
        fill(commentEdit, row, "comment");
        fill(barcodeEdit, row, "barcode");
    }

    /**
     * Skips inputs the form did not create and keys absent from the row, so a row from a
     * differently configured form fills only the matching fields.
     */
    private void fill(EditText editText, JSONObject row, String key) {
        if (editText != null && row.has(key)) editText.setText(row.optString(key));
    }

    /**
     * Treats an input that was never created as empty, so validation and buildRow can call this
     * for every field.
     */
    private String valueOf(EditText editText) {
        return editText == null ? "" : editText.getText().toString().trim();
    }

    /**
     * One sales row keyed like form_submission_code_table. final_revenue is revenue minus discount.
     */
    private JSONObject buildRow() throws JSONException {
        JSONObject row = new JSONObject();
        if (codeEdit != null) row.put("code_name", valueOf(codeEdit));
        if (volumeEdit != null) row.put("volume", valueOf(volumeEdit));
        if (revenueEdit != null) row.put("revenue", valueOf(revenueEdit));
        if (discountEdit != null) row.put("discount", valueOf(discountEdit));
        if (commentEdit != null) row.put("comment", valueOf(commentEdit));
        if (barcodeEdit != null) row.put("barcode", valueOf(barcodeEdit));
        // final_revenue is written only when revenue is filled, and a blank discount counts as 0;
        // for example, revenue 100 and discount 15 give "85.0". Before a submit, validation has
        // checked both numbers. When saveDraft calls this without validation, a parse failure is
        // caught there and no draft is written.
        if (!valueOf(revenueEdit).isEmpty()) {
            double finalRevenue = Double.parseDouble(valueOf(revenueEdit));
            if (!valueOf(discountEdit).isEmpty()) finalRevenue -= Double.parseDouble(valueOf(discountEdit));
            row.put("final_revenue", String.valueOf(finalRevenue));
        }
        return row;
    }

    /**
     * Returns the message for the first required field left empty, or "" when the form passes.
     */
    private String collectValidationErrors() {
        // The code input is required whenever it exists, whatever the mandatory flags say.
        if (codeEdit != null && valueOf(codeEdit).isEmpty()) return getString(R.string.empty_code);
        if (revenueEdit != null && revenueMandatory == 1 && valueOf(revenueEdit).isEmpty()) return getString(R.string.revenue_field_empty);
        if (discountEdit != null && discountMandatory == 1 && valueOf(discountEdit).isEmpty()) return getString(R.string.discount_field_empty);
        if (commentEdit != null && commentMandatory == 1 && valueOf(commentEdit).isEmpty()) return getString(R.string.comment_field_empty);
        // Number checks come after the empty checks. Discount is checked only when revenue is
        // filled, which is the only case in which buildRow parses it.
        if (!valueOf(revenueEdit).isEmpty() && isNotNumber(revenueEdit)) return getString(R.string.please_enter_revenue);
        if (!valueOf(revenueEdit).isEmpty() && !valueOf(discountEdit).isEmpty() && isNotNumber(discountEdit)) return getString(R.string.enter_valid_discount);
        // Last check: at least one created input must hold text. For example, with every input
        // blank and none mandatory, this returns please_fill_atleast_one_field.
        if ((valueOf(codeEdit) + valueOf(volumeEdit) + valueOf(revenueEdit) + valueOf(discountEdit) + valueOf(commentEdit) + valueOf(barcodeEdit)).isEmpty())
            return getString(R.string.please_fill_atleast_one_field);
        return "";
    }

    /**
     * Double.parseDouble also accepts forms such as 1e3 or NaN, so those count as numbers.
     */
    private boolean isNotNumber(EditText editText) {
        try {
            Double.parseDouble(valueOf(editText));
            return false;
        } catch (NumberFormatException ne) {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            // Taps within 1000 ms of the last accepted tap are ignored, so a double tap cannot
            // store the submission twice. The time is recorded before the checks, so a rejected
            // tap also starts the one-second window.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // With mandatory GPS and no fix yet, the submit is refused and the permission check
            // runs again, which starts location updates when permission is granted.
            if (locationState == 0 && gpsMode == 1 && gpsMandatory == 1) {
                requestLocationPermission();
                AppUtils.showAlert(this, getString(R.string.unable_to_get_location), getString(R.string.location_not_found));
                return;
            }
            String error = collectValidationErrors();
            if (!error.isEmpty()) {
                AppUtils.showMessage(this, error);
                return;
            }
            // submitForm is the override point: here it stores at once, and a subclass may ask for
            // confirmation first.
            submitForm();
        }
    }

    /**
     * The default stores and uploads right away; an override must call storeAndUpload for anything
     * to be saved.
     */
    protected void submitForm() {
        storeAndUpload();
    }

    /**
     * Saves the submission, its sales row and the outbox payload, then uploads at once when online.
     * Resubmitting from the outbox replaces the rejected submission.
     */
    protected void storeAndUpload() {
        try {
            // buildRow runs first, so the same row feeds both the sales table record and the
            // code_data payload.
            JSONObject row = buildRow();
            FormSubmission fs = new FormSubmission();
            // parseInt throws for missing or non-numeric intent ids. The catch then logs it before
            // anything is stored, and the activity stays open.
            fs.setNid(Integer.parseInt(nodeId));
            fs.setRid(Integer.parseInt(recordId));
            fs.setRdid(Integer.parseInt(recordDetailId));
            fs.setDueDate(dueDate);
            fs.setCustGuid(custGuid);
            // The local submission id returned by the DAO links the sales row, the outbox record
            // and the later server result.
            final int sid = (int) appDao.saveFormSubmission(new ArrayList(), fs);

            SalesRecord sales = new SalesRecord();
            sales.setSid(String.valueOf(sid));
            sales.setNid(nodeId);
            sales.setCodeName(row.optString("code_name"));
            sales.setVolume(row.optString("volume"));
            sales.setRevenue(row.optString("revenue"));
            sales.setDiscount(row.optString("discount"));
            sales.setComment(row.optString("comment"));
            sales.setBarcode(row.optString("barcode"));
            // Defaults to "0" when revenue was blank, because buildRow then omits final_revenue.
            sales.setFinalRevenue(row.optString("final_revenue", "0"));
            List salesList = new ArrayList();
            salesList.add(sales);
            appDao.insertFormSubmissionCodes(salesList);

            JSONArray codeData = new JSONArray();
            codeData.put(row);
            JSONObject location = new JSONObject();
            location.put("latitude", latitude.toString());
            location.put("longitude", longitude.toString());
            JSONObject dataObject = new JSONObject();
            dataObject.put("location", location);
            // data and points_data are sent empty; the sales values travel only in code_data, as a
            // one-element array.
            dataObject.put("data", new JSONObject());
            dataObject.put("nid", nodeId);
            dataObject.put("guid", AppUtils.getGuid());
            dataObject.put("due_date", dueDate);
            dataObject.put("cust_guid", custGuid);
            dataObject.put("points_data", new JSONArray());
            dataObject.put("code_data", codeData);
            final JSONObject payload = new JSONObject();
            payload.put("data", dataObject);

            ResponseRecord record = new ResponseRecord();
            record.setNid(Integer.parseInt(nodeId));
            record.setSid(sid);
            record.setJsonData(payload.toString());
            record.setLatitude(latitude.toString());
            record.setLongitude(longitude.toString());
            List records = new ArrayList();
            records.add(record);
            appDao.insertWebformUploads(records);

            // Locks on the activity, as do the onPause draft thread and saveDraft, so a draft save
            // cannot run in the middle of deleting the draft and clearing saveDraftOnPause.
            synchronized (this) {
            // The used draft is deleted and draftId is reset to 0, so a later rejection in
            // uploadReport creates a new draft instead of updating the deleted one.
            if (draftId != 0) {
                appDao.deleteFormDraft(String.valueOf(draftId));
                draftId = 0;
            }
            // On resubmission, the earlier outbox row, its sales row and the submission itself are
            // removed, only after the new one has been saved.
            if (submissionId != 0) {
                appDao.deleteWebformUpload(submissionId);
                appDao.deleteFormSubmissionCode(submissionId);
                appDao.deleteFormSubmission(submissionId);
            }
            saveDraftOnPause = false;
            }
            // The upload runs on its own thread, since Android does not allow network calls on the
            // main thread, and the activity finishes without waiting for it. When offline, the
            // stored outbox row is the only record of the submission.
            if (AppUtils.isNetworkAvailable(this)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadReport(payload, sid);
                    }
                }).start();
                AppUtils.showMessage(this, getString(R.string.thank_you_for_submitting));
            } else {
                AppUtils.showMessage(this, getString(R.string.no_internet_saved_offline));
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the payload and records the server's status and sid on the outbox row. A rejection
     * (sid -1) keeps the server's code data and saves the answers as a draft for this submission.
     */
    private void uploadReport(JSONObject payload, int sid) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/infoform_upload/retrieve"));
            StringEntity se = new StringEntity(payload.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", accessToken);
            post.setHeader("Cookie", sessionCookie);
            HttpResponse httpResponse = httpClient.execute(post);
            String result = EntityUtils.toString(httpResponse.getEntity()).trim();
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // These defaults stay when the body is not JSON or lacks a key. Fields are read in
                // order, so a body with status true and sid 42 but no data still counts as
                // accepted.
                String status = "FALSE", serverSid = "0", codeData = "";
                try {
                    JSONObject response = new JSONObject(result);
                    status = response.getString("status");
                    serverSid = response.getString("sid");
                    codeData = response.getString("data");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // An accepted reply marks the outbox row 1, and a rejection with sid -1 marks it
                // -1 and keeps the server's code data. sid -2 or -3 is stored as the row's status.
                // Any other pair, such as FALSE with 0 after a parse failure, leaves the row
                // unchanged. Every 200 reply still records the server sid through setSerSid, and
                // other status codes change nothing.
                if (status.equalsIgnoreCase("true") && !serverSid.equals("-1")) {
                    appDao.updateWebformUpload(String.valueOf(sid), "1", "");
                } else if (status.equalsIgnoreCase("false") && serverSid.equals("-1")) {
                    appDao.updateWebformUpload(String.valueOf(sid), "-1", codeData);
                    // Type 1 ties the draft to this local sid. Since storeAndUpload reset draftId
                    // to 0, this creates a new draft from the current inputs.
                    saveDraft("1", sid);
                } else if (status.equalsIgnoreCase("false") && (serverSid.equals("-2") || serverSid.equals("-3"))) {
                    appDao.updateWebformUpload(String.valueOf(sid), serverSid, "");
                }
                appDao.setSerSid(String.valueOf(sid), serverSid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager releases the client's connections, whether the
            // post succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Stores the current inputs as JSON: it inserts a draft and keeps its id when draftId is 0,
     * and otherwise overwrites that draft. Type "0" with sid 0 is the autosave from onPause; type
     * "1" with a local sid marks a server rejection. The synchronized modifier shares the
     * activity's lock with storeAndUpload.
     */
    private synchronized void saveDraft(String type, int sid) {
        try {
            String json = buildRow().toString();
            if (draftId == 0) {
                draftId = (int) appDao.saveFormDraft(nodeId, getIntent().getStringExtra("title"), occurrenceType, json, dueDate, accountName, custGuid, type, sid);
            } else {
                appDao.updateDraft(String.valueOf(draftId), json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A denied permission closes the form, so GPS mode 1 cannot be used without location access.
     * Rationale prompts go straight on to the request without any explanation.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        AppUtils.showMessage(SalesCaptureFormActivity.this, getString(R.string.please_allow_location_permission));
                        finish();
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        startLocationUpdates();
                    }
                }).check();
    }

    /**
     * The client and callback are created once and reused, so removeLocationUpdates in onPause
     * cancels the same callback. Updates are requested every second at high accuracy and are
     * delivered on the looper of the calling thread.
     */
    private void startLocationUpdates() {
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Location location = locationResult.getLastLocation();
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        // locationState stays 1 from the first fix onward; later fixes only update
                        // the coordinates.
                        locationState = 1;
                    }
                }
            };
        }
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the code search reply uses CODE_SEARCH_REQUEST. Every other request code is tried
        // as a scan result, and a null result or a cancelled scan changes nothing.
        if (requestCode == CODE_SEARCH_REQUEST) {
            if (resultCode == RESULT_OK && data != null && codeEdit != null) {
                codeEdit.setText(data.getStringExtra("valueId"));
            }
        } else {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && result.getContents() != null && barcodeEdit != null) {
                barcodeEdit.setText(result.getContents());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        // The draft is saved off the main thread. The flag is read again inside the lock, so a
        // thread started before a submission writes nothing once storeAndUpload has cleared it.
        if (saveDraftOnPause) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (SalesCaptureFormActivity.this) {
                        if (saveDraftOnPause) saveDraft("0", 0);
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates resume only if they ran before, that is after permission was granted once;
        // otherwise requestLocationPermission starts them.
        if (fusedLocationClient != null) {
            startLocationUpdates();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The method always returns true, so no menu item reaches the default handling, and only
        // the up arrow does anything.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
