package garmevo.infogeonlib.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.SettingsClient;
import app.database.AppDatabaseDao;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import model.FormField;
import model.PointRule;
import org.json.JSONArray;
import org.json.JSONObject;
import util.AppUtils;

/**
 * The activity keeps the answers entered on the form screen and scores them against point rules
 * stored per field.
 */
public class OnDemandFromBranchActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * These static maps are keyed by the field id as a String and hold answer text for time and
     * date fields. cacheByCode holds the single chosen option id of a select, with "0" meaning
     * none.
     */
    static LinkedHashMap timeValues;
    static LinkedHashMap dateValues;
    static LinkedHashMap cacheByCode;
    double points;
    /**
     * These maps are keyed by the field id object and hold file path strings. An empty string
     * means no file.
     */
    LinkedHashMap photoPaths;
    LinkedHashMap voicePaths;
    LinkedHashMap videoPaths;
    Tracker analyticsTracker;
    public MediaRecorder recorder;
    public MediaPlayer mediaPlayer;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    List categories;
    List tempNames;
    AppDatabaseDao callback;
    TableRow.LayoutParams rowParams;
    LinearLayout container;
    Button submitButton;
    private final Handler handler2 = new Handler();
    int counter = 0;
    /**
     * There is one EditText per textfield, number, email and textarea field, in answerRecords
     * order.
     */
    List textInputs = new ArrayList<>();
    List allItems = new ArrayList<>();
    /**
     * There is one EditText per barcode field, in answerRecords order.
     */
    List barcodeInputs = new ArrayList<>();
    /**
     * This maps the field id as a String to a map whose keys are the checked option ids as text.
     */
    LinkedHashMap checkedValues = new LinkedHashMap<>();
    LinkedHashMap answersByField = new LinkedHashMap<>();
    /**
     * The JSON entries accumulate across calls of buildPointResults.
     */
    JSONArray answersArray = new JSONArray();
    List answerRecords = new ArrayList<>();
    /**
     * This holds the "fieldId-optionId" keys of checked options already recorded, which stops the
     * same option from being recorded twice.
     */
    HashMap keyedValues = new HashMap<>();

    //Finds the selected point value/s given to a form section
    private ArrayList buildPointResults(int formId, String formCode) {

        // This scores each field in answerRecords against the PointRules that callback returns for
        // formCode. callback's map is keyed by field id. A field with rules gets one JSON entry in
        // answersArray: cid as a String, point, and option_id for options. Each matched rule adds
        // a PointRule stamped with formCode as an int, formId and the field id. points ends up as
        // the sum over answersArray.
        answersByField = callback.getFieldRulesByNodeId(formCode);
        ArrayList pointResults = new ArrayList();

        ArrayList formRules;
        try {
            // With no rules for this form, an empty list is returned. answersArray and points are
            // left untouched.
            if (answersByField.size() > 0) {
                {
                    // These are separate cursors into textInputs and barcodeInputs. textInputs
                    // must hold one EditText for each textfield, number, email and textarea field,
                    // in answerRecords order. barcodeInputs must hold one for each barcode field.
                    // Other field types do not move either cursor.
                    int edittextHolder = 0;
                    int barcodeHolder = 0;
                    boolean barcode;
                    for (int a = 0; a < answerRecords.size(); a++) {
                        // barcode is true for "textfield" fields, matched without regard to case.
                        // Barcode-type fields are handled in the else branch.
                        barcode = ((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("textfield");


                        if (barcode) {
                            EditText edittext;
                            String inputtedText;
                            // The read happens before the rule lookup, so a missing EditText
                            // throws even for a field without rules.
                            edittext = (EditText) textInputs.get(edittextHolder);
                            inputtedText = edittext.getText().toString().trim();

                            formRules = (ArrayList) answersByField.get(((FormField) answerRecords.get(a)).getId());
                            // A field without rules gets no JSON entry and no PointRule, but the
                            // cursor below still advances.
                            if (formRules != null) {
                                JSONObject json = new JSONObject();
                                json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                json.put("point", 0);
                                if (!inputtedText.isEmpty()) {
                                    for (int i = 0; i < formRules.size(); i++) {
                                        // The rule value is compared with the trimmed text,
                                        // ignoring case. The first equal rule wins, and no match
                                        // leaves 0 points.
                                        if (inputtedText.equalsIgnoreCase(((PointRule) formRules.get(i)).getValue())) {
                                            json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                            PointRule pointRule = new PointRule();
                                            // formCode is parsed only when a rule matches. A
                                            // non-numeric formCode therefore fails only once some
                                            // field scores.
                                            pointRule.setFormCode(Integer.parseInt(formCode));
                                            pointRule.setFormId(formId);
                                            pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                            pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                            pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                            pointResults.add(pointRule);
                                            break;
                                        }
                                    }
                                }
                                answersArray.put(json);
                            }
                            // This advances even when the field has no rules, which keeps
                            // textInputs aligned with the field order.
                            edittextHolder++;
                        } else {
                            if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("barcode")) {
                                EditText edittext;
                                String inputtedText;
                                edittext = (EditText) barcodeInputs.get(barcodeHolder);
                                inputtedText = edittext.getText().toString().trim();

                                formRules = (ArrayList) answersByField.get(((FormField) answerRecords.get(a)).getId());
                                if (formRules != null) {
                                    JSONObject json = new JSONObject();
                                    json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                    json.put("point", 0);
                                    if (!inputtedText.isEmpty()) {
                                        for (int i = 0; i < formRules.size(); i++) {
                                            // The scanned content is not compared with any rule
                                            // value. Any non-empty barcode scores the first rule
                                            // whose answer type is 1.
                                            if (((PointRule) formRules.get(i)).getAnswerType() == 1) {
                                                json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);

                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            }
                                        }
                                    }
                                    answersArray.put(json);
                                }
                                // This advances even when the field has no rules, which keeps
                                // barcodeInputs aligned with the barcode fields.
                                barcodeHolder++;
                            } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("number")) {
                                EditText edittext;
                                String inputtedText;
                                edittext = (EditText) textInputs.get(edittextHolder);
                                inputtedText = edittext.getText().toString().trim();
                                formRules = (ArrayList) answersByField.get(((FormField) answerRecords.get(a)).getId());
                                if (formRules != null) {
                                    JSONObject json = new JSONObject();
                                    json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                    json.put("point", 0);
                                    for (int i = 0; i < formRules.size(); i++) {
                                        // The isEmpty check comes first, so Float.parseFloat never
                                        // sees empty input. Non-numeric input or a non-numeric
                                        // rule value throws and aborts the whole method. Rules are
                                        // tried in list order, and the first rule whose operator
                                        // holds wins. For example, input "7" against rules ">= 10"
                                        // then "< 10" scores the second rule. An operator other
                                        // than <, >, =, >= or <= never matches. "=" compares the
                                        // parsed floats exactly, so "2" and "2.0" are equal.
                                        if (!inputtedText.isEmpty() && ((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("<") && (Float.parseFloat(inputtedText) < Float.parseFloat(((PointRule) formRules.get(i)).getValue()))) {
                                            json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                            PointRule pointRule = new PointRule();
                                            pointRule.setFormCode(Integer.parseInt(formCode));
                                            pointRule.setFormId(formId);
                                            pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                            pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                            pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                            pointResults.add(pointRule);
                                            break;
                                        } else if (!inputtedText.isEmpty() && ((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase(">") && (Float.parseFloat(inputtedText) > Float.parseFloat(((PointRule) formRules.get(i)).getValue()))) {
                                            json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                            PointRule pointRule = new PointRule();
                                            pointRule.setFormCode(Integer.parseInt(formCode));
                                            pointRule.setFormId(formId);

                                            pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                            pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                            pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                            pointResults.add(pointRule);
                                            break;
                                        } else if (!inputtedText.isEmpty() && ((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("=") && (Float.parseFloat(inputtedText) == Float.parseFloat(((PointRule) formRules.get(i)).getValue()))) {
                                            json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                            PointRule pointRule = new PointRule();
                                            pointRule.setFormCode(Integer.parseInt(formCode));
                                            pointRule.setFormId(formId);

                                            pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                            pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                            pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                            pointResults.add(pointRule);
                                            break;
                                        } else if (!inputtedText.isEmpty() && ((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase(">=") && (Float.parseFloat(inputtedText) >= Float.parseFloat(((PointRule) formRules.get(i)).getValue()))) {
                                            json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                            PointRule pointRule = new PointRule();
                                            pointRule.setFormCode(Integer.parseInt(formCode));
                                            pointRule.setFormId(formId);
                                            pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                            pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());

                                            pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                            pointResults.add(pointRule);
                                            break;
                                        } else if (!inputtedText.isEmpty() && ((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("<=") && (Float.parseFloat(inputtedText) <= Float.parseFloat(((PointRule) formRules.get(i)).getValue()))) {
                                            json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                            PointRule pointRule = new PointRule();
                                            pointRule.setFormCode(Integer.parseInt(formCode));
                                            pointRule.setFormId(formId);
                                            pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                            pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                            pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                            pointResults.add(pointRule);
                                            break;
                                        }
                                    }
                                    answersArray.put(json);
                                }
                                // Number fields share the textInputs cursor with textfield, email
                                // and textarea fields.
                                edittextHolder++;
                            } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("email")) {
                                EditText edittext;
                                String inputtedText;
                                edittext = (EditText) textInputs.get(edittextHolder);
                                inputtedText = edittext.getText().toString().trim();
                                formRules = (ArrayList) answersByField.get(((FormField) answerRecords.get(a)).getId());
                                if (formRules != null) {
                                    JSONObject json = new JSONObject();
                                    json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                    json.put("point", 0);
                                    if (!inputtedText.isEmpty()) {
                                        for (int i = 0; i < formRules.size(); i++) {
                                            // This is the same case-insensitive equality match as
                                            // for textfield.
                                            if (inputtedText.equalsIgnoreCase(((PointRule) formRules.get(i)).getValue())) {
                                                json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);

                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            }
                                        }
                                    }
                                    answersArray.put(json);

                                }
                                edittextHolder++;

                            } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("select") && cacheByCode.get(String.valueOf(((FormField) answerRecords.get(a)).getId())) != null) {
                                String inputtedText;
                                formRules = (ArrayList) answersByField.get(((FormField) answerRecords.get(a)).getId());
                                JSONObject json = new JSONObject();
                                // The entry is built and put only when the field has rules. A
                                // select without rules adds nothing.
                                if (formRules != null) {
                                    json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                    json.put("point", 0);
                                }
                                // A stored "0" means no option was picked. The field then keeps
                                // its zero-point entry if it has rules.
                                if (cacheByCode.get(String.valueOf(((FormField) answerRecords.get(a)).getId())) != null && !cacheByCode.isEmpty() && !((String) cacheByCode.get(String.valueOf(((FormField) answerRecords.get(a)).getId()))).equals("0")) {
                                    inputtedText = (String) cacheByCode.get(String.valueOf(((FormField) answerRecords.get(a)).getId()));

                                    if (formRules != null) {
                                        json.put("point", 0);
                                        for (int i = 0; i < formRules.size(); i++) {
                                            // The option id is compared as text against the stored
                                            // choice.
                                            if (String.valueOf(((PointRule) formRules.get(i)).getOptionId()).equalsIgnoreCase(inputtedText)) {
                                                json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                // option_id is added only when a rule matched. An
                                                // unmatched choice leaves cid and 0 points.
                                                json.put("option_id", ((PointRule) formRules.get(i)).getOptionId());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);

                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            }

                                        }
                                    }
                                }
                                if (formRules != null) {
                                    answersArray.put(json);
                                }
                            } else if (!((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("textarea")) {
                                if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("select") && checkedValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId())) != null) {
                                    formRules = (ArrayList) answersByField.get(((FormField) answerRecords.get(a)).getId());
                                    JSONObject json = new JSONObject();
                                    if (formRules != null) {
                                        json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        json.put("point", 0);
                                    }
                                    LinkedHashMap map;
                                    map = (LinkedHashMap) checkedValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                    if (map != null && !map.isEmpty() && formRules != null) {
                                        // Checked options are walked in the map's insertion order,
                                        // and each one is scored on its own entry. Keys must parse
                                        // as integers: a non-numeric key throws
                                        // NumberFormatException, which ends scoring through the
                                        // catch below.
                                        for (String optionsHolder : (Set<String>) map.keySet()) {
                                            // Option ids must be numeric
                                            Integer.parseInt(optionsHolder);
                                            for (int i = 0; i < formRules.size(); i++) {
                                                // The rule's option id is compared as text with the
                                                // checked key.
                                                if (String.valueOf(((PointRule) formRules.get(i)).getOptionId()).equalsIgnoreCase(optionsHolder)) {
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());

                                                    JSONObject json1 = new JSONObject();
                                                    json1.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                                    json1.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    json1.put("option_id", ((PointRule) formRules.get(i)).getOptionId());


                                                    // The key is the field id and the option id joined
                                                    // by a dash: field 12 with option 3 gives "12-3".
                                                    // keyedValues is not cleared in this method, so an
                                                    // option recorded by an earlier call adds neither a
                                                    // JSON entry nor a PointRule here.
                                                    String key = ((FormField) answerRecords.get(a)).getId() + "-" + ((PointRule) formRules.get(i)).getOptionId();

                                                    if (!keyedValues.containsKey(key)) {
                                                        answersArray.put(json1);
                                                        keyedValues.put(key, json1);
                                                        pointResults.add(pointRule);
                                                    }

                                                    break;
                                                } else if (i == formRules.size() - 1) {
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(0.0f);

                                                    JSONObject json1 = new JSONObject();
                                                    json1.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                                    json1.put("point", 0);
                                                    json1.put("option_id", ((PointRule) formRules.get(i)).getOptionId());


                                                    String key = ((FormField) answerRecords.get(a)).getId() + "-" + ((PointRule) formRules.get(i)).getOptionId();
                                                    if (!keyedValues.containsKey(key)) {

                                                        answersArray.put(json1);
                                                        keyedValues.put(key, json1);
                                                        pointResults.add(pointRule);


                                                    }

                                                }
                                            }
                                        }

                                    }


                                } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("date")) {
                                    formRules = (ArrayList) answersByField.get(((FormField) answerRecords.get(a)).getId());
                                    JSONObject json = new JSONObject();
                                    if (formRules != null) {
                                        json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        json.put("point", 0);
                                    }
                                    //We now get form date value for comparison
                                    String dateText;
                                    // dateValues is keyed by the field id as a String. A missing
                                    // or empty value leaves the zero-point entry.
                                    if (dateValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId())) != null && !((String) dateValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId()))).isEmpty()) {
                                        dateText = (String) dateValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId()));

                                        if (dateText != null && !dateText.isEmpty() && formRules != null) {
                                            for (int i = 0; i < formRules.size(); i++) {

                                                // The answer and the rule value both go through
                                                // AppUtils.parseDate, so rule values must be in a
                                                // form it reads. As with numbers, the first rule
                                                // whose operator holds wins, and other operators
                                                // never match.
                                                if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("<") && (AppUtils.parseDate(dateText) < AppUtils.parseDate(((PointRule) formRules.get(i)).getValue()))) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);
                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());

                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase(">") && AppUtils.parseDate(dateText) > AppUtils.parseDate(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("=") && AppUtils.parseDate(dateText) == AppUtils.parseDate(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("<=") && AppUtils.parseDate(dateText) <= AppUtils.parseDate(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase(">=") && AppUtils.parseDate(dateText) >= AppUtils.parseDate(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);
                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());

                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Entries are added only for fields with rules, whether or not
                                    // a date was given.
                                    if (formRules != null) {
                                        answersArray.put(json);
                                    }
                                } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("time")) {
                                    formRules = (ArrayList) answersByField.get(((FormField) answerRecords.get(a)).getId());
                                    JSONObject json = new JSONObject();
                                    if (formRules != null) {
                                        json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        json.put("point", 0);
                                    }
                                    // Despite its name, dateText holds the time string from
                                    // timeValues.
                                    String dateText;

                                    //We now get form time value for comparison
                                    if (timeValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId())) != null && !((String) timeValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId()))).isEmpty()) {
                                        dateText = (String) timeValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        if (dateText != null && !dateText.isEmpty() && formRules != null) {
                                            for (int i = 0; i < formRules.size(); i++) {


                                                // The answer and the rule value both go through
                                                // AppUtils.parseTime. The first rule whose operator
                                                // holds wins.
                                                if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("<") && (AppUtils.parseTime(dateText) < AppUtils.parseTime(((PointRule) formRules.get(i)).getValue()))) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase(">") && AppUtils.parseTime(dateText) > AppUtils.parseTime(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("=") && AppUtils.parseTime(dateText) == AppUtils.parseTime(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("<=") && AppUtils.parseTime(dateText) <= AppUtils.parseTime(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);
                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());

                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase(">=") && AppUtils.parseTime(dateText) >= AppUtils.parseTime(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);
                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());

                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (formRules != null) {
                                        answersArray.put(json);
                                    }
                                } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("photo")) {
                                    boolean hasFiles;

                                    // photoPaths is looked up by the id object itself, not by its
                                    // String form as dateValues and timeValues are, so the keys
                                    // must be stored the same way. The value is cast to String,
                                    // and an empty string counts as no file.
                                    hasFiles = (photoPaths.get(((FormField) answerRecords.get(a)).getId()) != null) && !((String) photoPaths.get(((FormField) answerRecords.get(a)).getId())).isEmpty();
                                    formRules = (ArrayList) answersByField.get(((FormField) answerRecords.get(a)).getId());
                                    if (formRules != null) {
                                        JSONObject json = new JSONObject();
                                        json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        json.put("point", 0);
                                        for (int r = 0; r < formRules.size(); r++) {
                                            // Type 1 rules score only when a photo path is
                                            // present. The first such rule stops the loop.
                                            if (((PointRule) formRules.get(r)).getAnswerType() == 1 && hasFiles) {
                                                json.put("point", ((PointRule) formRules.get(r)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);

                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());

                                                pointRule.setAnswerType(((PointRule) formRules.get(r)).getAnswerType());


                                                pointRule.setPoint(((PointRule) formRules.get(r)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            } else if (((PointRule) formRules.get(r)).getAnswerType() == 2 && !hasFiles) {
                                                json.put("point", ((PointRule) formRules.get(r)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);

                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                pointRule.setAnswerType(((PointRule) formRules.get(r)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(r)).getPoint());
                                                pointResults.add(pointRule);
                                            }
                                        }
                                        answersArray.put(json);
                                    }
                                } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("video")) {
                                    boolean hasFiles;

                                    // videoPaths is keyed by the id object, like photoPaths.
                                    hasFiles = (videoPaths.get(((FormField) answerRecords.get(a)).getId()) != null) && !((String) videoPaths.get(((FormField) answerRecords.get(a)).getId())).isEmpty();
                                    formRules = (ArrayList) answersByField.get(((FormField) answerRecords.get(a)).getId());
                                    if (formRules != null) {
                                        JSONObject json = new JSONObject();
                                        json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        json.put("point", 0);
                                        for (int r = 0; r < formRules.size(); r++) {
                                            if (((PointRule) formRules.get(r)).getAnswerType() == 1 && hasFiles) {
                                                json.put("point", ((PointRule) formRules.get(r)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);
                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());

                                                pointRule.setAnswerType(((PointRule) formRules.get(r)).getAnswerType());

                                                pointRule.setPoint(((PointRule) formRules.get(r)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            } else if (((PointRule) formRules.get(r)).getAnswerType() == 2 && !hasFiles) {
                                                json.put("point", ((PointRule) formRules.get(r)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);

                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                pointRule.setAnswerType(((PointRule) formRules.get(r)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(r)).getPoint());
                                                pointResults.add(pointRule);
                                            }
                                        }
                                        answersArray.put(json);
                                    }
                                } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("voice")) {
                                    boolean hasFiles;

                                    // voicePaths is keyed by the id object, like photoPaths.
                                    hasFiles = (voicePaths.get(((FormField) answerRecords.get(a)).getId()) != null) && !((String) voicePaths.get(((FormField) answerRecords.get(a)).getId())).isEmpty();
                                    formRules = (ArrayList) answersByField.get(((FormField) answerRecords.get(a)).getId());
                                    if (formRules != null) {
                                        JSONObject json = new JSONObject();
                                        json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        json.put("point", 0);
                                        for (int r = 0; r < formRules.size(); r++) {
                                            if (((PointRule) formRules.get(r)).getAnswerType() == 1 && hasFiles) {
                                                json.put("point", ((PointRule) formRules.get(r)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);
                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());

                                                pointRule.setAnswerType(((PointRule) formRules.get(r)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(r)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            } else if (((PointRule) formRules.get(r)).getAnswerType() == 2 && !hasFiles) {
                                                json.put("point", ((PointRule) formRules.get(r)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);
                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());

                                                pointRule.setAnswerType(((PointRule) formRules.get(r)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(r)).getPoint());
                                                pointResults.add(pointRule);
                                            }
                                        }
                                        answersArray.put(json);
                                    }
                                }

                            } else {

                                EditText edittext;
                                String inputtedText;
                                edittext = (EditText) textInputs.get(edittextHolder);
                                inputtedText = edittext.getText().toString().trim();

                                formRules = (ArrayList) answersByField.get(((FormField) answerRecords.get(a)).getId());
                                if (formRules != null) {
                                    JSONObject json = new JSONObject();
                                    json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                    json.put("point", 0);
                                    if (!inputtedText.isEmpty()) {
                                        for (int i = 0; i < formRules.size(); i++) {
                                            if (inputtedText.equalsIgnoreCase(((PointRule) formRules.get(i)).getValue())) {
                                                json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);
                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());

                                                pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            }
                                        }
                                    }
                                    answersArray.put(json);
                                }
                                edittextHolder++;
                            }
                        }
                    }
                }
                // This prints the whole array, including entries from earlier calls.
                System.out.println("Json form points saved data>>>>" + answersArray.toString());
                double counterPoints = 0;
                // The sum covers every entry in answersArray, including entries appended by
                // earlier calls, because the array is a field that is not reset here. For example,
                // entries with points 2, 0 and 3.5 give 5.5. Every entry carries a "point" key, so
                // getDouble does not fail on a missing key.
                for (int i = 0; i < answersArray.length(); i++
                ) {
                    JSONObject answerObject = (JSONObject) answersArray.get(i);
                    counterPoints += answerObject.getDouble("point");
                }
                // This runs only when rules exist. It is skipped when an exception is thrown
                // earlier.
                points = counterPoints;
            }


            return pointResults;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Crashed form points saved data>>>>" + e.getMessage());
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            return pointResults;
        }
    }

}
