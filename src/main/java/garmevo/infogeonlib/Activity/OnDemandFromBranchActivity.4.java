package garmevo.infogeonlib.Activity;

import android.app.AlertDialog;
import android.location.Location;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import garmevo.infogeonlib.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.SettingsClient;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import model.FormField;
import model.FormField2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.AppUtils;

/**
 * Shows form questions from formJson a page at a time. Each page runs up to the next question with
 * a branching rule, and the answers given move to the target that rule names.
 */
public class OnDemandFromBranchActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks{

    LinearLayout container;

    LinkedHashMap photoPaths, videoPaths, voicePaths;

    JSONObject formJson, answers;

    /**
     * Only checkBoxes is initialised in this declaration. questions and answeredQuestions stay
     * null until they are assigned elsewhere, and saveAndAdvance needs both.
     */
    List questions, answeredQuestions, checkBoxes = new ArrayList();

    LinkedHashMap checkedValues = new LinkedHashMap();

    /**
     * dateValues is static, so every instance of this activity shares it. It maps a question id
     * string to the chosen date text.
     */
    static LinkedHashMap dateValues;

    List answerRecords = new ArrayList();

    /**
     * pageFlag starts at 1 and is set to 0 by saveAndAdvance once it has built a page. anchorIndex
     * holds the start index of the latest step.
     */
    int currentFormId = 0, anchorIndex = 0, pageFlag = 1;

    /**
     * This is an index into questions. It briefly equals questions.size() to mark that the form
     * has ended.
     */
    private int currentIndex = 0;

    AlertDialog alertDialog2;

    ImageView backButton;

    static String categoryName;

    private static String fontName;

    ArrayList imageUrls = new ArrayList();

    private SettingsClient settingsClient;

    private final Handler handler2 = new Handler();

    public MediaRecorder recorder;

    ArrayList branchPaths = new ArrayList();

    ArrayList branchKeys = new ArrayList();
    private Location lastLocation;

    /**
     * Reads every row in the container, checks the required fields, and records each answer in
     * answers, answerRecords and answeredQuestions. It then follows the branching rules and either
     * builds the next page or opens the end dialog. A validation failure shows a snackbar, leaves
     * the page in place and returns currentIndex to where the step began.
     */
    private void saveAndAdvance() {
        try {
            // "branching" maps a question id to the id of the question that follows it; -1 shows the end dialog
            JSONObject branchingData = new JSONObject();
            if (formJson.has("branching")) {
                try {
                    // If the branching entry cannot be read, the empty object stays in use, so no
                    // rule applies and questions advance one at a time.
                    branchingData = formJson.getJSONObject("branching");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            int childCount = container.getChildCount();

            // An earlier end-of-form step leaves currentIndex at questions.size(). Pulling it back
            // to the last index keeps the questions.get calls below in range.
            if (currentIndex >= questions.size()) {
                currentIndex = questions.size() - 1;
            }

            String branchPath = "";
            int fluctuatingIndex = 0;
            // counts answers given while the last question was current
            int stepCount = 0;
            boolean valid = true;

            if (currentIndex < questions.size()) {
                // anchorIndex holds the index this step started from. A failed validation restores
                // it, and 1567 compares against it to detect that no jump happened.
                anchorIndex = currentIndex;
                // The container is taken to show a run of consecutive questions that ends at
                // currentIndex, so this gives the list index of the first row. For example, with
                // currentIndex 5 and 3 rows, rows 0, 1 and 2 map to questions 3, 4 and 5. If the
                // rows are not exactly that run, each row is read against the wrong FormField2 and
                // the casts below fail.
                fluctuatingIndex = (currentIndex + 1) - childCount;
                for (int i = 0; i < childCount; i++) {
                    LinearLayout linearLayout = (LinearLayout) container.getChildAt(i);
                    // The second child of each row is the input view. Its class must match the
                    // question type, because each branch casts it to that class.
                    View indexChild = linearLayout.getChildAt(1);
                    FormField2 formField = (FormField2) questions.get(fluctuatingIndex);
                    fluctuatingIndex++;
                    String questionType = formField.getType();

                    if (questionType.equalsIgnoreCase("select") && !formField.isMultiSelect() && formField.isDropdown()) {
                        Spinner rootSpinner = (Spinner) indexChild;
                        long spinnerId = rootSpinner.getSelectedItemId();
                        String spinnerText = (String) rootSpinner.getSelectedItem();
                        // Only a required value of exactly 1 makes a field mandatory. Every other
                        // value is treated as optional.
                        if (formField.getRequired() != 1) {

                            // Item id 0 counts as no selection. An optional dropdown left there
                            // records nothing and does not move currentIndex.
                            if (spinnerId != 0) {
                                boolean recordUpdated = false;

                                String branchingKey = String.valueOf(formField.getId());

                                // Upsert keyed by question id. The first record for this question
                                // is replaced, or a new one is appended. This keeps one record per
                                // question when a page is answered again after going back.
                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "select", spinnerText));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "select", spinnerText));
                                }

                                if (branchingData.has(branchingKey)) {
                                    JSONObject branchingObj = (JSONObject) branchingData.get(branchingKey);

                                    // For an optional dropdown, the branching value must be a
                                    // JSONObject keyed by the selected item id as a string. A
                                    // value of any other type fails the cast, and the outer catch
                                    // ends the step. A selected id with no entry is recorded
                                    // without a jump.
                                    if (branchingObj.has(String.valueOf(spinnerId))) {
                                        String branchingAnswer = String.valueOf(spinnerId);

                                        int branchingVal = branchingObj.getInt(branchingAnswer);

                                        // A target other than -1 is matched against question ids
                                        // by a linear search. If no question has that id,
                                        // currentIndex is left as it was.
                                        if (branchingVal != -1) {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingVal) {
                                                    // A jump made while on the last question counts as a
                                                    // step. This is tested before currentIndex is
                                                    // overwritten, because afterwards it no longer
                                                    // equals the last index.
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        } else {

                                            alertDialog2.show();
                                            // Setting currentIndex past the end marks the form as
                                            // finished. The 1579 check then takes the end branch
                                            // instead of building another page.
                                            currentIndex = questions.size();

                                        }

                                        // Each single-valued answer is stored under the question
                                        // id as a one-element JSONArray. A later answer to the
                                        // same question overwrites it.
                                        JSONArray answerArray = new JSONArray();
                                        answerArray.put(spinnerId);
                                        answers.put(String.valueOf(formField.getId()), answerArray);

                                    } else {
                                        answeredQuestions.add(formField);
                                        if (currentIndex == questions.size() - 1) {
                                            stepCount++;
                                        }

                                        JSONArray answerArray = new JSONArray();
                                        answerArray.put(spinnerId);
                                        answers.put(String.valueOf(formField.getId()), answerArray);
                                    }
                                } else {
                                    answeredQuestions.add(formField);
                                    if (currentIndex == questions.size() - 1) {
                                        stepCount++;
                                    }
                                    if (currentIndex < questions.size() - 1) {
                                        currentIndex++;
                                    }

                                    JSONArray answerArray = new JSONArray();
                                    answerArray.put(spinnerId);
                                    answers.put(String.valueOf(formField.getId()), answerArray);
                                }
                            }
                        } else {
                            // A required dropdown left on item id 0 stops the loop at this row,
                            // and the rows after it are not read.
                            if (spinnerId != 0) {
                                int branchingVal = 0;
                                boolean branchingValTaken = false;

                                String branchingKey = String.valueOf(formField.getId());

                                boolean recordUpdated = false;

                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "select", spinnerText));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "select", spinnerText));
                                }

                                if (branchingData.has(branchingKey)) {
                                    // A required dropdown accepts two shapes of rule. A JSONObject
                                    // picks the target per selected item id, and a String names
                                    // one target for every choice. Values of any other type are
                                    // treated like an absent entry.
                                    if (branchingData.get(branchingKey) instanceof JSONObject) {
                                        JSONObject branchingObj = (JSONObject) branchingData.get(branchingKey);

                                        if (branchingObj.has(String.valueOf(spinnerId))) {
                                            String branchingAnswer = String.valueOf(spinnerId);

                                            branchingVal = branchingObj.getInt(branchingAnswer);
                                        }
                                        branchingValTaken = true;
                                    } else if (branchingData.get(branchingKey) instanceof String) {
                                        branchingVal = Integer.parseInt((String) branchingData.get(branchingKey));
                                        branchingValTaken = true;
                                    }

                                    if (branchingValTaken) {

                                        if (branchingVal != -1) {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingVal) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        } else {

                                            alertDialog2.show();
                                            currentIndex = questions.size();

                                        }
                                        JSONArray answerArray = new JSONArray();
                                        answerArray.put(spinnerId);
                                        answers.put(String.valueOf(formField.getId()), answerArray);

                                    } else {
                                        answeredQuestions.add(formField);
                                        if (currentIndex == questions.size() - 1) {
                                            stepCount++;
                                        }

                                        JSONArray answerArray = new JSONArray();
                                        answerArray.put(spinnerId);
                                        answers.put(String.valueOf(formField.getId()), answerArray);
                                    }
                                } else {
                                    answeredQuestions.add(formField);
                                    if (currentIndex == questions.size() - 1) {
                                        stepCount++;
                                    }
                                    if (currentIndex < questions.size() - 1) {
                                        currentIndex++;
                                    }

                                    JSONArray answerArray = new JSONArray();
                                    answerArray.put(spinnerId);
                                    answers.put(String.valueOf(formField.getId()), answerArray);
                                }
                            } else {
                                showSnackbar(getResources().getString(R.string.select_text) + " ");
                                valid = false;
                                break;
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("select") && formField.isMultiSelect() && !formField.isDropdown()) {

                        // checkedValues maps a question id string to a map from each checked
                        // option key to its value. The map's insertion order sets the answer
                        // numbering below.
                        LinkedHashMap selectedMultiples = (LinkedHashMap) checkedValues.get(String.valueOf(formField.getId()));

                        long entryId = formField.getId();

                        // String.valueOf turns the checked map into its text, for example "{7=Red,
                        // 9=Blue}", or "null" when nothing is stored for this question. That text
                        // becomes the record value for an optional multi-select.
                        String questionSelected = String.valueOf(selectedMultiples);

                        if (formField.getRequired() == 1) {
                            int branchingVal = 0;
                            boolean branchingValTaken = false;
                            // No entry in checkedValues for a required multi-select means nothing
                            // was ever checked. The step stops with the select prompt.
                            if (selectedMultiples != null) {
                                String branchingKey = String.valueOf(formField.getId());

                                int tempEntryIndex = answerRecords.size();

                                // drop every earlier record of this question before adding one per checked option
                                for(int k = 0; k<tempEntryIndex; k++){
                                    FormField formField2 = (FormField)answerRecords.get(k);

                                    if(formField2.getQuestionId() == formField.getId()){
                                        answerRecords.remove(k);
                                        // remove(k) shifts later records down one place. Stepping
                                        // k back re-examines the record now at k, and shrinking
                                        // the bound stops the loop from reading past the shortened
                                        // list.
                                        k--;
                                        tempEntryIndex--;
                                    }
                                }


                                JSONObject multipleObj = new JSONObject();
                                int optionsCount = 0;
                                // An empty selection map leaves no answer entry and no record for
                                // this question, yet the field still counts as answered.
                                if (!selectedMultiples.isEmpty()) {
                                    Iterator keySetIterator = selectedMultiples.keySet().iterator();
                                    while (keySetIterator.hasNext()) {
                                        String key = (String) keySetIterator.next();
                                        String value = (String) selectedMultiples.get(key);
                                        // Checked options are numbered from "0" in insertion
                                        // order. For example, keys "7" then "9" give
                                        // {"0":"7","1":"9"} as the stored answer, and one record
                                        // holding the map value is added per option.
                                        multipleObj.put(String.valueOf(optionsCount), key);
                                        optionsCount++;


                                        answerRecords.add(buildRecord(formField.getId(), "select", value));
                                    }
                                    answers.put(String.valueOf(formField.getId()), multipleObj);
                                }

                                if (branchingData.has(branchingKey)) {

                                    if (branchingData.get(branchingKey) instanceof JSONObject) {
                                        JSONObject branchingObj2 = (JSONObject) branchingData.get(branchingKey);
                                        branchingValTaken = true;

                                    } else if (branchingData.get(branchingKey) instanceof String) {
                                        branchingVal = Integer.parseInt((String) branchingData.get(branchingKey));
                                        branchingValTaken = true;

                                    }

                                    if (branchingValTaken) {

                                        if (branchingVal != -1) {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingVal) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        } else {

                                            alertDialog2.show();
                                            currentIndex = questions.size();

                                        }

                                    } else {
                                        answeredQuestions.add(formField);
                                        if (currentIndex == questions.size() - 1) {
                                            stepCount++;
                                        }
                                    }
                                } else {
                                    answeredQuestions.add(formField);
                                    if (currentIndex == questions.size() - 1) {
                                        stepCount++;
                                    }
                                }
                            } else {
                                showSnackbar(getResources().getString(R.string.select_text));
                                valid = false;
                                break;
                            }
                        } else {
                            // This branch records the question id as the answer and looks up the
                            // rule by that same id.
                            if (entryId != 0) {
                                String branchingKey = String.valueOf(formField.getId());

                                boolean recordUpdated = false;

                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "select", questionSelected));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "select", questionSelected));
                                }

                                if (branchingData.has(branchingKey)) {
                                    JSONObject branchingObj = (JSONObject) branchingData.get(branchingKey);

                                    if (branchingObj.has(String.valueOf(entryId))) {
                                        int branchingVal = branchingObj.getInt(String.valueOf(entryId));

                                        if (branchingVal != -1) {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingVal) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        } else {

                                            alertDialog2.show();
                                            currentIndex = questions.size();

                                        }

                                        JSONArray answerArray = new JSONArray();
                                        answerArray.put(entryId);
                                        answers.put(String.valueOf(formField.getId()), answerArray);

                                    } else {
                                        answeredQuestions.add(formField);
                                        if (currentIndex == questions.size() - 1) {
                                            stepCount++;
                                        }

                                        JSONArray answerArray = new JSONArray();
                                        answerArray.put(entryId);
                                        answers.put(String.valueOf(formField.getId()), answerArray);
                                    }
                                } else {
                                    answeredQuestions.add(formField);
                                    if (currentIndex == questions.size() - 1) {
                                        stepCount++;
                                    }

                                    JSONArray answerArray = new JSONArray();
                                    answerArray.put(entryId);
                                    answers.put(String.valueOf(formField.getId()), answerArray);
                                }
                            }
                        }

                    } else if (questionType.equalsIgnoreCase("markup")) {
                        if (currentIndex == questions.size() - 1) {
                            stepCount++;
                        }
                        answeredQuestions.add(formField);
                    } else if (questionType.equalsIgnoreCase("textfield")) {

                        String enteredText = ((TextView) indexChild).getText().toString().trim();
                        boolean recordUpdated = false;

                        if (formField.getRequired() == 1) {
                            if (enteredText.equals("")) {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            } else {

                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "textfield", enteredText));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "textfield", enteredText));
                                }

                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }
                                JSONArray answerArray = new JSONArray();
                                answerArray.put(enteredText);
                                answers.put(String.valueOf(formField.getId()), answerArray);
                            }
                        } else {
                            for (int k = 0; k < answerRecords.size(); k++) {
                                FormField formField2 = (FormField) answerRecords.get(k);
                                if (formField2.getQuestionId() == formField.getId()) {
                                    answerRecords.set(k, buildRecord(formField.getId(), "textfield", enteredText));
                                    recordUpdated = true;
                                    break;
                                }
                            }

                            if (!recordUpdated) {
                                answerRecords.add(buildRecord(formField.getId(), "textfield", enteredText));
                            }

                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }
                            JSONArray answerArray = new JSONArray();
                            answerArray.put(enteredText);

                            answers.put(String.valueOf(formField.getId()), answerArray);
                        }

                        String branchingKey = String.valueOf(formField.getId());
                        if (branchingData.has(branchingKey)) {
                            // Text, number, barcode, email, textarea, photo, voice, video, date
                            // and time fields follow only a String rule that names the next
                            // question id, or "-1" to end. A JSONObject rule for these types is
                            // ignored, and no jump happens.
                            if (branchingData.get(branchingKey) instanceof String) {
                                String branchingAnswer = (String) branchingData.get(branchingKey);

                                // parseInt runs before the "-1" check. A non-numeric rule string
                                // throws, and the outer catch abandons the step with the answers
                                // written so far kept.
                                int branchingId = Integer.parseInt(branchingAnswer);

                                if (!branchingAnswer.equals("-1")) {
                                    for (int k = 0; k < questions.size(); k++) {
                                        FormField2 formField2 = (FormField2) questions.get(k);
                                        if (formField2.getId() == branchingId) {
                                            if (currentIndex == questions.size() - 1) {
                                                stepCount++;
                                            }
                                            currentIndex = k;
                                            break;
                                        }
                                    }
                                } else {
                                    alertDialog2.show();
                                    currentIndex = questions.size();
                                }
                            }
                        }

                    } else if (questionType.equalsIgnoreCase("number")) {

                        String enteredText = ((TextView) indexChild).getText().toString().trim();
                        boolean recordUpdated = false;

                        if (formField.getRequired() != 1) {
                            for (int k = 0; k < answerRecords.size(); k++) {
                                FormField formField2 = (FormField) answerRecords.get(k);
                                if (formField2.getQuestionId() == formField.getId()) {
                                    answerRecords.set(k, buildRecord(formField.getId(), "textfield", enteredText));
                                    recordUpdated = true;
                                    break;
                                }
                            }

                            if (!recordUpdated) {
                                answerRecords.add(buildRecord(formField.getId(), "textfield", enteredText));
                            }


                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }
                            JSONArray answerArray = new JSONArray();
                            answerArray.put(enteredText);
                            answers.put(String.valueOf(formField.getId()), answerArray);

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        alertDialog2.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (enteredText.equals("")) {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            } else {

                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "number", enteredText));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "number", enteredText));
                                }


                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }
                                JSONArray answerArray = new JSONArray();
                                answerArray.put(enteredText);
                                answers.put(String.valueOf(formField.getId()), answerArray);
                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            alertDialog2.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("barcode")) {

                        RelativeLayout relativeLayout = (RelativeLayout) indexChild;
                        // The scanned value is the text of the first child of the barcode row's
                        // RelativeLayout, trimmed. An empty string counts as not scanned.
                        String barcodeResult = ((TextView) relativeLayout.getChildAt(0)).getText().toString().trim();
                        boolean recordUpdated = false;
                        if (formField.getRequired() != 1) {

                            for (int k = 0; k < answerRecords.size(); k++) {
                                FormField formField2 = (FormField) answerRecords.get(k);
                                if (formField2.getQuestionId() == formField.getId()) {
                                    answerRecords.set(k, buildRecord(formField.getId(), "barcode", barcodeResult));
                                    recordUpdated = true;
                                    break;
                                }
                            }

                            if (!recordUpdated) {
                                answerRecords.add(buildRecord(formField.getId(), "barcode", barcodeResult));
                            }

                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }
                            JSONArray answerArray = new JSONArray();
                            answerArray.put(barcodeResult);
                            answers.put(String.valueOf(formField.getId()), answerArray);

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        alertDialog2.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (barcodeResult.equals("")) {


                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            } else {

                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "barcode", barcodeResult));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "barcode", barcodeResult));
                                }

                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }
                                JSONArray answerArray = new JSONArray();
                                answerArray.put(barcodeResult);
                                answers.put(String.valueOf(formField.getId()), answerArray);
                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            alertDialog2.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else if (questionType.equalsIgnoreCase("email")) {

                        String enteredText = ((TextView) indexChild).getText().toString().trim();
                        boolean recordUpdated = false;

                        if (formField.getRequired() == 1) {
                            if (enteredText.equals("")) {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            } else {
                                // For a required email, an empty field is reported as mandatory
                                // before the format check runs.
                                if (!AppUtils.isValidEmail(enteredText)) {
                                    showSnackbar(formField.getLabel() + getResources().getString(R.string.is_invalid_entry));
                                    valid = false;
                                    break;
                                } else {

                                    for (int k = 0; k < answerRecords.size(); k++) {
                                        FormField formField2 = (FormField) answerRecords.get(k);
                                        if (formField2.getQuestionId() == formField.getId()) {
                                            answerRecords.set(k, buildRecord(formField.getId(), "email", enteredText));
                                            recordUpdated = true;
                                            break;
                                        }
                                    }

                                    if (!recordUpdated) {
                                        answerRecords.add(buildRecord(formField.getId(), "email", enteredText));
                                    }

                                    answeredQuestions.add(formField);
                                    if (currentIndex == questions.size() - 1) {
                                        stepCount++;
                                    }
                                    JSONArray answerArray = new JSONArray();
                                    answerArray.put(enteredText);
                                    answers.put(String.valueOf(formField.getId()), answerArray);

                                    String branchingKey = String.valueOf(formField.getId());
                                    if (branchingData.has(branchingKey)) {
                                        if (branchingData.get(branchingKey) instanceof String) {
                                            String branchingAnswer = (String) branchingData.get(branchingKey);

                                            int branchingId = Integer.parseInt(branchingAnswer);

                                            if (branchingAnswer.equals("-1")) {

                                                alertDialog2.show();
                                                currentIndex = questions.size();

                                            } else {
                                                for (int k = 0; k < questions.size(); k++) {
                                                    FormField2 formField2 = (FormField2) questions.get(k);
                                                    if (formField2.getId() == branchingId) {
                                                        if (currentIndex == questions.size() - 1) {
                                                            stepCount++;
                                                        }
                                                        currentIndex = k;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // An optional email may be left empty and is recorded as an empty
                            // string. Non-empty text must pass isValidEmail or the step stops.
                            if (!AppUtils.isValidEmail(enteredText)) {
                                if (!enteredText.trim().equals("")) {
                                    showSnackbar(formField.getLabel() + getResources().getString(R.string.is_invalid_entry));
                                    valid = false;
                                    break;
                                } else {

                                    for (int k = 0; k < answerRecords.size(); k++) {
                                        FormField formField2 = (FormField) answerRecords.get(k);
                                        if (formField2.getQuestionId() == formField.getId()) {
                                            answerRecords.set(k, buildRecord(formField.getId(), "email", enteredText));
                                            recordUpdated = true;
                                            break;
                                        }
                                    }

                                    if (!recordUpdated) {
                                        answerRecords.add(buildRecord(formField.getId(), "email", enteredText));
                                    }


                                    answeredQuestions.add(formField);
                                    if (currentIndex == questions.size() - 1) {
                                        stepCount++;
                                    }
                                    JSONArray answerArray = new JSONArray();
                                    answerArray.put(enteredText);
                                    answers.put(String.valueOf(formField.getId()), answerArray);

                                    String branchingKey = String.valueOf(formField.getId());
                                    if (branchingData.has(branchingKey)) {
                                        if (branchingData.get(branchingKey) instanceof String) {
                                            String branchingAnswer = (String) branchingData.get(branchingKey);

                                            int branchingId = Integer.parseInt(branchingAnswer);

                                            if (branchingAnswer.equals("-1")) {

                                                alertDialog2.show();
                                                currentIndex = questions.size();

                                            } else {
                                                for (int k = 0; k < questions.size(); k++) {
                                                    FormField2 formField2 = (FormField2) questions.get(k);
                                                    if (formField2.getId() == branchingId) {
                                                        if (currentIndex == questions.size() - 1) {
                                                            stepCount++;
                                                        }
                                                        currentIndex = k;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {

                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "email", enteredText));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "email", enteredText));
                                }


                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }
                                JSONArray answerArray = new JSONArray();
                                answerArray.put(enteredText);
                                answers.put(String.valueOf(formField.getId()), answerArray);

                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            alertDialog2.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("textarea")) {

                        String enteredText = ((TextView) indexChild).getText().toString().trim();
                        boolean recordUpdated = false;
                        if (formField.getRequired() != 1) {
                            int entryCount = answerRecords.size();
                            for (int k = 0; k < entryCount; k++) {
                                FormField formField2 = (FormField) answerRecords.get(k);
                                if (formField2.getQuestionId() == formField.getId()) {
                                    answerRecords.set(k, buildRecord(formField.getId(), "textarea", enteredText));
                                    recordUpdated = true;
                                    break;
                                }
                            }

                            if (!recordUpdated) {
                                answerRecords.add(buildRecord(formField.getId(), "textarea", enteredText));
                            }


                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }

                            JSONArray answerArray = new JSONArray();
                            answerArray.put(enteredText);
                            answers.put(String.valueOf(formField.getId()), answerArray);

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        alertDialog2.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (enteredText.equals("")) {


                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            } else {
                                int entryCount = answerRecords.size();
                                for (int k = 0; k < entryCount; k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "textarea", enteredText));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "textarea", enteredText));
                                }


                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }

                                // A required textarea applies its branching rule before storing
                                // its answer. Nothing in between reads answers, so the order does
                                // not change the result.
                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);
                                        if (!branchingAnswer.equals("-1")) {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        } else {
                                            alertDialog2.show();
                                            currentIndex = questions.size();
                                        }
                                    }
                                }
                                JSONArray answerArray = new JSONArray();
                                answerArray.put(enteredText);
                                answers.put(String.valueOf(formField.getId()), answerArray);
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("photo")) {

                        ImageButton imageButton = (ImageButton) indexChild;
                        boolean hasPhoto = false, recordUpdated = false;
                        // photoPaths is looked up with the id value itself, not its string form as
                        // in checkedValues and dateValues. A path stored under String.valueOf(id)
                        // is not found here. A null or empty path counts as no photo.
                        if ((photoPaths.get(formField.getId()) != null) && !((String) photoPaths.get(formField.getId())).isEmpty()) {
                            hasPhoto = true;
                        }
                        if (formField.getRequired() == 1) {
                            if (hasPhoto) {

                                int entryCount = answerRecords.size();
                                for (int k = 0; k < entryCount; k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "photo", (String) photoPaths.get(formField.getId())));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "photo", (String) photoPaths.get(formField.getId())));
                                }


                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }

                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            alertDialog2.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                            }
                        } else {
                            if (hasPhoto) {

                                int entryCount = answerRecords.size();
                                for (int k = 0; k < entryCount; k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "photo", (String) photoPaths.get(formField.getId())));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "photo", (String) photoPaths.get(formField.getId())));
                                }
                            }


                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        alertDialog2.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("voice")) {

                        ImageButton imageButton = (ImageButton) indexChild;
                        boolean hasVoice = false, recordUpdated = false;

                        // voicePaths, like photoPaths, is keyed by the id value. A null or empty
                        // path counts as no recording.
                        if ((voicePaths.get(formField.getId()) != null) && !((String) voicePaths.get(formField.getId())).isEmpty()) {
                            hasVoice = true;
                        }
                        if (formField.getRequired() == 1) {
                            if (hasVoice) {

                                int entryCount = answerRecords.size();
                                for (int k = 0; k < entryCount; k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "voice", (String) voicePaths.get(formField.getId())));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "voice", (String) voicePaths.get(formField.getId())));
                                }


                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }

                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            alertDialog2.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                            }
                        } else {
                            if (hasVoice) {

                                int entryCount = answerRecords.size();
                                for (int k = 0; k < entryCount; k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "voice", (String) voicePaths.get(formField.getId())));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "voice", (String) voicePaths.get(formField.getId())));
                                }
                            }


                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        alertDialog2.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("video")) {

                        ImageView imageView = (ImageView) indexChild;
                        boolean recordUpdated = false, hasVideo = false;
                        // For video, an optional field is recorded whether or not a path exists.
                        // Only a required field checks hasVideo.
                        if ((videoPaths.get(formField.getId()) != null) && !((String) videoPaths.get(formField.getId())).isEmpty()) {
                            hasVideo = true;
                        }
                        if (formField.getRequired() != 1) {
                            int entryCount = answerRecords.size();
                            for (int k = 0; k < entryCount; k++) {
                                FormField formField2 = (FormField) answerRecords.get(k);
                                if (formField2.getQuestionId() == formField.getId()) {
                                    answerRecords.set(k, buildRecord(formField.getId(), "video", (String) videoPaths.get(formField.getId())));
                                    recordUpdated = true;
                                    break;
                                }
                            }

                            if (!recordUpdated) {
                                answerRecords.add(buildRecord(formField.getId(), "video", (String) videoPaths.get(formField.getId())));
                            }


                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        alertDialog2.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (hasVideo) {

                                int entryCount = answerRecords.size();
                                for (int k = 0; k < entryCount; k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "video", (String) videoPaths.get(formField.getId())));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "video", (String) videoPaths.get(formField.getId())));
                                }


                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }

                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            alertDialog2.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("date")) {

                        LinearLayout linearLayout1 = (LinearLayout) indexChild;
                        TextView dateText = (TextView) linearLayout1.getChildAt(1);

                        // The date answer comes from dateValues under the id string, not from the
                        // dateText view. A required date counts as given only when that stored
                        // value is non-empty.
                        String message = (String) dateValues.get(String.valueOf(formField.getId()));

                        if (formField.getRequired() != 1) {

                            answerRecords.add(buildRecord(formField.getId(), "date", message));

                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }

                            JSONArray answerArray = new JSONArray();
                            answerArray.put(message);
                            answers.put(String.valueOf(formField.getId()), answerArray);

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        alertDialog2.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!message.equals("")) {

                                answerRecords.add(buildRecord(formField.getId(), "date", message));

                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }

                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            alertDialog2.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                JSONArray answerArray = new JSONArray();
                                answerArray.put(message);
                                answers.put(String.valueOf(formField.getId()), answerArray);

                            } else {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("time")) {

                        LinearLayout linearLayout1 = (LinearLayout) indexChild;
                        TextView timeText = (TextView) linearLayout1.getChildAt(1);
                        // The time answer is read from the second child of the row's inner layout,
                        // trimmed.
                        String message = timeText.getText().toString().trim();
                        if (formField.getRequired() != 1) {

                            answerRecords.add(buildRecord(formField.getId(), "time", message));

                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }

                            JSONArray answerArray = new JSONArray();
                            answerArray.put(message);
                            answers.put(String.valueOf(formField.getId()), answerArray);

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        alertDialog2.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!message.equals("")) {

                                answerRecords.add(buildRecord(formField.getId(), "time", message));

                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }

                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            alertDialog2.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                JSONArray answerArray = new JSONArray();
                                answerArray.put(message);
                                answers.put(String.valueOf(formField.getId()), answerArray);

                            } else {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            }
                        }


                    }
                }

                // If no answer moved currentIndex away from where this step began, it moves one
                // question forward. If a branch target was not found, or the target was the anchor
                // itself, this is also a plain advance by one.
                if (currentIndex == anchorIndex) {

                    ++currentIndex;
                }

                // On any validation failure the position goes back to the anchor, so jumps made by
                // earlier rows in the same step are undone. Their answers stay recorded.
                if (!valid) {
                    currentIndex = anchorIndex;
                } else {
                    // The back button becomes visible only after a step whose rows all passed
                    // validation.
                    backButton.setVisibility(View.VISIBLE);
                }
            }

            if (currentIndex < questions.size()) {
                // fluctuatingIndex ends one past the last row read, so it equals questions.size()
                // only when the page reached the end of the list. After the decrement it points at
                // the last question. The end dialog then opens unless that question carries its
                // own branching rule.
                if (fluctuatingIndex == questions.size()) {
                    fluctuatingIndex--;
                    // The rule lookup uses the id as a string, matching how branching keys are
                    // built for every field.
                    if (!branchingData.has("" + ((FormField2) questions.get(fluctuatingIndex)).getId()) && valid) {
                        alertDialog2.show();
                    }
                }

                // A new page is built only when the step is valid and stepCount differs from the
                // row count. stepCount grows only while currentIndex sits on the last question, so
                // a final page whose every row was answered there (2 rows, stepCount 2) builds
                // nothing and falls out of the method. A jump from the last question can add a
                // second count for the same row.
                if (stepCount != childCount && valid) {
                    // The current rows are cleared before new ones are added. Otherwise the next
                    // call would see more rows than the run ending at currentIndex, and the
                    // row-to-question mapping at 97 would be wrong.
                    container.removeAllViews();
                    int index = currentIndex;
                    String branchKey = "";
                    // show the following questions up to and including the next one that has a branching rule
                    while (index < questions.size()) {

                        // index and currentIndex advance together, so currentIndex equals the
                        // index of the question being added at each addQuestionView call. After a
                        // break it stays on the branching question, which becomes the last row of
                        // the page.
                        String value = String.valueOf(((FormField2) questions.get(index)).getId());

                        // branchPath joins the ids of the questions shown on this page, and
                        // branchKey joins their list indexes, each followed by "-" except a
                        // branching question that closes the page. For example, indexes 3, 4 and 5
                        // with ids 10, 11 and 12, where id 12 has a rule, give "10-11-12" and
                        // "3-4-5". If the list runs out first, both keep a trailing "-".
                        branchPath = branchPath + value;
                        branchKey = branchKey + index;
                        if (branchingData.has(value)) {
                            currentIndex = index;
                            // Once any page has been built here, pageFlag stays 0, so the end
                            // branch at 1626 leaves the back button visible.
                            pageFlag = 0;
                            addQuestionView(0);
                            // Each question index shown is kept once. contains stops a page that
                            // is rebuilt from adding the same index again.
                            if (!imageUrls.contains(currentIndex)) {
                                imageUrls.add(currentIndex);
                            }
                            break;
                        } else {
                            branchPath = branchPath + "-";
                            branchKey = branchKey + "-";
                            pageFlag = 0;
                            addQuestionView(0);
                            if (!imageUrls.contains(currentIndex)) {
                                imageUrls.add(currentIndex);
                            }
                            currentIndex++;
                        }
                        index++;
                    }
                    // One entry per built page, so branchKeys and branchPaths grow in step with
                    // each other.
                    branchKeys.add(branchKey);
                    branchPaths.add(branchPath);
                    // Returning here skips the end branch below, so the end dialog is not opened a
                    // second time for a step that showed a new page.
                    return;
                }
            } else {
                // Reached when a -1 rule or the end of the list pushed currentIndex to
                // questions.size(). Clamping keeps it a valid index for the next call.
                if (currentIndex >= questions.size()) {
                    currentIndex = questions.size() - 1;
                }
                // The back button is hidden at the end only when no page was ever built by this
                // method, that is, when pageFlag still holds its initial 1.
                if (pageFlag == 1)
                    backButton.setVisibility(View.GONE);
                alertDialog2.show();
            }

        }catch(Exception e){
            // Any exception from a bad cast, a bad number or bad JSON lands here. answers,
            // answerRecords and answeredQuestions keep whatever was written before the failure,
            // and currentIndex is not restored to anchorIndex.
            e.printStackTrace();
        }
    }

}
