package garmevo.infogeonlib.Activity;
import android.graphics.Bitmap;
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

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import com.google.zxing.integration.android.IntentIntegrator;

import database.DatabaseHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import model.BranchItem;
import model.Draft;
import model.FormField2;
import org.json.JSONObject;
import util.AppUtils;
import app.widget.FontApplier;

/**
 * Activity that builds a form from FormField2 questions and BranchItem options, with text, select,
 * date, time, barcode, photo, voice, video and HTML markup inputs. The static maps are shared by
 * every instance of this class.
 */
public class OnDemandFromActivity extends AppCompatActivity implements View.OnClickListener, com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks {
    Typeface customTypeface;
    DatabaseHelper formStore;
    private final Handler handler2 = new Handler();

    List<CustomFontEditTextView>textFields=new ArrayList<>();
    List<View>pendingItems=new ArrayList<>();
    static LinkedHashMap<String, LinkedHashMap<String,String>> selectOptions;
    static LinkedHashMap<String, String> dateValues;
    static LinkedHashMap<String, String> timeValues;
    static LinkedHashMap<String, String> selectValues;
    private ArrayAdapter spinnerAdapter;
    static String currentKey;
    static String outputPath;
    List buttons=new ArrayList();
    ImageButton imageButton;
    List imageButtons=new ArrayList();
    List barcodeFields=new ArrayList();
    List barcodeIcons=new ArrayList();
    HashMap<Integer,View>questionIds=new HashMap<>();
    private static int barcodeIndex;
    List<FormField2> questions;
    List<BranchItem> items;
    LinearLayout containerLayout;
     private static String fontName;
    TableRow.LayoutParams cellParams2;
    TableRow.LayoutParams cellParams;
    RelativeLayout.LayoutParams barcodeLayoutParams;
    LinkedHashMap<String, LinkedHashMap<String,String>> multiSelectAnswers=new LinkedHashMap<>();
    ArrayList<Draft> draftList=new ArrayList<>();
    String deviceId;
    private String savedPath;
    private String savedName;
    private int currentIndex = 0;
    List audioPaths = new ArrayList();
    LinkedHashMap<Integer,String> photoAnswers;
    LinkedHashMap<Integer,String> voiceAnswers;
    public MediaRecorder mediaRecorder;
    public MediaPlayer mediaPlayer;
    HashMap<Integer,VideoView>videoViews=new HashMap<>();
    HashMap<Integer,RelativeLayout>videoContainers=new HashMap<>();
    LinkedHashMap<Integer,String> videoAnswers;

    /**
     * Adds one vertical block per question to containerLayout and prefills it from the first
     * draft. It appends to the view lists and writes the static maps, so selectOptions,
     * dateValues, timeValues, selectValues, photoAnswers, voiceAnswers and videoAnswers must be
     * non-null before the call. A question with an unknown type gets only its label. Calling this
     * again adds a second copy of every block.
     */
    private void buildForm() {
        // Saved answers of the first draft, keyed by question id
        JSONObject jsonFormData = null;
        // Only the first draft prefills the form. If its form data is not valid JSON, every field
        // starts empty. Saved answers are keyed by the question id as a string.
        if (draftList.size() > 0) {
            try {
                jsonFormData = new JSONObject(draftList.get(0).getFormData());
            } catch (Exception e) {
                jsonFormData = null;
            }
        }

        int barcodeCount = 0;
        for (int i = 0; i < questions.size(); i++) {
            TableRow tr = new TableRow(OnDemandFromActivity.this);
            tr.setLayoutParams(cellParams2);

            final LinearLayout ll2 = new LinearLayout(OnDemandFromActivity.this);
            // paramsLb is one object shared by the label and the question's input. Every later
            // setMargins call in a branch therefore also moves the label, and the last call before
            // layout wins.
            LinearLayout.LayoutParams paramsLb = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams paramsCb = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            paramsCb.setMargins(8, 5, 5, 5);
            ll2.setOrientation(LinearLayout.VERTICAL);
            CustomFontTextView lbl2 = new CustomFontTextView(this, fontName);
            // Required questions get " *" appended. Both spans cover only that last character,
            // which makes the asterisk red and superscript.
            if (questions.get(i).getRequired() == 1) {
                String requiredMarker = questions.get(i).getLabel() + " *";
                SpannableStringBuilder sb = new SpannableStringBuilder(requiredMarker);
                SuperscriptSpan superscriptSpan = new SuperscriptSpan();
                sb.setSpan(superscriptSpan, requiredMarker.length() - 1, requiredMarker.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);
                sb.setSpan(foregroundSpan, requiredMarker.length() - 1, requiredMarker.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                lbl2.setText(sb);
            } else {
                lbl2.setText(questions.get(i).getLabel());
            }

            lbl2.setGravity(Gravity.LEFT);

            ll2.addView(lbl2);
            lbl2.setLayoutParams(paramsLb);
            lbl2.setTextColor(getResources().getColor(R.color.black));
            lbl2.setPadding(5, 20, 5, 5);
            paramsLb.setMargins(7, 15, 5, 7);
            if (questions.get(i).getType().equalsIgnoreCase("textfield") || questions.get(i).getType().equalsIgnoreCase("number")) {
                CustomFontEditTextView txt3 = new CustomFontEditTextView(OnDemandFromActivity.this, fontName);
                // View ids are the 1-based question position. They are not unique: all checkboxes
                // of one question share the same id, and so do a video's icon and its VideoView.
                txt3.setId(i + 1);
                txt3.setLayoutParams(paramsLb);
                txt3.setGravity(Gravity.LEFT);
                if (questions.get(i).getType().equalsIgnoreCase("number")) {
                    // Number fields accept decimals and a leading minus sign.
                    txt3.setInputType(
                            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    txt3.setInputType(
                            InputType.TYPE_CLASS_TEXT);
                }

                txt3.setTextColor(getResources().getColor(R.color.black));
                txt3.setBackgroundResource(R.drawable.edit_text_border);
                txt3.setPadding(12, 15, 15, 12);
                txt3.setTextSize(15);
                paramsLb.setMargins(10, 5, 10, 10);
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            txt3.setText(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                    }
                }

                // textFields collects textfield, number, email and textarea inputs. Barcode inputs
                // go to barcodeFields instead.
                textFields.add(txt3);
                ll2.addView(txt3);
            } else if (questions.get(i).getType().equalsIgnoreCase("barcode")) {
                RelativeLayout rl = new RelativeLayout(this);
                rl.setLayoutParams(paramsLb);
                rl.setBackgroundResource(R.drawable.edit_text_border);

                CustomFontEditTextView txt3 = new CustomFontEditTextView(this, fontName);
                txt3.setId(1 + i);
                txt3.setLayoutParams(paramsLb);
                txt3.setGravity(Gravity.LEFT);

                txt3.setInputType(InputType.TYPE_CLASS_TEXT);
                txt3.setTextColor(getResources().getColor(R.color.black));
                txt3.setBackgroundColor(Color.WHITE);
                txt3.setPadding(12, 15, 15, 8);
                txt3.setTextSize(15);
                paramsLb.setMargins(10, 8, 10, 8);
                // lastCount counts barcode questions only, so it is this field's position in
                // barcodeFields and barcodeIcons, not the question index. For example, if the
                // first barcode is question 4, tapping its icon sets barcodeIndex to 0.
                final int lastCount = barcodeCount;
                barcodeFields.add(txt3);
                rl.addView(txt3);
                ImageView barcodeView = new ImageView(this);
                barcodeView.setImageResource(R.drawable.ic_barcode);
                barcodeView.setPadding(2, 15, 2, 15);
                if (barcodeLayoutParams != null) {
                    barcodeView.setLayoutParams(barcodeLayoutParams);
                }

                barcodeIcons.add(barcodeView);
                rl.addView(barcodeView);
                rl.setPadding(5, 5, 3, 3);
                barcodeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        barcodeIndex = lastCount;
                        IntentIntegrator integrator = new IntentIntegrator(OnDemandFromActivity.this);
                        integrator.setPrompt("Scan a barcode");
                        integrator.setCameraId(0);
                        integrator.setBeepEnabled(false);
                        integrator.setBarcodeImageEnabled(true);
                        integrator.initiateScan();
                    }
                });
                barcodeCount++;
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            txt3.setText(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                    }
                }

                ll2.addView(rl);
            } else if (questions.get(i).getType().equalsIgnoreCase("select") ) {
                // Only a question that is single and not multiple gets a spinner, and only one
                // that is multiple and not single gets checkboxes. When both flags are equal, only
                // the label is shown.
                if (! questions.get(i).isMultiple() && questions.get(i).isSingle()) {
                    final Spinner spinner = new Spinner(this, Spinner.MODE_DIALOG);
                    spinner.setPrompt("Select " + questions.get(i).getLabel());

                    spinner.setGravity(Gravity.CENTER);
                    spinner.setTag(questions.get(i).getId());
                    List<String> options = new ArrayList<String>();
                    options.add("-Select-");
                    LinkedHashMap<String,String>tempMap=new LinkedHashMap<String,String>();
                    // The key "0" stands for the placeholder at position 0. For this question,
                    // selectOptions maps "0" to itself and each item value to its label.
                    tempMap.put("0","0");

                    for (int h = 0; h < items.size(); h++) {
                        if (items.get(h).getParentId() == questions.get(i).getId()) {
                            options.add(items.get(h).getLabel());
                            tempMap.put(items.get(h).getValue(),items.get(h).getLabel());
                        }
                    }
                    selectOptions.put(String.valueOf(questions.get(i).getId()), tempMap);
                    spinnerAdapter = new ArrayAdapter(OnDemandFromActivity.this, R.layout.custom_spinner_header, options) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            return super.getDropDownView(position, convertView, parent);
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView tv = (TextView) view;
                            tv.setGravity(Gravity.CENTER);
                            tv.setTypeface(customTypeface);
                            tv.setTextSize(15);
                            tv.setPadding(20, 20, 20, 20);

                            return view;
                        }
                    };
                    spinnerAdapter.setDropDownViewResource(R.layout.custom_spinner);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            // This stores the spinner position, not the item value. 0 is the
                            // "-Select-" placeholder and the first real option is 1.
                            String id2 = String.valueOf(position);
                            selectValues.put(spinner.getTag().toString(), id2);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {

                        }
                    });
                    spinner.setAdapter(spinnerAdapter);
                    spinner.setPadding(4, 4, 4, 4);
                    spinner.setBackgroundResource(R.drawable.edit_text_border);
                    spinner.setId(i + 1);
                    if (jsonFormData != null) {
                        try {
                            if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                                // The saved answer is read back as a spinner position, matching
                                // what onItemSelected stores. A non-integer value throws, which
                                // leaves the placeholder selected and selectValues unchanged.
                                spinner.setSelection(jsonFormData.getInt(String.valueOf(questions.get(i).getId())));
                                selectValues.put(spinner.getTag().toString(), jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                            }
                        } catch (Exception e) {
                        }
                    }

                    pendingItems.add(spinner);
                    paramsLb.setMargins(7, 10, 5, 15);
                    ll2.addView(spinner, paramsLb);
                } else if ( questions.get(i).isMultiple() && questions.get(i).isSingle()==false ) {
                    JSONObject savedObj=null;
                    try {
                        if (jsonFormData != null && jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            savedObj=new JSONObject(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                    }

                    List<String> options = new ArrayList<String>();
                    for (int h = 0; h < items.size(); h++) {
                        if ((items.get(h).getParentId() == questions.get(i).getId())) {
                            CheckBox cb = new CheckBox(OnDemandFromActivity.this);
                            options.add("" + items.get(h).getLabel());
                            cb.setText("" + items.get(h).getLabel());
                            cb.setId(i + 1);
                            FontApplier.applyFontRecursively(this,cb);
                            cb.setTag(h);
                            cb.setGravity(Gravity.LEFT);
                            cb.setTag(items.get(h).getValue());

                            if (savedObj != null) {
                                try {
                                    if (savedObj.has(String.valueOf(cb.getTag()))) {
                                        cb.setChecked(true);
                                        LinkedHashMap<String,String>tMap=multiSelectAnswers.get(String.valueOf(questions.get(i).getId()));
                                        if (tMap == null) {
                                            tMap = new LinkedHashMap<String, String>();
                                        }
                                        // Restoring a checked box looks up its label by item value
                                        // minus one in the options added so far. Item values must
                                        // therefore be 1-based positions among this question's
                                        // items; for example, value "2" reads options.get(1). A
                                        // value past the labels added so far throws and is
                                        // swallowed, which leaves the box checked but not recorded
                                        // in multiSelectAnswers.
                                        tMap.put(String.valueOf(cb.getTag()), options.get(Integer.parseInt(cb.getTag().toString()) - 1));
                                        multiSelectAnswers.put(String.valueOf(questions.get(i).getId()), tMap);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            final int questionIndex = i;
                            cb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    int checkboxId = Integer.parseInt(view.getTag().toString());
                                    if (((CheckBox) view).isChecked()) {
                                        int qId = questions.get(questionIndex).getId();
                                        LinkedHashMap<String, String> mapValueField = multiSelectAnswers.get(String.valueOf(qId));
                                        if (mapValueField == null) {
                                            mapValueField = new LinkedHashMap<String, String>();
                                        }
                                        // Checking a box uses the same value-to-position rule as
                                        // the restore above, so value 3 stores options.get(2). By
                                        // the time of a click, options holds every label of this
                                        // question.
                                        mapValueField.put(String.valueOf(checkboxId), options.get(checkboxId - 1));
                                        multiSelectAnswers.put(String.valueOf(qId), mapValueField);
                                    } else {
                                        try {
                                            int qId = questions.get(questionIndex).getId();
                                            String lv = multiSelectAnswers.get(String.valueOf(qId)).get(String.valueOf(checkboxId));
                                            // Unchecking removes the value's entry. If this
                                            // question has no map yet, the NullPointerException is
                                            // caught and nothing changes. A map emptied this way
                                            // stays in multiSelectAnswers.
                                            multiSelectAnswers.get(String.valueOf(qId)).remove(String.valueOf(checkboxId));
                                        } catch (NullPointerException e) {
                                        }
                                    }
                                }
                            });

                            buttons.add(cb);
                            cb.setPadding(5, 5, 5, 5);
                            paramsCb.setMargins(3, 5, 3, 5);
                            ll2.addView(cb, paramsCb);
                        }
                    }

                }} else if (questions.get(i).getType().equalsIgnoreCase("date")) {
                LinearLayout llDate = new LinearLayout(OnDemandFromActivity.this);
                llDate.setOrientation(LinearLayout.HORIZONTAL);
                llDate.setGravity(Gravity.LEFT);

                final ImageButton img = new ImageButton(OnDemandFromActivity.this);
                img.setImageResource(R.drawable.ic_calender_icon);
                img.setBackgroundColor(Color.TRANSPARENT);
                img.setId(i + 1);
                imageButtons.add(img);
                img.setPadding(5, 5, 5, 5);
                img.setLayoutParams(paramsCb);

                llDate.addView(img);

                CustomFontTextView tv = new CustomFontTextView(OnDemandFromActivity.this, fontName);
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                llDate.addView(tv);
                tv.setLayoutParams(paramsCb);
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setPadding(5, 5, 5, 5);
                // Every date question gets an entry, which is "" while unanswered.
                dateValues.put(String.valueOf(questions.get(i).getId()), "");
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            // Stored dates are "year-month-day" with a 1-based month. With fewer
                            // than three parts, 0-0-0 is formatted. A non-numeric part throws,
                            // which leaves the label empty and dateValues at "".
                            String[] dates = jsonFormData.getString(String.valueOf(questions.get(i).getId())).split("-");
                            int y = 0, d = 0, mo = 0;
                            if (dates.length > 2) {
                                y = Integer.parseInt(dates[0]);
                                mo = Integer.parseInt(dates[1]);
                                d = Integer.parseInt(dates[2]);
                            }
                            // The parts are joined again without leading zeros, so "07" becomes
                            // "7" before formatDate.
                            tv.setText(AppUtils.formatDate(this,String.valueOf(y) + "-" + String.valueOf(mo) + "-" + String.valueOf(d)));
                            dateValues.put(String.valueOf(questions.get(i).getId()), jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ll2.addView(llDate);

                img.setTag(questions.get(i).getId());
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // currentKey is static and holds only the id of the date question clicked
                        // most recently.
                        currentKey = String.valueOf(view.getTag());
                        int y = 0, d = 0, mo = 0;
                        if (dateValues.get(String.valueOf(view.getTag())) != null && !dateValues.get(String.valueOf(view.getTag())).isEmpty()) {
                            String[] dtt = dateValues.get(String.valueOf(view.getTag())).split("-");
                            if (dtt.length > 2) {
                                y = Integer.parseInt(dtt[0]);
                                // The -1 turns the stored 1-based month into a 0-based one, so
                                // month 12 is passed as 11. With no stored date, year, month and
                                // day all stay 0.
                                mo = Integer.parseInt(dtt[1]) - 1;
                                d = Integer.parseInt(dtt[2]);
                            }
                        } else {
                            dateValues.put(currentKey, currentKey);
                        }

                        DialogFragment datePicker = new DatePickerFragment(tv, y, mo, d);
                       // A non-cancelable dialog does not close on back or on a touch outside it.
                       datePicker.setCancelable(false);
                        if(getSupportFragmentManager()!=null)
                        datePicker.show(getSupportFragmentManager(), "datePicker");

                    }
                });

            } else if (questions.get(i).getType().equalsIgnoreCase("time")) {
                LinearLayout llDate = new LinearLayout(OnDemandFromActivity.this);
                llDate.setOrientation(LinearLayout.HORIZONTAL);
                llDate.setGravity(Gravity.LEFT);

                final ImageButton img = new ImageButton(OnDemandFromActivity.this);
                img.setImageResource(R.drawable.ic_calender_icon);
                img.setBackgroundColor(Color.TRANSPARENT);
                img.setId(i + 1);
                imageButtons.add(img);
                img.setPadding(5, 5, 5, 5);
                img.setLayoutParams(paramsCb);

                llDate.addView(img);

                CustomFontTextView tv = new CustomFontTextView(OnDemandFromActivity.this, fontName);
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                llDate.addView(tv);
                tv.setLayoutParams(paramsCb);
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setPadding(5, 5, 5, 5);

                ll2.addView(llDate);

                img.setTag(questions.get(i).getId());
                // Every time question gets an entry, which is "" while unanswered.
                timeValues.put(String.valueOf(questions.get(i).getId()), "");
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            // Stored times are "hour:minute". With fewer than two parts, 0:0 is
                            // formatted. A non-numeric part leaves the label empty and timeValues
                            // at "".
                            String[] times = jsonFormData.getString(String.valueOf(questions.get(i).getId())).split(":");
                            int h = 0, m = 0;
                            if (times.length > 1) {
                                h = Integer.parseInt(times[0]);
                                m = Integer.parseInt(times[1]);

                            }
                            tv.setText(AppUtils.formatTime(OnDemandFromActivity.this, String.valueOf(h) + ":" + String.valueOf(m)));
                            timeValues.put(String.valueOf(questions.get(i).getId()),jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                    }
                }

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // outputPath is set to the id of the time question being edited.
                        outputPath = String.valueOf(view.getTag());
                        int h = 0, m = 0;
                        if (timeValues.get(String.valueOf(view.getTag())) != null && !timeValues.get(String.valueOf(view.getTag())).isEmpty()) {
                            String[] times = timeValues.get(String.valueOf(view.getTag())).split(":");
                            if (times.length > 1) {
                                h = Integer.parseInt(times[0]);
                                m = Integer.parseInt(times[1]);

                            }
                        } else {
                            timeValues.put(outputPath, outputPath);
                        }

                        DialogFragment timePicker = new TimePickerFragment(tv, h, m);
                        // A non-cancelable dialog does not close on back or on a touch outside it.
                        timePicker.setCancelable(false);
                        if(getSupportFragmentManager()!=null)
                        timePicker.show(getSupportFragmentManager(), "timePicker");


                    }
                });
                paramsLb.setMargins(7, 5, 5, 7);

            } else if (questions.get(i).getType().equalsIgnoreCase("email")) {
                CustomFontEditTextView txt3 = new CustomFontEditTextView(this, fontName);
                txt3.setId(i + 1);
                txt3.setBackgroundResource(R.drawable.edit_text_border);
                txt3.setGravity(Gravity.LEFT);
                txt3.setTextSize(15);
                txt3.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                txt3.setPadding(12, 15, 15, 12);
                paramsLb.setMargins(10, 5, 10, 10);
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            txt3.setText(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                    }
                }
                textFields.add(txt3);

                ll2.addView(txt3, paramsLb);
            }
            else if(questions.get(i).getType().equalsIgnoreCase("markup")) {
               // Markup questions show only their HTML content, so their label is hidden. Any
               // exception here leaves the question with no content view.
               lbl2.setVisibility(View.GONE);
                WebView txt3 =null;
                try {
                    txt3 = new WebView(this);
                    txt3.setId(i + 1);
                    txt3.loadData(questions.get(i).getContent(), "text/html", "UTF-8");
                    txt3.setBackgroundColor(Color.TRANSPARENT);
                    // The WebView is kept in audioPaths.
                    audioPaths.add(txt3);
                    ll2.addView(txt3, paramsLb);
                }catch (Exception e){}
            }

            else if(questions.get(i).getType().equalsIgnoreCase("textarea")) {
                CustomFontEditTextView txt3 = new CustomFontEditTextView(this, fontName);
                txt3.setId(i + 1);
                txt3.setGravity(Gravity.LEFT);
                txt3.setSingleLine(false);
                txt3.setMinLines(5);
                txt3.setTextSize(15);
                txt3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                txt3.setBackgroundResource(R.drawable.edit_text_border);
                txt3.setPadding(12, 15, 15, 12);
                paramsLb.setMargins(10, 5, 10, 10);
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            txt3.setText(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                    }
                }
                textFields.add(txt3);
                ll2.addView(txt3, paramsLb);

            }
            else  if(questions.get(i).getType().equalsIgnoreCase("photo")) {

               final ImageButton img = new ImageButton(OnDemandFromActivity.this);
                img.setImageResource(R.drawable.ic_camera_form);
                img.setBackgroundColor(Color.TRANSPARENT);
                img.setId(i + 1);
                imageButtons.add(img);
                ll2.addView(img, paramsCb);
                img.setTag(questions.get(i).getId());
               // The capture name is the question id, "_" and deviceId, so question 12 uses "12_"
               // followed by the device id. Every capture for a question reuses that name.
               final int mediaKind=questions.get(i).getMediaKind();
               final int questionId= questions.get(i).getId();
                img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long press shows the recorded photo when there is one; otherwise it
                        // starts a capture the same way a tap does.
                        if(photoAnswers.get(questionId)!=null){
                            showImageDialog(photoAnswers.get(questionId));
                        }
                        else{
                            imageButton=img;
                            dispatchAction(questionId,questionId+"_"+deviceId,mediaKind);
                        }
                        return true;
                    }
                });
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageButton=img;
                        dispatchAction(questionId,questionId+"_"+deviceId,mediaKind);
                    }
                });
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            // A saved photo path counts as answered only if its thumbnail loads.
                            // Otherwise photoAnswers gets no entry and the camera icon stays. The
                            // thumbnail is loaded at 100x100 and scaled to exactly 100x100 again.
                            Bitmap thumbnail = AppUtils.loadThumbnail(jsonFormData.getString(String.valueOf(questions.get(i).getId())), 100, 100);
                            if (thumbnail != null) {
                                photoAnswers.put(questions.get(i).getId(),jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                                img.setImageBitmap(Bitmap.createScaledBitmap(thumbnail, 100, 100, true));
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            }
            else  if(questions.get(i).getType().equalsIgnoreCase("voice")) {

               final ImageButton img = new ImageButton(OnDemandFromActivity.this);
                img.setImageResource(R.drawable.ic_voice_form);
                img.setBackgroundColor(Color.TRANSPARENT);
                img.setId(i + 1);
                imageButtons.add(img);
                ll2.addView(img, paramsCb);
                img.setTag(questions.get(i).getId());
               final int questionId= questions.get(i).getId();
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestMedia(3,questionId,AppUtils.generateFileName(),img);
                    }
                });
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            // A restored voice answer is recorded, and the icon switched to
                            // voice_on, without checking that the file exists.
                            voiceAnswers.put(questions.get(i).getId(),jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                            img.setImageResource(R.drawable.voice_on);

                        }
                    } catch (Exception e) {
                    }
                }
            }
            else if(questions.get(i).getType().equalsIgnoreCase("video")) {

              final ImageView img = new ImageView(OnDemandFromActivity.this);
                img.setImageResource(R.drawable.ic_video_form);
                img.setBackgroundColor(Color.TRANSPARENT);
                img.setPadding(5, 5, 5,5);
                img.setLayoutParams(new FrameLayout.LayoutParams(150,150));
                img.setId(i + 1);
                ll2.addView(img, paramsCb);
                img.setTag(questions.get(i).getId());
               final int questionId= questions.get(i).getId();
               // questionIds, videoViews and videoContainers are keyed by question id, not by
               // position.
               questionIds.put(questionId,img);
                RelativeLayout videoContainer=new RelativeLayout(OnDemandFromActivity.this);
                final VideoView videoView = new VideoView(OnDemandFromActivity.this);
                videoView.setBackgroundColor(Color.TRANSPARENT);
                videoView.setLayoutParams(new FrameLayout.LayoutParams(150, 150));
                videoView.setId(i + 1);
                videoContainer.addView(videoView);
                ll2.addView(videoContainer, paramsCb);
                // The preview stays hidden and the icon shows until a recorded video file exists.
                videoContainer.setVisibility(View.GONE);
                videoView.setTag(questions.get(i).getId());
                videoViews.put(questionId,videoView);
                videoContainers.put(questionId,videoContainer);

                videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Touching the preview shows the recorded video, or requests a new one
                        // when none is recorded. Returning false leaves the touch event
                        // unconsumed.
                        if(videoAnswers.get(questionId)!=null){
                            showVideoDialog(questionId,videoAnswers.get(questionId));
                        }
                        else{
                            requestAction(questionId,questionId+"_"+deviceId);
                        }
                        return false;
                    }
                });
                img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long press plays the recorded video when there is one; otherwise it
                        // requests a new one the same way a tap does.
                        if(videoAnswers.get(questionId)!=null){
                            playVideo(videoAnswers.get(questionId));
                        }
                        else{
                            requestAction(questionId,questionId+"_"+deviceId);
                        }
                        return true;
                    }

                });

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestAction(questionId,questionId+"_"+deviceId);

                    }
                });
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            // A restored video answer is recorded even when its file is missing.
                            // Only an existing file swaps the icon for the VideoView preview.
                            videoAnswers.put(questions.get(i).getId(),jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                            img.setImageResource(R.drawable.ic_video_form_blue);
                            File videoFile=new File(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                            if(videoFile.exists()){
                                videoView.setVideoPath(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                                // seekTo takes a position in milliseconds.
                                videoView.seekTo(3);
                                img.setVisibility(View.GONE);
                                videoContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // Blocks are added in question order, so the on-screen order follows questions.
            containerLayout.addView(ll2);

        }

        containerLayout.setPadding(5, 15, 5, 5);
    }

}
