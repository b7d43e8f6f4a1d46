/*
 * Lets a user create a new lead or edit a stored one, then saves it locally and queues it for
 * upload. onCreate loads the product, program, stage and source lookups and the accounts into
 * spinners, fills the form from the database when a lead_guid extra is present, and then builds
 * one input row per attribute field. The next button's text colour doubles as the flag that at
 * least one of name, email or phone has text, and isFormValid reads it. A valid submit runs
 * saveLead, then saveAttributeValues, then saveLeadPayload, each building on the lists the
 * previous step filled. The last step writes a pending JSON record, logs product, stage and
 * program changes when editing, and posts the JSON in the background. After a successful response
 * it deletes the queued record and stores the server ids.
 */
package garmevo.infogeonlib.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import app.database.AppDatabaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import model.Action;
import model.AccountField;
import model.AccountFieldValue;
import model.AccountRecord;
import model.ActionItem;
import model.LeadConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import util.AppUtils;
import api.InfoCaptureApi;

/**
 * All form state lives in instance fields shared between onCreate, the attribute builder and the
 * save chain. The order of the attribute lists and the input lists lines up by field index, so the
 * builders and the savers must walk attributeFields in the same order.
 */
public class AddNewLead extends AppCompatActivity {
    LinearLayout attributeContainer;
    TableRow.LayoutParams rowLayoutParams;
    LinearLayout.LayoutParams spinnerLayoutParams;
    ArrayAdapter programAdapter;
    ArrayAdapter productAdapter;
    ArrayAdapter stageAdapter;
    ArrayAdapter sourceAdapter;
    ArrayAdapter accountAdapter;
    Spinner programSpinner;
    Spinner productSpinner;
    Spinner stageSpinner;
    Spinner accountSpinner;
    Spinner sourceSpinner;
    TextView dateView;
    TextView nextButton;
    TextView accountLabel;
    EditText nameField;
    EditText phoneField;
    EditText emailField;
    EditText cityField;
    EditText pincodeField;
    EditText latitudeField;
    EditText longitudeField;
    AppDatabaseDao leadDatabase;
    /**
     * Static, so it is shared by every instance of the activity and keeps its entries between
     * launches. It maps a spinner's tag (its field id as text) to the selected position plus one,
     * written by each attribute spinner's listener.
     */
    static LinkedHashMap attributeOptionIndexes = new LinkedHashMap();
    /**
     * Config name to Integer id, from getConfigIds. saveLead casts each lookup to Integer, and the
     * closed-stage check and the change log read it the same way. A name with no entry, such as
     * the "-Select-" placeholder unless the table holds it, falls back to id 0 in saveLead.
     */
    HashMap idByName = new HashMap();
    /**
     * LeadConfig rows that onCreate sorts into the four name lists by type: 1 product, 2 program,
     * 3 stage, 4 source.
     */
    ArrayList lookupValues;
    /**
     * Each of the four lookup lists starts with "-Select-" at index 0, so position 0 is always the
     * placeholder. accountNames instead comes straight from the database.
     */
    ArrayList programNames = new ArrayList();
    ArrayList productNames = new ArrayList();
    ArrayList stageNames = new ArrayList();
    ArrayList sourceNames = new ArrayList();
    ArrayList accountNames = new ArrayList();
    private String userId = "";
    /**
     * Every attribute row from getLeadAttributeFields(""). It supplies the spinner options (field
     * id, option id, option label) and the option id to label mapping used to preselect values.
     */
    List attributeList = new ArrayList();
    /**
     * Rows from getLeadAttributeFields("0"), one per input shown. Their order fixes the order of
     * textInputs, spinnerInputs and attributeValues.
     */
    List attributeFields = new ArrayList();
    /**
     * Free-text inputs in the order their fields appear among attributeFields. saveAttributeValues
     * reads them with its own counter, separate from the spinner counter.
     */
    List textInputs = new ArrayList();
    /**
     * Attribute spinners in field order, consumed the same way as textInputs but with a separate
     * spinner counter.
     */
    List spinnerInputs = new ArrayList();
    /**
     * The extra's guid when editing, otherwise a freshly generated one. Every local row and the
     * upload payload for this lead carry it.
     */
    private String leadGuid = "";
    /**
     * One AccountFieldValue per attribute field, filled in saveAttributeValues. saveLeadPayload
     * reads index x as the value for attributeFields index x.
     */
    List attributeValues = new ArrayList();
    /**
     * Static map from field id text to that field's option id to label map. Each inner map starts
     * with the placeholder pair "0" to "0".
     */
    static LinkedHashMap attributeOptionLabels = new LinkedHashMap();
    private SharedPreferences prefs;
    /**
     * Stored attribute values of the lead being edited. buildAttributeFields uses them to prefill
     * text and preselect options. The list stays empty for a new lead.
     */
    List existingValues = new ArrayList();
    private boolean isEditing = false;
    /**
     * These three hold the spinner names found in populateLead. saveLeadPayload compares them with
     * the current selections to decide which change actions to log.
     */
    private String originalStage = "";
    private String originalProduct = "";
    private String originalProgram = "";
    /**
     * "first last" from preferences, which is a single space when both are missing. For an edited
     * lead populateLead replaces it with the lead's stored owner name, so editing keeps the
     * original owner.
     */
    private String fullName = "";
    private Typeface typeface;
    private String fontName;
    /**
     * Account name to id, used to fill the account id and "acid" from the account spinner's text.
     */
    LinkedHashMap accountIdByName = new LinkedHashMap();
    /**
     * Active account id to name, used by populateLead to find which account name to select.
     */
    LinkedHashMap accountNameById = new LinkedHashMap();
    /**
     * Reassigned for every spinner field in buildAttributeFields. Each spinner keeps the adapter
     * it was given, so afterwards this only points at the last one.
     */
    private ArrayAdapter optionAdapter;
    /**
     * The loaded lead's closed value, or "" for a new lead.
     */
    private String storedClosed = "";
    /**
     * Both values come from the session headers ("Cookie" and "token") and are sent as the Cookie
     * and X-CSRF-Token headers of the upload.
     */
    private String cookie;
    private String csrfToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_lead);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Add Lead");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        fontName = getResources().getString(R.string.gotham_book);
        // This typeface styles the collapsed attribute spinner text. fontName also goes to the
        // custom font views built per attribute.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
        HashMap<String, String> userCredentials = AppUtils.getSessionHeaders(AddNewLead.this);
        cookie = userCredentials.get("Cookie");
        csrfToken = userCredentials.get("token");
        attributeContainer = (LinearLayout) findViewById(R.id.linearMain);
        rowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.FILL_PARENT);

        // The height is in raw pixels, since LayoutParams takes pixels.
        spinnerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                30);
        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);

        // An empty uid is kept as "". It becomes the new lead's user id and is compared with an
        // edited lead's owner in populateLead.
        userId = prefs.getString("uid", "");
        fullName = prefs.getString("first_name", "") + " " + prefs.getString("last_name", "");
        leadDatabase = new AppDatabaseDao(AddNewLead.this);
        // These four database reads must come before the spinners are built, because the adapters
        // wrap these lists directly.
        idByName = leadDatabase.getConfigIds();
        lookupValues = leadDatabase.getLeadConfigs();
        accountNames = leadDatabase.getAccountNames();
        accountIdByName = leadDatabase.getAccountIds();
        productNames.add("-Select-");
        programNames.add("-Select-");
        stageNames.add("-Select-");
        sourceNames.add("-Select-");
        // Config types other than 1 to 4 are skipped. Names keep database order after the
        // placeholder.
        for (int i = 0; i < lookupValues.size(); i++) {
            if (((LeadConfig) lookupValues.get(i)).getType() == 1) {
                productNames.add(((LeadConfig) lookupValues.get(i)).getName());
            } else if (((LeadConfig) lookupValues.get(i)).getType() == 2) {
                programNames.add(((LeadConfig) lookupValues.get(i)).getName());
            } else if (((LeadConfig) lookupValues.get(i)).getType() == 3) {
                stageNames.add(((LeadConfig) lookupValues.get(i)).getName());
            } else if (((LeadConfig) lookupValues.get(i)).getType() == 4) {
                sourceNames.add(((LeadConfig) lookupValues.get(i)).getName());
            }
        }

        programSpinner = (Spinner) findViewById(R.id.spinnerProgram);
        productSpinner = (Spinner) findViewById(R.id.spinnerProduct);
        stageSpinner = (Spinner) findViewById(R.id.spinnerDealStage);
        sourceSpinner = (Spinner) findViewById(R.id.spinnerDealSource);
        accountSpinner = (Spinner) findViewById(R.id.spinnerAccount);


        dateView = (TextView) findViewById(R.id.date);
        nextButton = (TextView) findViewById(R.id.nextButton);

        nameField = (EditText) findViewById(R.id.etName);

        phoneField = (EditText) findViewById(R.id.etPhone);

        emailField = (EditText) findViewById(R.id.etEmail);
        cityField = (EditText) findViewById(R.id.etCity);
        pincodeField = (EditText) findViewById(R.id.etPincode);
        latitudeField = (EditText) findViewById(R.id.etLatitude);
        longitudeField = (EditText) findViewById(R.id.etLongitude);
        accountLabel = (TextView) findViewById(R.id.tvAccount);

        // The adapters hold the same list objects, so getPosition in populateLead searches the
        // placeholder-led lists built above.
        programAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, programNames);
        programSpinner.setAdapter(programAdapter);

        productAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, productNames);
        productSpinner.setAdapter(productAdapter);

        stageAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, stageNames);
        stageSpinner.setAdapter(stageAdapter);

        sourceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, sourceNames);
        sourceSpinner.setAdapter(sourceAdapter);

        accountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, accountNames);
        accountSpinner.setAdapter(accountAdapter);

        // Edit mode is chosen by the lead_guid extra, but the lead row itself is fetched by the
        // separate lead_id extra. populateLead needs the adapters already set, and existingValues
        // must be loaded before buildAttributeFields runs further down.
        if (getIntent().getStringExtra("lead_guid") != null) {
            isEditing = true;
            toolbar.setTitle("More Details");
            System.out.println("dafadad" + getIntent().getStringExtra("lead_id"));
            leadGuid = getIntent().getStringExtra("lead_guid");
            populateLead(leadDatabase.getLead(getIntent().getStringExtra("lead_id")));
            existingValues = leadDatabase.getAttributeValues(leadGuid);
            // The text watchers are registered only after this branch, so the setText calls in
            // populateLead do not recolour the button. This line marks the form as submittable for
            // an existing lead instead.
            nextButton.setTextColor(getResources().getColor(R.color.testColor));
        } else {
            // A new lead gets its guid now, before any save, so attribute values, the payload and
            // change actions all share it.
            leadGuid = AppUtils.generateGuid();
        }

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                showDatePicker();

            }
        });

        nameField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // The colour only changes while the other two contact fields are empty. It follows
                // whether the name still has text, so the button turns grey only once the name is
                // empty.
                if (emailField.getText().length() != 0 || phoneField.getText().length() != 0) {

                } else {
                    if (s.length() > 0) {
                        nextButton.setTextColor(getResources().getColor(R.color.testColor));
                    } else {
                        nextButton.setTextColor(getResources().getColor(R.color.pGray));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Same rule as the name watcher, with email as the watched field and name and phone as the
        // others. For example, with name "A" typed the button is active. Typing then clearing an
        // email leaves it active, because name is not empty.
        emailField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                if (nameField.getText().length() != 0 || phoneField.getText().length() != 0) {

                } else {
                    if (s.length() > 0) {
                        nextButton.setTextColor(getResources().getColor(R.color.testColor));
                    } else {
                        nextButton.setTextColor(getResources().getColor(R.color.pGray));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Phone watcher with the same rule. Clearing the last non-empty of the three fields is
        // what turns the button grey.
        phoneField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                if (emailField.getText().length() != 0 || nameField.getText().length() != 0) {

                } else {
                    if (s.length() > 0) {
                        nextButton.setTextColor(getResources().getColor(R.color.testColor));
                    } else {
                        nextButton.setTextColor(getResources().getColor(R.color.pGray));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // loadAttributes must run before buildAttributeFields, which iterates attributeFields and
        // reads attributeList for options.
        loadAttributes();

        buildAttributeFields();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Validation uses the button colour and the stage spinner. On failure a message is
                // shown and nothing is saved.
                if (isFormValid()) {
                    submitLead();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back. Every item returns true, so all menu selections count as
        // handled here.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Saving is the whole submit: saveLead starts the chain through the attribute values to the
     * payload and upload.
     */
    private void submitLead() {
        saveLead();
    }

    /**
     * Builds one vertical LinearLayout per entry of attributeFields, with a label above a text
     * input or a spinner, and appends it to attributeContainer. It also fills textInputs,
     * spinnerInputs and attributeOptionLabels in field order.
     */
    private void buildAttributeFields() {
        for (int i = 0; i < attributeFields.size(); i++) {
            TableRow row = new TableRow(AddNewLead.this);
            row.setLayoutParams(rowLayoutParams);
            LinearLayout llView = new LinearLayout(AddNewLead.this);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            LinearLayout.LayoutParams tvParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            llView.setOrientation(LinearLayout.VERTICAL);

            CustomFontTextView tvAdd = new CustomFontTextView(AddNewLead.this, fontName);
            tvAdd.setText(((AccountField) attributeFields.get(i)).getLabel());
            tvAdd.setGravity(Gravity.LEFT);
            llView.addView(tvAdd);
            tvAdd.setTextColor(getResources().getColor(R.color.PnameGray));
            tvAdd.setLayoutParams(llParams);
            tvAdd.setPadding(5, 20, 5, 5);
            // llParams is one object shared by the label and the input, and layout happens later.
            // So the last setMargins call in this iteration sets the margins of both: 10,5,10,10
            // for a text field, 7,5,5,5 for a spinner.
            llParams.setMargins(7, 15, 5, 7);

            // Field type "0" gives a free-text input. Any other type gives an option spinner.
            if (((AccountField) attributeFields.get(i)).getFieldType().equals("0")) {
                CustomFontEditTextView editText = new CustomFontEditTextView(AddNewLead.this, fontName);
                // Text inputs get id i+1 and spinners get id i, both taken from the field's index
                // in attributeFields.
                editText.setId(i + 1);
                editText.setLayoutParams(llParams);
                editText.setGravity(Gravity.LEFT);
                editText.setTextColor(getResources().getColor(R.color.pGray));
                editText.setBackgroundResource(R.drawable.edit_text_border);
                editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                editText.setPadding(12, 8, 10, 8);
                llParams.setMargins(10, 5, 10, 10);
                try {
                    // Every matching stored value overwrites the text, so the last match wins. Any
                    // exception while matching leaves the input empty.
                    for (int j = 0; j < existingValues.size(); j++) {
                        if ((((AccountFieldValue) existingValues.get(j)).getFieldId()).equals(((AccountField) attributeFields.get(i)).getFieldId())) {
                            editText.setText(((AccountFieldValue) existingValues.get(j)).getTextValue());
                        }
                    }
                } catch (Exception e) {

                }
                // Added in field order, which is the order saveAttributeValues reads with its text
                // counter.
                textInputs.add(editText);

                llView.addView(editText);

            } else {
                // The spinner's tag holds the field id, which the selection listener uses as its
                // key in attributeOptionIndexes.
                Spinner spinAttribute = new Spinner(AddNewLead.this, Spinner.MODE_DIALOG);
                spinAttribute.setPrompt("Select " + ((AccountField) attributeFields.get(i)).getLabel());
                spinAttribute.setGravity(Gravity.CENTER);
                spinAttribute.setTag(((AccountField) attributeFields.get(i)).getFieldId());

                spinAttribute.setLayoutParams(spinnerLayoutParams);
                // Options are "-Select-" followed by the labels of every attributeList row with
                // this field id, in list order. For example, options "Gold" and "Silver" give
                // positions 0 to 2.
                ArrayList<String> op = new ArrayList<String>();
                op.add("-Select-");
                LinkedHashMap<String, String> opLabels = new LinkedHashMap<String, String>();
                // opLabels pairs each option id with its label, starting with the placeholder
                // pair, and is stored per field id in attributeOptionLabels.
                opLabels.put("0", "0");
                for (int k = 0; k < attributeList.size(); k++) {
                    if ((((AccountField) attributeList.get(k)).getFieldId()).equals(((AccountField) attributeFields.get(i)).getFieldId())) {
                        op.add(((AccountField) attributeList.get(k)).getOptionLabel());
                        opLabels.put(((AccountField) attributeList.get(k)).getOptionId(), ((AccountField) attributeList.get(k)).getOptionLabel());
                    }
                }
                if (op.size() > 0) {
                    System.out.println("op>>>" + op);
                } else {
                    System.out.println("size 000 op>>>");
                }
                attributeOptionLabels.put(String.valueOf(((AccountField) attributeFields.get(i)).getFieldId()), opLabels);
                // The collapsed view uses custom_spinner_header; getDropDownView only defers to
                // the default.
                optionAdapter = (new ArrayAdapter(AddNewLead.this, R.layout.custom_spinner_header, op) {
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        return super.getDropDownView(position, convertView, parent);
                    }

                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = ((TextView) view);

                        // This styles only the collapsed spinner; dropdown
                        // rows keep the default view.
                        tv.setGravity(Gravity.CENTER);
                        tv.setTypeface(typeface);
                        tv.setTextColor(getResources().getColor(R.color.pGray));
                        return view;
                    }
                });
                // Preselection takes the first stored value for this field, maps its option id to
                // a label through attributeList (the last match wins), and finds that label's
                // position. Example: stored option "12" with label "Gold" selects position 1 when
                // Gold is the first option. With no stored value spinSel stays 0, the placeholder.
                String seletedOption = "";
                int spinSel = 0;
                try {
                    for (int j = 0; j < existingValues.size(); j++) {
                        if ((((AccountFieldValue) existingValues.get(j)).getFieldId()).equals(((AccountField) attributeFields.get(i)).getFieldId())) {
                            seletedOption = ((AccountFieldValue) existingValues.get(j)).getOptionValue();
                            break;
                        }
                    }
                    if (!seletedOption.equals("")) {
                        for (int m = 0; m < attributeList.size(); m++) {
                            if ((((AccountField) attributeList.get(m)).getOptionId()).equals(seletedOption)) {
                                seletedOption = ((AccountField) attributeList.get(m)).getOptionLabel();
                            }
                        }
                    }
                    if (!seletedOption.equals("")) {
                        spinSel = optionAdapter.getPosition(seletedOption);
                    }

                } catch (Exception e) {

                }
                // Open dropdown rows use custom_spinner, while the collapsed spinner uses
                // custom_spinner_header.
                optionAdapter.setDropDownViewResource(R.layout.custom_spinner);
                // The listener also fires for the initial selection set below. Positions are
                // stored one-based as text: "-Select-" gives "1" and the first real option gives
                // "2".
                spinAttribute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    @Override
                    public void onItemSelected(android.widget.AdapterView<?> parentView, View view, int optionIndex, long l) {
                        String selectedIndex = String.valueOf(optionIndex + 1);
                        attributeOptionIndexes.put(spinAttribute.getTag().toString(), selectedIndex);
                    }

                    @Override
                    public void onNothingSelected(android.widget.AdapterView<?> parentView) {
                    }
                });
                spinAttribute.setAdapter(optionAdapter);
                spinAttribute.setId(i);
                spinAttribute.setBackgroundResource(R.drawable.edit_text_border);
                // The selection is set after the adapter, because position spinSel refers to this
                // adapter's list.
                spinAttribute.setSelection(spinSel);
                // Added in field order for saveAttributeValues' spinner counter.
                spinnerInputs.add(spinAttribute);
                llParams.setMargins(7, 5, 5, 5);
                llView.addView(spinAttribute, llParams);

            }
            attributeContainer.addView(llView);
        }
    }

    /**
     * The "" query fills the option source and the "0" query the fields to render. If either call
     * throws, the exception is swallowed. Any list not yet replaced stays empty, so no attribute
     * rows are built.
     */
    private void loadAttributes() {
        try {
            attributeList = leadDatabase.getLeadAttributeFields("");
            attributeFields = leadDatabase.getLeadAttributeFields("0");
        } catch (Exception e) {

        }
    }

    /**
     * The button colour stands for "some contact field has text". Grey fails with a message. A
     * non-empty email that isValidEmail rejects fails at once. The stage check then runs, even
     * after the grey failure, so both messages can appear. Example: all three contact fields empty
     * and no stage chosen shows both messages and returns false.
     */
    private boolean isFormValid() {
        int currentColor = nextButton.getCurrentTextColor();
        boolean isValid = true;
        if (currentColor != getResources().getColor(R.color.pGray)) {
            // An invalid, non-empty email shows a message and fails the form.
            if (!AppUtils.isValidEmail(emailField.getText().toString().trim()) && (emailField.getText().toString().trim().length() != 0)) {
                AppUtils.showMessage(AddNewLead.this, "Please enter a valid email id.");
                return false;
            }
            isValid = true;
        } else {
            AppUtils.showMessage(AddNewLead.this, "Please fill atleast one field : Name,Email ID or Mobile no.");
            isValid = false;
        }
        if (stageSpinner.getSelectedItem().toString().equals("-Select-")) {
            AppUtils.showMessage(AddNewLead.this, "Select one deal stage.");
            isValid = false;
            return isValid;
        }

        return isValid;
    }

    /**
     * Builds a single ActionItem from the form, inserts it, then hands it to saveAttributeValues.
     * Any exception up to and including that call is swallowed, and nothing after the failing step
     * is written.
     */
    private void saveLead() {
        ArrayList<ActionItem> actionItems = new ArrayList<>();
        // Ids of stages that count as closed, checked against the stage id looked up by spinner
        // name.
        ArrayList closedStageIds = leadDatabase.getClosedStageIds();
        try {

            ActionItem writeLeadAction = new ActionItem();

            writeLeadAction.setSyncStatus(0);
            writeLeadAction.setName(nameField.getText().toString().trim());
            writeLeadAction.setEmail(emailField.getText().toString().trim());
            writeLeadAction.setMobile(phoneField.getText().toString().trim());
            writeLeadAction.setCity(cityField.getText().toString().trim());
            writeLeadAction.setPincode(pincodeField.getText().toString().trim());
            writeLeadAction.setLatitude(latitudeField.getText().toString().trim());
            writeLeadAction.setLongitude(longitudeField.getText().toString().trim());
            writeLeadAction.setStatus(0);
            writeLeadAction.setNotes("");
            writeLeadAction.setCreated(AppUtils.getTimestamp());
            writeLeadAction.setUpdated(AppUtils.getTimestamp());
            // The placeholder, or a name missing from accountIdByName, leaves the lead unlinked
            // with an empty account id.
            if (accountSpinner.getSelectedItem().toString().equals("-Select-")) {
                writeLeadAction.setAccountLinked(0);
                writeLeadAction.setAccountId("");

            } else if (accountIdByName.get(accountSpinner.getSelectedItem().toString()) != null) {
                writeLeadAction.setAccountLinked(1);
                writeLeadAction.setAccountId((String) accountIdByName.get(accountSpinner.getSelectedItem().toString()));
            } else {
                writeLeadAction.setAccountLinked(0);
                writeLeadAction.setAccountId("");
            }

            // storedClosed is filled from the loaded lead's closed value in populateLead, so this
            // branch only runs when editing a lead whose value has 8 or more characters. There, a
            // stage outside getClosedStageIds resets closed to "0", and a stage inside it keeps
            // the stored closed value. For a new lead, a no-product stage stamps the
            // current timestamp as closed, and any other stage stores "0".
            if (storedClosed != null && storedClosed.length() >= 8) {
                if (!closedStageIds.contains(idByName.get(stageSpinner.getSelectedItem().toString()))) {
                    writeLeadAction.setClosed("0");
                } else {
                    writeLeadAction.setClosed(storedClosed);
                }
            } else {
                if (closedStageIds.contains(idByName.get(stageSpinner.getSelectedItem().toString()))) {
                    writeLeadAction.setClosed(AppUtils.getTimestamp());
                } else {
                    writeLeadAction.setClosed("0");
                }
            }
            writeLeadAction.setUserId(userId);
            // Each spinner name is turned into its config id, and any name without an id, such as
            // the placeholder, is stored as 0.
            if (idByName.get(stageSpinner.getSelectedItem().toString()) != null) {
                writeLeadAction.setStage(((Integer) idByName.get(stageSpinner.getSelectedItem().toString())).intValue());
            } else {
                writeLeadAction.setStage(0);
            }
            if (idByName.get(productSpinner.getSelectedItem().toString()) != null) {
                writeLeadAction.setProduct(((Integer) idByName.get(productSpinner.getSelectedItem().toString())).intValue());
            } else {
                writeLeadAction.setProduct(0);
            }
            if (idByName.get(programSpinner.getSelectedItem().toString()) != null) {
                writeLeadAction.setProgram(((Integer) idByName.get(programSpinner.getSelectedItem().toString())).intValue());
            } else {
                writeLeadAction.setProgram(0);
            }
            if (idByName.get(sourceSpinner.getSelectedItem().toString()) != null) {
                writeLeadAction.setSource(((Integer) idByName.get(sourceSpinner.getSelectedItem().toString())).intValue());
            } else {
                writeLeadAction.setSource(0);
            }
            writeLeadAction.setDeletedFlag(0);
            // The same guid is used for an edited lead and for its attribute values, payload
            // record and actions.
            writeLeadAction.setGuid(leadGuid);
            writeLeadAction.setOwnerName(fullName);

            // The date text is in the form year-month-day written by showDatePicker or formatDate.
            // An empty field stores closure date "0", which populateLead treats as no date.
            if (!dateView.getText().toString().isEmpty()) {
                writeLeadAction.setClosureDate(String.valueOf(AppUtils.parseDate(dateView.getText().toString())));
            } else {
                writeLeadAction.setClosureDate("0");
            }
            actionItems.add(writeLeadAction);

            if (actionItems.size() > 0) {
                long aid = leadDatabase.insertLeads(actionItems);
                System.out.println("lead data inserted" + aid);

            }
            // Attribute values are saved after the lead row. That method then builds the payload,
            // so the payload sees both.
            saveAttributeValues(actionItems);
        } catch (Exception e) {

        }
    }


    /**
     * The minimum date is now minus one second, so today stays selectable and earlier days are
     * blocked. The date is written without zero padding: picker month index 2 becomes "3", and day
     * 7 stays "7". Any Throwable while building the dialog skips it.
     */
    public void showDatePicker() {

        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.custom_date_dialog, null);

            final DatePicker picker = (DatePicker) dialogView.findViewById(R.id.datePickerId);
            picker.setMinDate(System.currentTimeMillis() - 1000);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int day = picker.getDayOfMonth();
                    int month = picker.getMonth();
                    int year = picker.getYear();
                    // DatePicker months are zero-based, hence month + 1.
                    dateView.setText(year + "-" + (month + 1)
                            + "-" + day + "");


                    dialog.dismiss();
                }
            });


            alert.setView(dialogView);
            alert.create().show();
        } catch (Throwable e) {
            System.gc();
            return;
        }
        System.gc();
    }

    /**
     * Packs the first action item and the attribute values into {"header": ..., "attributes":
     * ...}, stores it as a pending record keyed by leadGuid, logs changes when editing, then
     * uploads if online. Either way it shows an alert and closes the activity.
     */
    private void saveLeadPayload(ArrayList<ActionItem> actionItems) {
        try {
            JSONObject header = new JSONObject();
            header.put("lead_name", actionItems.get(0).getName());
            header.put("lead_mobile", actionItems.get(0).getMobile());
            header.put("lead_email", actionItems.get(0).getEmail());
            header.put("lead_city", actionItems.get(0).getCity());
            header.put("lead_pin", actionItems.get(0).getPincode());
            header.put("lead_lat", actionItems.get(0).getLatitude());
            header.put("lead_long", actionItems.get(0).getLongitude());
            header.put("lead_closure", actionItems.get(0).getClosureDate());
            header.put("lead_notes", "");
            header.put("lead_guid", leadGuid);
            // created and updated here are getDateTime strings, while the local row used
            // getTimestamp.
            header.put("created", AppUtils.getDateTime());
            header.put("updated", AppUtils.getDateTime());
            header.put("lead_stage", actionItems.get(0).getStage());
            header.put("lead_product", actionItems.get(0).getProduct());
            header.put("lead_prog", actionItems.get(0).getProgram());
            header.put("lead_source", actionItems.get(0).getSource());
            header.put("lead_closed", actionItems.get(0).getClosed());
            // Same account choice as saveLead: the placeholder or an unknown name sends an empty
            // "acid".
            if (accountSpinner.getSelectedItem().toString().equals("-Select-")) {
                header.put("acid", "");
            } else if (accountIdByName.get(accountSpinner.getSelectedItem().toString()) != null) {
                header.put("acid", accountIdByName.get(accountSpinner.getSelectedItem().toString()));
            } else {
                header.put("acid", "");
            }


            // Attribute keys are field ids, with the text value for free-text fields and the
            // option id for spinners. This relies on saveAttributeValues adding exactly one value
            // per field in attributeFields order, so index x matches.
            JSONObject attributes = new JSONObject();
            attributes.put("guid", leadGuid);
            for (int x = 0; x < attributeFields.size(); x++) {
                if (((AccountField) attributeFields.get(x)).getFieldType().equals("0")) {
                    attributes.put(((AccountField) attributeFields.get(x)).getFieldId(), ((AccountFieldValue) attributeValues.get(x)).getTextValue());
                } else {
                    attributes.put(((AccountField) attributeFields.get(x)).getFieldId(), ((AccountFieldValue) attributeValues.get(x)).getOptionValue());
                }
            }


            JSONObject lead = new JSONObject();
            lead.put("header", header);
            lead.put("attributes", attributes);
            // Record type 1 with sync status "0" is the queued form of this lead. Its guid is the
            // one passed to deleteLeadUploadJson after a successful upload.
            AccountRecord pendingRecord = new AccountRecord();
            pendingRecord.setTitle(nameField.getText().toString());
            pendingRecord.setPayload(lead.toString());
            pendingRecord.setRecordType(1);
            pendingRecord.setCreated(AppUtils.getTimestamp());
            pendingRecord.setSyncStatus("0");
            pendingRecord.setLeadGuid(leadGuid);

            long id = leadDatabase
                    .insertPendingRecord(pendingRecord);

            // Only in edit mode, and only when the spinner is not on the placeholder and its name
            // differs from the one loaded. Product logs type 8, stage type 6 and program type 9,
            // each with the config id as text or "0". Example: stage loaded as "New" and saved as
            // "Won" with id 14 logs "You changed lead stage to Won" with value "14". Source
            // changes are not logged.
            try {
                if (isEditing) {
                    if (!productSpinner.getSelectedItem().toString().equals("-Select-") && !originalProduct.equals(productSpinner.getSelectedItem().toString())) {
                        String message = "You initiated this lead for the product " + productSpinner.getSelectedItem().toString();
                        if (idByName.get(productSpinner.getSelectedItem().toString()) != null) {
                            logAction("product", message, 8, String.valueOf(idByName.get(productSpinner.getSelectedItem().toString())), leadGuid);
                        } else {
                            logAction("product", message, 8, "0", leadGuid);
                        }
                    }
                }
                if (isEditing) {
                    if (!stageSpinner.getSelectedItem().toString().equals("-Select-") && !originalStage.equals(stageSpinner.getSelectedItem().toString())) {
                        String message = "You changed lead stage to " + stageSpinner.getSelectedItem().toString();
                        if (idByName.get(stageSpinner.getSelectedItem().toString()) != null) {
                            logAction("stage", message, 6, String.valueOf(idByName.get(stageSpinner.getSelectedItem().toString())), leadGuid);
                        } else {
                            logAction("stage", message, 6, "0", leadGuid);
                        }
                    }
                }
                if (isEditing) {
                    if (!programSpinner.getSelectedItem().toString().equals("-Select-") && !originalProgram.equals(programSpinner.getSelectedItem().toString())) {
                        String message = "You changed lead program to " + programSpinner.getSelectedItem().toString();
                        if (idByName.get(programSpinner.getSelectedItem().toString()) != null) {
                            logAction("program", message, 9, String.valueOf(idByName.get(programSpinner.getSelectedItem().toString())), leadGuid);
                        } else {
                            logAction("program", message, 9, "0", leadGuid);
                        }
                    }
                }

            } catch (Exception e) {

            }
            // The upload runs in the background, and the activity finishes right away in both
            // branches. The result is handled in onPostExecute after finish. When offline, the
            // pending record from above stays queued.
            if (AppUtils.isNetworkAvailable(AddNewLead.this)) {
                uploadToServer(lead, leadGuid);
                AppUtils.showAlert(AddNewLead.this, "You have successfully updated lead information.", "Success");
                finish();
            } else {
                AppUtils.showAlert(AddNewLead.this, "Hi! Looks like you are not connected. We will send it to the server the next time you connect.", "No internet");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one AccountFieldValue per attribute field, reading the next text input or the next
     * spinner with separate counters. It inserts them all, then builds the payload. Both counters
     * line up with the inputs only because buildAttributeFields added them in the same field
     * order.
     */
    private void saveAttributeValues(ArrayList<ActionItem> actionItems) {
        try {
            int textCount = 0;
            int spinCount = 0;
            for (int i = 0; i < attributeFields.size(); i++) {
                if (((AccountField) attributeFields.get(i)).getFieldType().equals("0")) {
                    AccountFieldValue value = new AccountFieldValue();
                    value.setFieldId(((AccountField) attributeFields.get(i)).getFieldId());
                    // Text fields carry option "0" and value id "0", with the trimmed text.
                    value.setOptionValue("0");
                    value.setValueId("0");
                    value.setLeadGuid(leadGuid);
                    value.setTextValue(((EditText) textInputs.get(textCount)).getText().toString().trim());
                    value.setSyncStatus("0");
                    textCount++;
                    attributeValues.add(value);
                } else {
                    HashMap<String, String> opLabels = new HashMap<String, String>();
                    // Maps option labels to option ids for this field, used to turn the selected
                    // label back into an id.
                    opLabels = leadDatabase.getAttributeOptionIds(((AccountField) attributeFields.get(i)).getFieldId());
                    AccountFieldValue value = new AccountFieldValue();
                    value.setFieldId(((AccountField) attributeFields.get(i)).getFieldId());
                    // The selected label is looked up, and the placeholder or any label without an
                    // id stores "0". Example: "Gold" with {"Gold": "12"} stores "12".
                    value.setOptionValue(opLabels.get(((Spinner) spinnerInputs.get(spinCount)).getSelectedItem().toString().trim()) != null ? opLabels.get(((Spinner) spinnerInputs.get(spinCount)).getSelectedItem().toString().trim()) : "0");
                    value.setValueId("0");
                    value.setLeadGuid(leadGuid);
                    value.setTextValue("");
                    value.setSyncStatus("0");
                    spinCount++;
                    attributeValues.add(value);
                }

            }
            if (attributeValues.size() > 0) {
                long id = leadDatabase.insertAttributeValues(attributeValues);
                System.out.println("lead attribute fields data inserted" + id);
            }
            // Always one item here when called from saveLead, so the payload step runs after the
            // values are inserted.
            if (actionItems.size() > 0) {
                saveLeadPayload(actionItems);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {"data": [payload]} as JSON with the session cookie and CSRF token. doInBackground
     * runs off the main thread, as Android requires for network calls. HTTP 200 returns the
     * trimmed body. Any other status, or any exception, returns the marker "FALSE".
     */
    private void uploadToServer(JSONObject payload, String localGuid) {
        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... arg0) {

                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(payload);
                    jsonObject.put("data", jsonArray);
                    HttpClient client = new DefaultHttpClient();
                    String postURL = InfoCaptureApi.url("https://apps.leadcapture.example/infocapture/lead_info/upload");
                    HttpPost post = new HttpPost(postURL);
                    StringEntity se = new StringEntity(jsonObject.toString());
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                    post.setEntity(se);
                    post.setHeader("X-CSRF-Token", csrfToken);
                    post.setHeader("Cookie", cookie);
                    HttpResponse response = client.execute(post);
                    String responseStr = EntityUtils.toString(response.getEntity()).trim();
                    System.out.println("Response message: " + responseStr);

                    String code = String
                            .valueOf(response.getStatusLine().getStatusCode());
                    if (code.equalsIgnoreCase("200")) {
                        System.out.println("Response message: " + responseStr);
                        return responseStr;

                    } else {

                        return "FALSE";


                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                return "FALSE";

            }

            protected void onPostExecute(String result) {

                try {
                    // A success body must be JSON with "status" equal to "true" plus "cid" and
                    // "mid". The queued upload for this guid is then removed, and the server ids
                    // are stored against the local guid. Any parse error is swallowed, leaving the
                    // queued record in place.
                    if (!result.equalsIgnoreCase("FALSE")) {

                        JSONObject payloadResponse = new JSONObject(result);
                        if (payloadResponse.getString("status").equals("true")) {
                            String cid = payloadResponse.getString("cid");
                            String mid = payloadResponse.getString("mid");


                            leadDatabase.deleteLeadUploadJson(localGuid);
                            leadDatabase.updateLeadIds(mid, cid, localGuid);


                        }

                    }
                } catch (Exception e) {


                }

            }

        }.execute(null, null, null);
    }


    /**
     * Fills the form from a stored lead: text fields first, then each spinner by turning the
     * stored id into a name and the name into an adapter position. It also records the loaded
     * product, program and stage names and the closed value for use at save time.
     */
    private void populateLead(ActionItem actionItem) {
        HashMap<String, String> configNames = new HashMap<String, String>();
        try {
            // Both maps are loaded before the null check, so they are set even when no lead row is
            // found.
            configNames = leadDatabase.getConfigNames();
            accountNameById = leadDatabase.getActiveAccounts();
            if (actionItem == null) {
                return;
            }
            if (isEditing) {
                // A lead owned by another user keeps its closure date read-only here.
                if (!actionItem.getUserId().equals(userId)) {
                    dateView.setEnabled(false);
                }
            }
            // Later, saveLead uses storedClosed to choose how the closed value is written, and keeps
            // it as the closed value while the stage stays closed.
            storedClosed = actionItem.getClosed();
            nameField.setText(actionItem.getName());
            emailField.setText(actionItem.getEmail());
            phoneField.setText(actionItem.getMobile());
            cityField.setText(actionItem.getCity());
            pincodeField.setText(actionItem.getPincode());
            latitudeField.setText(actionItem.getLatitude());
            longitudeField.setText(actionItem.getLongitude());
            fullName = actionItem.getOwnerName();
            // "" and "0" both mean no closure date, matching the "0" saveLead writes for an empty
            // date.
            if (!actionItem.getClosureDate().equals("") && !actionItem.getClosureDate().equals("0")) {
                dateView.setText(AppUtils.formatDate(actionItem.getClosureDate()));
            }
        } catch (Exception e) {
            // A failure while filling the text fields returns before any spinner is selected.
            e.printStackTrace();
            return;
        }

        try {
            String productName = "";
            int productIndex = 0;
            // Each spinner follows the same steps: stored id to name, name to position. A name
            // that isn't in the adapter gives -1 and leaves the placeholder selected. The original
            // name is still recorded for the change log.
            if (configNames.get(actionItem.getProduct()) != null) {
                productName = configNames.get(actionItem.getProduct());
            }

            if (!productName.equals("")) {
                originalProduct = productName;
                productIndex = productAdapter.getPosition(productName);
                if (productIndex != -1) {
                    productSpinner.setSelection(productIndex);
                }
            }
            String programName = "";
            int programIndex = 0;
            if (configNames.get(actionItem.getProgram()) != null) {
                programName = configNames.get(actionItem.getProgram());
            }
            System.out.println("program name>>" + programName);
            if (!programName.equals("")) {
                originalProgram = programName;
                programIndex = programAdapter.getPosition(programName);
                System.out.println("program pos>>" + programIndex);
                if (programIndex != -1) {
                    programSpinner.setSelection(programIndex);
                }
            }

            String stageName = "";
            int stageIndex = 0;
            if (configNames.get(actionItem.getStage()) != null) {
                stageName = configNames.get(actionItem.getStage());
            }
            if (!stageName.equals("")) {
                originalStage = stageName;
                stageIndex = stageAdapter.getPosition(stageName);
                if (stageIndex != -1) {
                    stageSpinner.setSelection(stageIndex);
                }
            }

            String sourceName = "";
            int sourceIndex = 0;
            if (configNames.get(actionItem.getSource()) != null) {
                sourceName = configNames.get(actionItem.getSource());
            }
            System.out.println("source name>>" + sourceName);
            // Source keeps no original name, which matches the lack of a source change log.
            if (!sourceName.equals("")) {
                sourceIndex = sourceAdapter.getPosition(sourceName);
                System.out.println("source name>>" + sourceIndex);
                if (sourceIndex != -1) {
                    sourceSpinner.setSelection(sourceIndex);
                }
            }

            String accountName = "";
            int accountIndex = 0;
            // The account is looked up among active accounts only. Ids not in that map leave the
            // account spinner at its first entry.
            if (accountNameById.get(actionItem.getAccountId()) != null) {
                accountName = (String) accountNameById.get(actionItem.getAccountId());
            }
            System.out.println("account name>>" + accountName);
            if (!accountName.equals("")) {
                accountIndex = accountAdapter.getPosition(accountName);
                System.out.println("source name>>" + accountIndex);
                if (accountIndex != -1) {
                    accountSpinner.setSelection(accountIndex);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stores one Action row locally with a created time in whole seconds since the epoch, then
     * queues it for upload through saveAction. Exceptions are swallowed, so a failed insert also
     * skips the queue step.
     */
    private void logAction(String aName, String aMessage, int aType, String optionValue, String lGuid) {
        try {
            Action action = new Action();
            action.setName(aName);
            action.setDescription(aMessage);
            action.setType(aType);
            action.setValue(optionValue);
            action.setLeadGuid(lGuid);
            action.setCreated(String.valueOf(System.currentTimeMillis() / 1000));
            ArrayList<Action> actions = new ArrayList<>();
            actions.add(action);

            long id = leadDatabase
                    .insertActions(actions);
            System.out.println("action insert>>>" + id);
            saveAction(action);
        } catch (Exception e) {

        }
    }

    /**
     * Queues the action as a JSON pending record with the same record type 1 as the lead payload.
     * The JSON uses the activity's leadGuid, which is the guid logAction is given in every call
     * here.
     */
    private void saveAction(Action action) {
        try {

            JSONObject newAction = new JSONObject();

            newAction.put("lead_guid", leadGuid);
            newAction.put("lead_act_name", action.getName());
            newAction.put("lead_act_desc", action.getDescription());
            newAction.put("lead_act_type", action.getType());
            newAction.put("lead_act_value", action.getValue());
            newAction.put("lead_act_created", action.getCreated());

            AccountRecord pendingRecord = new AccountRecord();
            pendingRecord.setTitle(nameField.getText().toString());
            pendingRecord.setPayload(newAction.toString());
            pendingRecord.setRecordType(1);
            pendingRecord.setCreated(AppUtils.getTimestamp());
            pendingRecord.setSyncStatus("0");
            // Action records are queued with lead guid "0" rather than leadGuid, so
            // deleteLeadUploadJson(leadGuid) after the lead upload is not given their guid.
            pendingRecord.setLeadGuid("0");

            long id = leadDatabase
                    .insertPendingRecord(pendingRecord);
            System.out.println("action pending insert>>>" + id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
