package garmevo.infogeonlib.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.database.AppDatabaseDao;
import util.AppUtils;
import app.widget.FontApplier;
import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.SettingsClient;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import model.BranchItem;
import model.FormField;
import model.FormField2;
import org.json.JSONObject;

/**
 * One screen of a form. Each question is built as a card by type, with answers prefilled from
 * saved records or from branchingJson. Dates, times and select positions are cached in static maps
 * keyed by field id.
 */
public class OnDemandFromBranchActivity extends AppCompatActivity implements View.OnClickListener,
                                                                      GoogleApiClient.ConnectionCallbacks {

  private final Handler handler2 = new Handler();
    private static int scanTargetIndex = 0;
  List textInputs = new ArrayList();
  List allItems = new ArrayList();
  List checkBoxes = new ArrayList();
  List optionList = new ArrayList();
  List valueList = new ArrayList();
   List barcodeInputs = new ArrayList();
    List barcodeIcons = new ArrayList();
 HashMap photoViews = new HashMap();
  HashMap videoViews = new HashMap();
  HashMap videoContainers = new HashMap();
  @SuppressWarnings("rawtypes")
  LinkedHashMap checkedValues = new LinkedHashMap();
  LinkedHashMap photoPaths;
  LinkedHashMap voicePaths;
  LinkedHashMap videoPaths;
  /**
   * The static caches are keyed by field id string. cacheByKey holds date strings, cacheByCode
   * holds spinner positions, and cacheById holds time strings. They are shared by every instance.
   */
  static LinkedHashMap cacheByKey;
  static LinkedHashMap cacheByCode;
  static LinkedHashMap cacheById;
  Integer cachedId;
  AppDatabaseDao database;
  String fileSuffix;
  static String pendingLabel;
  private static String pendingCode;
  static String pendingName;
  static LinkedHashMap spinnerOptions;
  ImageButton pendingPhotoButton;
  private ArrayAdapter spinnerAdapter;
  RelativeLayout.LayoutParams iconParams;
  TableRow.LayoutParams cellParams;
  Typeface typeface;
  LinearLayout container;
  public MediaPlayer mediaPlayer;
  int retryCount = 0;
  List categories;
  List questions;
  List answerRecords = new ArrayList();
  private SettingsClient settingsClient;
  public MediaRecorder recorder;
  List addresses;
  int fieldIndex = 0;
  List answeredQuestions;
  /**
   * Maps field id strings to values. When present, a value here overrides the saved answer for
   * most field types.
   */
  JSONObject branchingJson = null;
  int currentFormId = 0;
  private int currentIndex =0;
  private int currentComponentIndex = 0;
    /**
     * Builds one question card for questions[currentIndex] and appends it to container. The label,
     * input and stored values depend on the field type. initalLoad == 0 marks a first build: only
     * then are text inputs registered and some cached values written, so a rebuild does not add
     * duplicates. Before this runs, the caches, the path maps, addresses and questions must be
     * non-null.
     */
    private void addQuestionView(final int initalLoad) {

     TableRow tr = new TableRow(this);
        tr.setLayoutParams(cellParams);
        int fieldId;
        String value;
        LinearLayout questionLayout = new LinearLayout(this);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(8, 5, 5, 10);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonLayoutParams.setMargins(8, 5, 5, 5);
        questionLayout.setOrientation(LinearLayout.VERTICAL);
        questionLayout.setBackground(getResources().getDrawable(
                R.drawable.round_rectangle_white));
        questionLayout.setLayoutParams(linearParams);
        int viewIterator = currentIndex;

        CustomFontTextView questionTV = new CustomFontTextView(this,pendingCode);
        if(viewIterator > questions.size()-1){
            viewIterator = questions.size()-1;
            currentIndex = viewIterator;
        }

       if(((FormField2) questions.get(viewIterator)).getRequired() ==1){
           String text = ((FormField2)questions.get(viewIterator)).getLabel() + " *";
           SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
           // The span covers only the trailing "*". For the label "Name *", length 6, the span
           // runs from 5 to 6.
           spannableBuilder.setSpan(new SuperscriptSpan(),text.length()-1,text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           spannableBuilder.setSpan(new ForegroundColorSpan(Color.RED), text.length()-1 ,text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           questionTV.setText(spannableBuilder);
       }else{
           questionTV.setText(((FormField2) questions.get(viewIterator)).getLabel());
       }

        questionTV.setGravity(Gravity.LEFT);
        questionLayout.addView(questionTV);

            questionTV.setLayoutParams(textViewParams);
            questionTV.setTextColor(getResources().getColor(R.color.black));
            questionTV.setPadding(5, 20, 5, 5);
            // textViewParams is a single object shared by the label and most input views of this
            // card, so every later setMargins call on it also changes the margins of views already
            // added.
            textViewParams.setMargins(7, 15, 5, 7);

        fieldId = ((FormField2) questions.get(currentIndex)).getId();
        value = "";

        // Previously saved answer for this field, if any
        for(int j=0;j<answerRecords.size();j++){
            if(((FormField) answerRecords.get(j)).getFieldId() ==  fieldId){
                value =((FormField) answerRecords.get(j)).getValue();
                break;
            }
        }

       if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase(
                              "textfield") || ((FormField2) questions.get(viewIterator)).getType().equalsIgnoreCase("number")) {

                      CustomFontEditTextView titleEdit = new CustomFontEditTextView(this,pendingCode);
                      // View ids are the question index plus one. Index 0 gets id 1, and all views
                      // built for one question share that id.
                      titleEdit.setId(viewIterator + 1);


                     titleEdit.setLayoutParams(textViewParams);
                     titleEdit.setGravity(Gravity.LEFT);
                     if(((FormField2) questions.get(viewIterator)).getType().equalsIgnoreCase("number")) {
                         // A number field accepts signed decimals, for example "-3.5".
                         titleEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                     }else{
                         titleEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                     }
                       titleEdit.setTextColor(getResources().getColor(R.color.black));
                       titleEdit.setBackgroundResource(R.drawable.edit_text_border);
                       titleEdit.setPadding(12, 15, 15, 12);
                       titleEdit.setTextSize(15.0f);
                      ( (LinearLayout.LayoutParams)titleEdit.getLayoutParams()).setMargins(10, 5, 10, 10);
                       try {
                           titleEdit.setText(value);
                           // A branching entry for this field overrides the saved value, because
                           // it is set second. A JSON read failure is swallowed, leaving the saved
                           // value shown.
                           if (branchingJson != null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))) {
                               titleEdit.setText(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                           }
                       } catch (Exception e) {

                       }
                      // Only the first build registers the input and counts it. retryCount rises
                      // once per text, number, email or textarea input registered.
                      if (initalLoad==0) {
                       retryCount = retryCount + 1;

                          textInputs.add(titleEdit);
                      }
                      questionLayout.addView(titleEdit);
       }  else if (((FormField2) questions.get(viewIterator)).getType().equalsIgnoreCase(
                      "barcode")) {

                      RelativeLayout layout = new RelativeLayout(this);
                      layout.setLayoutParams(textViewParams);
                      layout.setBackgroundResource(R.drawable.edit_text_border);
                      CustomFontEditTextView titleEdit = new CustomFontEditTextView(this,pendingCode);
                      titleEdit.setId(viewIterator + 1);

                      titleEdit.setLayoutParams(textViewParams);
                      titleEdit.setGravity(Gravity.LEFT);
                      titleEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                      titleEdit.setTextColor(getResources().getColor(R.color.black));

                      titleEdit.setBackgroundColor(Color.WHITE);
                      titleEdit.setPadding(12, 15, 15, 8);
                      titleEdit.setTextSize(15.0f);
                      ((LinearLayout.LayoutParams)titleEdit.getLayoutParams()) .setMargins(10, 8, 10, 8);
                      titleEdit.setText(value);
                      // Barcode inputs and icons are registered on every build, not only when
                      // initalLoad is 0.
                      barcodeInputs.add(titleEdit);
                      layout.addView(titleEdit);
                     ImageView iconView = new ImageView(this);

                     iconView.setImageResource(R.drawable.ic_barcode);
                      iconView .setPadding(2, 15, 2,15);

                      // iconParams is used only when already set. Otherwise the icon keeps its
                      // default layout inside the RelativeLayout.
                      if(iconParams!=null){
                          iconView.setLayoutParams(iconParams);
                      }
                        barcodeIcons.add(iconView);
                      layout.addView(iconView);
                      layout.setPadding(5, 5, 3,3);

                      iconView.setOnClickListener(new View.OnClickListener(){
                          @Override
                          public void onClick(View v) {

                              // Every barcode icon resets scanTargetIndex to 0 before starting a
                              // scan. The scanner's result comes back through the activity result
                              // callback.
                              scanTargetIndex = 0;
                              IntentIntegrator si = new IntentIntegrator(OnDemandFromBranchActivity.this);
                              si.setPrompt(getString(R.string.scan_a_barcode));
                              // Camera 0 is the device's first camera. The beep is off, and the
                              // scanned barcode image is kept.
                              si.setCameraId(0);
                              si.setBeepEnabled(false);
                              si.setBarcodeImageEnabled(true);
                              si.initiateScan();


                          }
                      });
                      try {
                           if (branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId())) ) {
                               titleEdit.setText(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                          }
                      } catch (Exception e) {

                      }


                      questionLayout.addView(layout);
       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("select")) {

               if (!((FormField2) questions.get(viewIterator)).isMultiSelect()) {
                   if (((FormField2) questions.get(viewIterator)).isSingleSelect()) {

                       final Spinner listSpinner = new Spinner(this,Spinner.MODE_DIALOG);
                       listSpinner.setPrompt(getResources().getString(R.string.select) + " " + ((FormField2) questions.get(viewIterator)).getLabel());
                       listSpinner.setGravity(Gravity.CENTER);
                       listSpinner.setTag(((FormField2) questions.get(viewIterator)).getId());


                       List<String> options = new ArrayList();
                       // Position 0 is a placeholder. The "0" -> "0" entry below keeps the key
                       // map's first slot aligned with it.
                       options.add("-" + getResources().getString(R.string.select) + "-");

                       Map<String, String> spinnerHashmap = new LinkedHashMap<>();
                       spinnerHashmap.put("0", "0");
                       int i = 0;
                       for (i = 0; i < addresses.size(); i++) {
                           if(((BranchItem)addresses.get(i)).getFieldId() ==((FormField2) questions.get(viewIterator)).getId()) {
                               options.add(((BranchItem) addresses.get(i)).getLabel());
                               spinnerHashmap.put(((BranchItem) addresses.get(i)).getKey(), ((BranchItem) addresses.get(i)).getLabel());

                           }
                       }
                       // Per field id, spinnerOptions keeps key -> label in the same order as the
                       // spinner's options after the placeholder.
                       spinnerOptions.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()),spinnerHashmap);

                           spinnerAdapter = new ArrayAdapter(this,
                                   R.layout.custom_spinner_header, options) {
                               @Override
                               public View getDropDownView(int position,
                                                           View convertView, ViewGroup parent) {
                                   return super.getDropDownView(position, convertView,
                                           parent);
                               }

                               @Override
                               public View getView(int position, View convertView,
                                                   ViewGroup parent) {

                                   View v = super.getView(position, convertView, parent);
                                   TextView tv = (TextView) v;
                                   tv.setGravity(Gravity.CENTER);
                                   tv.setTypeface(typeface);
                                   tv.setTextSize(15.0f);
                                   tv.setPadding(20, 20, 20, 20);
                                   return v;
                               }
                           };
                           spinnerAdapter.setDropDownViewResource(R.layout.custom_spinner);
                           listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                               public void onItemSelected(AdapterView<?> parent,
                                                          View view, int position, long id) {

                                   // This stores the selected position, not the item key. Choosing
                                   // the first real option stores "1", and the placeholder stores
                                   // "0".
                                   cacheByCode.put(listSpinner.getTag().toString(), String.valueOf(position));
                               }

                               public void onNothingSelected(AdapterView<?> parent) {
                               }
                           });
                           listSpinner.setAdapter(spinnerAdapter);

                       listSpinner.setPadding(4, 4, 4, 4);
                            listSpinner.setBackgroundResource(R.drawable.edit_text_border);
                           listSpinner.setId(viewIterator + 1);

                       try {
                           if (branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId())) ) {
                               // The branching value is used directly as a spinner position, not
                               // as an item key.
                               listSpinner.setSelection(branchingJson.getInt(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                           }
                       } catch (Exception e) {

                       }

                       allItems.add(listSpinner);


                           // For single selects, a saved value is applied after branchingJson, so
                           // it wins. This is the reverse of the text fields. The value is matched
                           // against the option labels, not keys.
                           if(!value.equals("")) {
                               listSpinner.setSelection(spinnerAdapter.getPosition(value));
                           }




                       textViewParams.setMargins(7, 10, 5, 15);
                       questionLayout.addView(listSpinner, textViewParams);

                   }


                   }else{


                    if (((FormField2) questions.get(viewIterator)).isMultiSelect() && !((FormField2) questions.get(viewIterator)).isSingleSelect()) {
                        JSONObject labelCheckedJSON = null;
                        try {
                            if (branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))) {
                                // The branching entry for a multi-select is itself a JSON object
                                // whose keys are item keys. Only the presence of a key matters for
                                // checking a box.
                                labelCheckedJSON = new JSONObject(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));

                            }

                            JSONObject labelvalueJSON = new JSONObject();
                            if (!value.isEmpty()) {
                                if (labelCheckedJSON == null) {
                                    labelCheckedJSON = new JSONObject();
                                }

                                LinkedHashMap<String, String> checkedValuesByField = (LinkedHashMap<String, String>) checkedValues
                                        .get(String.valueOf(((FormField2) questions.get(viewIterator)).getId()));

                                if(checkedValuesByField!=null && !checkedValuesByField.isEmpty()) {
                                    for (String entry : checkedValuesByField.keySet()) {
                                        labelvalueJSON.put(entry, checkedValuesByField.get(entry));
                                    }
                                }
                                    // When a saved value exists, the checked set comes only from
                                    // checkedValues for this field, replacing anything read from
                                    // branchingJson. An empty or missing map leaves every box
                                    // unchecked.
                                    labelCheckedJSON = labelvalueJSON;

                            }
                        } catch (Exception e) {

                        }
                            List labelsList = new ArrayList();
                            for (int i = 0; i < addresses.size(); i++) {
                                if(((BranchItem)addresses.get(i)).getFieldId()==((FormField2) questions.get(viewIterator)).getId()) {
                                    CheckBox chkbox = new CheckBox(this);
                                labelsList.add(""+ ((BranchItem) addresses.get(i)).getLabel());
                                chkbox.setText("" + ((BranchItem) addresses.get(i)).getLabel());
                                chkbox.setId(viewIterator + 1);
                                FontApplier.applyFontRecursively(this,chkbox);
                                chkbox.setTag(i);
                                chkbox.setGravity(Gravity.LEFT);
                                // This second setTag replaces the index set two lines above, so
                                // the tag is the item key. The listeners and labelCheckedJSON
                                // lookups rely on that key.
                                chkbox.setTag(((BranchItem) addresses.get(i)).getKey());

                                if (labelCheckedJSON != null) {
                                    try {
                                        if (labelCheckedJSON.has(String.valueOf(chkbox.getTag()))) {
                                            chkbox.setChecked(true);

                                            LinkedHashMap checkedValuesByField = (LinkedHashMap) checkedValues
                                                    .get(String.valueOf(((FormField2) questions.get(viewIterator)).getId()));
                                            if (checkedValuesByField == null) {
                                                checkedValuesByField = new LinkedHashMap();
                                            }

                                            // A checkbox key is treated as a 1-based position
                                            // among this field's labels, so key "2" maps to the
                                            // second label. labelsList only holds the labels added
                                            // so far, so a key must parse as an integer no larger
                                            // than the checkbox's own position among this field's
                                            // items. A parse or range failure is caught below.
                                            checkedValuesByField.put(String.valueOf(chkbox.getTag()), labelsList.get(Integer.parseInt(chkbox.getTag().toString()) - 1));

                                            if(initalLoad==0) {
                                                // On a rebuild, the checked map is still filled in
                                                // place if it already exists, but a new map is not
                                                // stored.
                                                checkedValues.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()), checkedValuesByField);
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                                final int finalViewIterator = viewIterator;
                                chkbox.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        int position = Integer.parseInt(v.getTag().toString());

                                        if (((CheckBox) v).isChecked()) {
                                            int fId = ((FormField2) questions.get(finalViewIterator)).getId();
                                            LinkedHashMap checkedValuesByField = (LinkedHashMap) checkedValues
                                                    .get(String.valueOf(fId));
                                            if (checkedValuesByField == null) {
                                                checkedValuesByField = new LinkedHashMap();
                                            }
                                            // The same 1-based rule applies on click. Key "3"
                                            // stores the third label of this field under "3".
                                            checkedValuesByField.put(String.valueOf(position), labelsList.get(position - 1));
                                            checkedValues.put(String.valueOf(fId), checkedValuesByField);
                                        } else {
                                            try{
                                            int fId = ((FormField2) questions.get(finalViewIterator)).getId();
                                            String valuetoremove = (String) ((LinkedHashMap) checkedValues
                                                    .get(String.valueOf(fId))).get(String.valueOf(position));
                                            LinkedHashMap checkedValuesByField = (LinkedHashMap) checkedValues
                                                    .get(String.valueOf(fId));
                                            checkedValuesByField.remove(String.valueOf(position));
                                            // Dropping the field's entry once its last box is
                                            // unchecked keeps this rule: a field id is present in
                                            // checkedValues only while at least one box is
                                            // checked.
                                            if (checkedValuesByField.size() == 0) {
                                                checkedValues.remove(String.valueOf(fId));
                                            }
                                        }catch (NullPointerException e){
                                            }
                                        }
                                    }
                                });
                                // Checkboxes are registered on every build, not only when
                                // initalLoad is 0.
                                checkBoxes.add(chkbox);
                                chkbox.setPadding(5, 5, 5, 5);
                                buttonLayoutParams.setMargins(3, 5, 3, 5);
                                questionLayout.addView(chkbox, buttonLayoutParams);

                            }
                            }

                    }
          }

       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("date")) {

               LinearLayout dateLayout = new LinearLayout(this);
               dateLayout.setOrientation(LinearLayout.HORIZONTAL);
               dateLayout.setGravity(Gravity.LEFT);

                       ImageButton btnDate = new ImageButton(this);
                       btnDate.setImageResource(R.drawable.ic_calender_icon);
                       btnDate.setBackgroundColor(Color.TRANSPARENT);
                       btnDate.setId(viewIterator + 1);
                       optionList.add(btnDate);

                       btnDate.setPadding(5, 5, 5, 5);
                       btnDate.setLayoutParams(buttonLayoutParams);


                       dateLayout.addView(btnDate);
                       CustomFontTextView btnEdit = new CustomFontTextView(this,pendingCode);
                       btnEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                       dateLayout.addView(btnEdit);
                       btnEdit.setLayoutParams(buttonLayoutParams);
                       btnEdit.setTextColor(getResources().getColor(R.color.black));

                       btnEdit.setPadding(5, 5, 5, 5);
                       String[] dateValue = value.split("-");
               int localyear =0;
               int localmonth =0;
               int localday = 0;
                       if(dateValue.length>2){
                          localyear = Integer.parseInt(dateValue[0]);

                          localmonth = Integer.parseInt(dateValue[1]);

                         localday = Integer.parseInt(dateValue[2]);

                          // The parts go through parseInt and are rejoined, so leading zeros are
                          // dropped before formatting. A part "07" becomes "7".
                          btnEdit.setText(AppUtils.formatDate(this,(String.valueOf(localyear) + "-"
                                  + String.valueOf(localmonth) + "-"
                                  + String.valueOf(localday) )));
                          if(initalLoad==0) {
                              cacheByKey.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()), value);
                          }
                      }else{
                           // A value without three dash-separated parts clears the cached date.
                           // This happens on every build, not only when initalLoad is 0.
                           cacheByKey.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()),"");
                       }
                       try {
                           if (branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId())) ) {
                               dateValue = branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())).split("-");

                               // A branching value without three parts is shown as 0-0-0.
                               if(dateValue.length>2){
                                   localyear = Integer.parseInt(dateValue[0]);

                                   localmonth = Integer.parseInt(dateValue[1]);

                                   localday = Integer.parseInt(dateValue[2]);
                               }else{
                                   localyear = 0;
                                   localmonth = 0;
                                   localday = 0;
                               }

                                   btnEdit.setText(AppUtils.formatDate(this,(String.valueOf(localyear) + "-"
                                           + String.valueOf(localmonth) + "-"
                                           + String.valueOf(localday) )));

                                   // The branching date string is cached as is, only on first
                                   // build. The shown text uses the parsed, zero-stripped parts.
                                   if(initalLoad==0) {
                                       cacheByKey.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()),branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                                   }
                           }
                       } catch (Exception e) {
                              e.printStackTrace();
                       }


               questionLayout.addView(dateLayout);
                       btnDate.setTag(((FormField2) questions.get(viewIterator)).getId());
          final CustomFontTextView finalBtnEdit = btnEdit;
               btnDate.setOnClickListener(new View.OnClickListener() {

                           @Override
                           public void onClick(View v) {
                               int year = 0;
                               int month = 0;
                               int date =0;

                               // pendingName holds the field id of the date button pressed last.
                               pendingName = (String) v
                                       .getTag().toString();
                             if(cacheByKey.get(String.valueOf(v.getTag())) != null) {
                                 if(!((String)cacheByKey.get(String.valueOf(v.getTag()))).isEmpty()) {
                                     String[] dateArray = ((String) cacheByKey.get(String.valueOf(v.getTag()))).split("-");

                                     if (dateArray.length > 2) {
                                         year = Integer.parseInt(dateArray[0]);
                                         // Stored months are 1-based, and the picker receives one
                                         // less. A stored month part of "3" is passed as 2.
                                         month = Integer.parseInt(dateArray[1]) - 1;
                                         date = Integer.parseInt(dateArray[2]);
                                     }
                                 }else{

                                     // With no usable stored date, the entry is set to the field
                                     // id itself. That string has no dashes, so a later press
                                     // still opens the picker at 0/0/0.
                                     cacheByKey.put(pendingName,pendingName);
                                 }
                             }else{
                                 cacheByKey.put(pendingName,pendingName);

                             }
                               // Zeros are passed when no stored date exists.
                               DialogFragment dateFragment = new DatePickerFragment(finalBtnEdit,year,month,date);
                               if(getSupportFragmentManager()!= null) {
                                   dateFragment.show(getSupportFragmentManager(), "datePicker");
                               }
                           }
                       });

       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("time")) {
               LinearLayout timeLayout = new LinearLayout(this);
               timeLayout.setOrientation(LinearLayout.HORIZONTAL);
               timeLayout.setGravity(Gravity.LEFT);


               ImageButton btnDate = new ImageButton(this);
                       btnDate.setImageResource(R.drawable.ic_calender_icon);
                       btnDate.setBackgroundColor(Color.TRANSPARENT);
                       btnDate.setId(viewIterator + 1);
                       optionList.add(btnDate);
                       btnDate.setPadding(5, 5, 5, 5);
                       btnDate.setLayoutParams(buttonLayoutParams);
                       timeLayout.addView(btnDate);
                       CustomFontTextView btnEdit = new CustomFontTextView(this,pendingCode);
                       btnEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                       timeLayout.addView(btnEdit);
                       btnEdit.setLayoutParams(buttonLayoutParams);
                       btnEdit.setTextColor(getResources().getColor(R.color.black));
                       btnEdit.setPadding(5, 5, 5, 5);




                       btnEdit.setText(value);
                       questionLayout.addView(timeLayout);
                       btnDate.setTag(((FormField2) questions.get(viewIterator)).getId());
                       // Unlike dates, the time cache is reset to empty on every build. Only a
                       // branching value refills it, and a saved value is only displayed.
                       cacheById.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()), "");
                       try {
                           if (branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId())) ) {
                               String[] timeValue = branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())).split(":");
                               int localhour =0;
                               int localminute =0;
                               // A branching time needs at least "H:M". With fewer parts, 0:0 is
                               // shown, and the raw string is still cached below.
                               if(timeValue.length>1){
                           localhour = Integer.parseInt(timeValue[0]);

                            localminute = Integer.parseInt(timeValue[1]);
                               }


                         btnEdit.setText(AppUtils.formatTime(this,(String.valueOf(localhour) + ":"
                                 + String.valueOf(localminute) )));


                                 cacheById.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()),branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));

                           }
                       } catch (Exception e) {

                       }
          final CustomFontTextView finalBtnEdit2 = btnEdit;
          btnDate.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                              // pendingLabel holds the field id of the time button pressed last.
                              pendingLabel = (String) v
                                       .getTag().toString();
                               int hour =0;
                               int min = 0;
                             if(cacheById.get(String.valueOf(v.getTag())) != null) {
                                 if(!((String)cacheById.get(String.valueOf(v.getTag()))).isEmpty()) {
                                     String[] time = ((String) cacheById.get(String.valueOf(v.getTag()))).split(":");

                                     if (time.length > 1) {
                                         hour = Integer.parseInt(time[0]);
                                         min = Integer.parseInt(time[1]);
                                     }
                                 }else{

                                     // The same fallback as for dates applies: the entry becomes
                                     // the field id, which has no colon, so the picker opens at
                                     // 0:0.
                                     cacheById.put(pendingLabel,pendingLabel);
                                 }
                             }else{

                                 cacheById.put(pendingLabel,pendingLabel);
                             }
                               DialogFragment timeFragment = new TimePickerFragment(finalBtnEdit2, hour, min);
                               if(getSupportFragmentManager()!= null) {
                                   timeFragment.show(getSupportFragmentManager(), "timePicker");
                               }


                           }
                       });
               textViewParams.setMargins(7, 5, 5, 7);
       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("email")) {
               CustomFontEditTextView titleEdit = new CustomFontEditTextView(this,pendingCode);
               titleEdit.setId(viewIterator + 1);
               titleEdit.setBackgroundResource(R.drawable.edit_text_border);
               titleEdit.setGravity(Gravity.LEFT);
               titleEdit.setTextSize(15.0f);
                       titleEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
               titleEdit.setPadding(12, 15, 15, 12);
               (textViewParams).setMargins(10, 5, 10, 10);
                       try {
                           titleEdit.setText(value);
                           if ( branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId())) ) {
                               titleEdit.setText(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                           }
                       } catch (Exception e) {

                       }
                       if (initalLoad==0) {
                           retryCount = retryCount + 1;
                           textInputs.add(titleEdit);
                       }
                         questionLayout.addView(titleEdit, textViewParams);

       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("markup")) {
               // A markup field has no label. Its content is rendered as HTML in a WebView.
               questionTV.setVisibility(View.GONE);

               try {

                      WebView webView = new WebView(this);

                       webView.setId(viewIterator + 1);
                           webView.loadData(((FormField2) questions.get(viewIterator)).getContent(), "text/html", "UTF-8");
                           webView.setBackgroundColor(Color.TRANSPARENT);
                       valueList.add(webView);
                           questionLayout.addView(webView);
                       } catch (Exception e) {

                       }


       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("textarea")) {
               CustomFontEditTextView titleEdit = new CustomFontEditTextView(this,pendingCode);
               titleEdit.setId(viewIterator + 1);


               titleEdit.setGravity(Gravity.LEFT);
               titleEdit.setSingleLine(false);
               titleEdit.setMinLines(5);
                       titleEdit.setTextSize(15.0f);
               titleEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
               titleEdit.setBackgroundResource(R.drawable.edit_text_border);
               titleEdit.setPadding(12, 15, 15, 12);
               (textViewParams)
                          .setMargins(10, 5, 10, 10);

                       try {
                           titleEdit.setText(value);
                           if ( branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))
                                   ) {
                               titleEdit.setText(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                           }
                       } catch (Exception e) {

                       }

                       if (initalLoad==0) {
                           retryCount = retryCount + 1;
                           textInputs.add(titleEdit);
                       }

                     questionLayout.addView(titleEdit, textViewParams);

       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("photo")
                      ) {

                   ImageButton btnEdit = new ImageButton(this);
                       btnEdit.setImageResource(R.drawable.ic_camera_form);
                       btnEdit.setBackgroundColor(Color.TRANSPARENT);
                       btnEdit.setId(viewIterator + 1);
                       optionList.add(btnEdit);
                       questionLayout.addView(btnEdit, buttonLayoutParams);
                      btnEdit.setTag(((FormField2) questions.get(viewIterator)).getId());
                    // Photo paths are keyed by the boxed Integer field id, not by its string form.
                    // The listeners look them up with the same int.
                    final int fieldId2 = ((FormField2) questions.get(viewIterator)).getId();
                    final int attachmentFlag = ((FormField2) questions.get(viewIterator)).getAttachmentFlag();

                       btnEdit.setOnLongClickListener(new View.OnLongClickListener() {
                           public boolean onLongClick(View v) {

                               // A long press shows the stored image when there is one, and
                               // otherwise starts a new selection the same way as a tap.
                               if (photoPaths.get(fieldId2) != null) {
                                   showImageDialog((String) photoPaths.get(fieldId2));
                               } else {
                                   // Records which button started the selection.
                                   pendingPhotoButton = btnEdit;
                                 // The attachment name is the field id, an underscore, then
                                 // fileSuffix. For id 12 it starts with "12_".
                                 handleSelection(fieldId2, String.valueOf(fieldId2) + "_" + fileSuffix,attachmentFlag);
                               }
                               return true;
                           }
                       });

                       btnEdit.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               pendingPhotoButton = btnEdit;
                               handleSelection(fieldId2, String.valueOf(fieldId2) + "_" + fileSuffix,attachmentFlag);
                           }
                       });
                       try{
                           if (!value.isEmpty()) {
                               photoPaths.put(((FormField2) questions.get(viewIterator)).getId(), branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                               // The image is loaded scaled to fit within 300 x 300.
                               Glide.with(this)
                                       .load(value)
                                       .apply(new RequestOptions()
                                               .override(300, 300))

                                       .fitCenter()

                                       .into(btnEdit);
                           }

                           // A branching photo is used only when its path decodes to a bitmap. It
                           // then replaces any image shown from the saved value.
                           if(branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId())) &&
                                   AppUtils.decodeScaledBitmap(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())),100,100)!=null ){
                               photoPaths.put(((FormField2) questions.get(viewIterator)).getId(), branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                               Glide.with(this)
                                       .load(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())))
                                       .apply(new RequestOptions()
                                               .override(300, 300))

                                       .fitCenter()

                                       .into(btnEdit);
                           }
                       }catch(Exception e){
                       }


       } else if ( ((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("voice")) {
                   ImageButton btnEdit = new ImageButton(this);
                       btnEdit.setImageResource(R.drawable.ic_voice_form);
                       btnEdit.setBackgroundColor(Color.TRANSPARENT);
                       btnEdit.setId(viewIterator + 1);
                       optionList.add(btnEdit);
                       questionLayout.addView(btnEdit, buttonLayoutParams);
                      btnEdit.setTag(((FormField2) questions.get(viewIterator)).getId());
                    final int fieldId2 = ((FormField2) questions.get(viewIterator)).getId();
                       btnEdit.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // The voice button passes request code 3, a fresh voice file name
                               // and itself to handleMediaPermission.
                               handleMediaPermission(3, fieldId2, AppUtils.getVoiceFileName(), btnEdit);
                           }
                       });
                          try {
                              // The voice_on icon marks that a recording exists, either saved or
                              // from branchingJson.
                              if (!value.isEmpty()) {

                                  btnEdit.setImageResource(R.drawable.voice_on);
                              }

                              if(branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))  ){
                                  voicePaths.put(((FormField2) questions.get(viewIterator)).getId(), branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                                  btnEdit.setImageResource(R.drawable.voice_on);
                              }
                          }catch(Exception e){
                          }

       }else if(((FormField2) questions.get(viewIterator)).getType()
                       .equalsIgnoreCase("video") ){



           ImageView btnEdit = new ImageView(this);
                   btnEdit.setImageResource(R.drawable.ic_video_form);
                   btnEdit.setBackgroundColor(Color.TRANSPARENT);
                   btnEdit.setPadding(5,5,5,5);
                  btnEdit.setLayoutParams(new FrameLayout.LayoutParams(150,150));
                   btnEdit.setId(viewIterator + 1);
            final int fieldId2 = ((FormField2) questions.get(viewIterator)).getId();
              questionLayout.addView(btnEdit, buttonLayoutParams);
              btnEdit.setTag(((FormField2) questions.get(viewIterator)).getId());
             // Per field id, photoViews keeps the video icon, videoViews the player and
             // videoContainers the player's wrapper. The wrapper starts hidden.
             photoViews.put(fieldId2, btnEdit);

         RelativeLayout viewLayout = new RelativeLayout(this);
            VideoView videoView = new VideoView(this);
            videoView.setBackgroundColor(Color.TRANSPARENT);

                  videoView.setLayoutParams(new FrameLayout.LayoutParams(150,150));

                   videoView.setId(viewIterator + 1);
               viewLayout.addView(videoView);
        questionLayout.addView(viewLayout, buttonLayoutParams);

           viewLayout.setVisibility(View.GONE);
              videoView.setTag(((FormField2) questions.get(viewIterator)).getId());
              videoViews.put(fieldId2, videoView);
              videoContainers.put(fieldId2,viewLayout);
             // Returning false leaves the touch unconsumed. A touch shows the stored video's
             // dialog, or starts capture when there is none.
             videoView.setOnTouchListener(new View.OnTouchListener(){
                   @Override
                   public boolean onTouch(View view, MotionEvent motionEvent) {
                          if(videoPaths.get(fieldId2)!=null){
                              showAddVideoDialog(fieldId2,(String)videoPaths.get(fieldId2));
                          }else{
                              handleAction(fieldId2, String.valueOf(fieldId2)+"_"+fileSuffix);

                          }
                       return false;
                   }
               });
            // A long press plays the stored video when one exists, and otherwise starts capture
            // like a tap.
            btnEdit.setOnLongClickListener(new View.OnLongClickListener() {
                                               public boolean onLongClick(View v) {

                                                   if(videoPaths.get(fieldId2)!=null){
                                                       playVideo((String)videoPaths.get(fieldId2));
                                                   }else{
                                                       handleAction(fieldId2, String.valueOf(fieldId2)+"_"+fileSuffix);

                                                   }
                                                   return true;
                                               }
            });

               btnEdit.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   handleAction(fieldId2, String.valueOf(fieldId2)+"_"+fileSuffix);


                                               }
               });
      try {
          if (!value.isEmpty()) {
              btnEdit.setImageResource(R.drawable.ic_video_form_blue);

              // A blue icon marks a stored value. The icon is swapped for the player only when the
              // file exists on disk.
              if(new File(value).exists()) {
                  videoView.setVideoPath(value);
                  // Seeks 3 ms into the video.
                  videoView.seekTo(3);
                  btnEdit.setVisibility(View.GONE);
                  viewLayout.setVisibility(View.VISIBLE);
              }
          }
               if(branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))){

                  if(AppUtils.decodeScaledBitmap(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())),100,100)!=null){
                      videoPaths.put(((FormField2) questions.get(viewIterator)).getId(), branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId() ) ) );
                  }


                  btnEdit.setImageResource(R.drawable.ic_video_form_blue);

                  // A branching video path follows the same rule: the player replaces the icon
                  // only when the file exists.
                  if(new File(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))).exists()) {
                      videoView.setVideoPath(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                      videoView.seekTo(3);
                      btnEdit.setVisibility(View.GONE);
                      viewLayout.setVisibility(View.VISIBLE);
                  }
              }
          }catch(Exception e){
          }
     }



           container.addView(questionLayout);


    }

}
