/*
 * Checks a six-digit one-time code, passed in from ForgotPassword, against what the user enters;
 * on a match it moves on to InviteActivitySetPassword. The user actually types into a single
 * hidden EditText, and onTextChanged copies its characters into six display boxes. Focusing any
 * box sends focus and the keyboard back to the hidden field. onCreate reads the expected code, uid
 * and email from the intent extras. The next button or the Go key compares the trimmed hidden text
 * with the code, ignoring case; a match sets ForgotPassword.otpVerified to 1 and finishes this
 * screen.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.R;
import util.AppUtils;

public class ForgotPasswordOtp extends AppCompatActivity implements View.OnFocusChangeListener, View.OnKeyListener,
        TextWatcher {

    /**
     * Display-only boxes; their contents come from hiddenInput rather than from typing into them
     * directly.
     */
    EditText digitBox1;
    EditText digitBox2;
    EditText digitBox3;
    EditText digitBox4;
    EditText digitBox5;
    EditText digitBox6;
    /**
     * Holds the code actually entered; its text is what the next button compares.
     */
    EditText hiddenInput;
    TextView otpSentText;
    TextView nextButton;

    /**
     * Read from the launching intent in onCreate; otp is the value the entry has to equal.
     */
    String otp, email,uid;
    Handler handler = new Handler(Looper.myLooper());




    /**
     * Makes the view focusable in touch mode before asking for focus, so focus can be moved to it
     * from code; a null view is ignored.
     */
    public static void focusEditText(EditText v) {
        if (v == null)
            return;
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
    }

    /**
     * Asks the input method to show the keyboard for the view with no flags; does nothing for
     * null.
     */
    public void showKeyboard(EditText view) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_emailotp);
        Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        digitBox1 = (EditText) findViewById(R.id.etOtp1);
        digitBox2 = (EditText) findViewById(R.id.etOtp2);
        digitBox3 = (EditText) findViewById(R.id.etOtp3);
        digitBox4 = (EditText) findViewById(R.id.etOtp4);
        digitBox5 = (EditText) findViewById(R.id.etOtp5);
        digitBox6 = (EditText) findViewById(R.id.etOtp6);
        hiddenInput = (EditText) findViewById(R.id.hidden_edittext);

        otpSentText = (TextView) findViewById(R.id.otpSentText);
        nextButton = (TextView) findViewById(R.id.next);

        showKeyboardDelayed();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The comparison is trimmed and ignores case; if the OTP extra is missing, otp is
                // null, equalsIgnoreCase returns false and every entry is rejected.
                if (hiddenInput.getText().toString().trim().equalsIgnoreCase(otp)) {
                    Intent i = new Intent(ForgotPasswordOtp.this, InviteActivitySetPassword.class);
                    i.putExtra("email_id", email);
                    i.putExtra("uid", uid);
                    startActivity(i);
                    // Records the verification in ForgotPassword's static field, which outlives
                    // both activity instances.
                    ForgotPassword.otpVerified = 1;
                    // Takes this screen off the back stack, so pressing Back from the password
                    // screen skips code entry.
                    finish();
                } else {
                    AppUtils.showAlert(ForgotPasswordOtp.this, "Hi! Looks like the OTP you entered is incorrect. Please try again with the correct OTP.", "Wrong OTP");
                }
            }
        });


        // The activity itself mirrors edits to the hidden field and handles focus for all six
        // boxes.
        hiddenInput.addTextChangedListener(this);
        digitBox1.setOnFocusChangeListener(this);
        digitBox2.setOnFocusChangeListener(this);
        digitBox3.setOnFocusChangeListener(this);
        digitBox4.setOnFocusChangeListener(this);
        digitBox5.setOnFocusChangeListener(this);
        digitBox6.setOnFocusChangeListener(this);

        Intent intent = this.getIntent();
        email = intent.getStringExtra("email");
        otp = intent.getStringExtra("OTP");
        uid = intent.getStringExtra("uid");

        otpSentText.setText(Html.fromHtml("We've sent a 6 digit code to your registered mobile no and email ID"));

        hiddenInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO)
                nextButton.performClick();
                return false;
            }
        });
    }

    // Focusing any digit box hands input over to the hidden field
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every box reacts the same way on gaining focus, while losing focus is ignored; this
        // keeps the caret in hiddenInput whichever box is tapped.
        int id = v.getId();
        if (id == R.id.etOtp1) {
            if (hasFocus) {
                focusEditText(hiddenInput);
                showKeyboard(hiddenInput);
            }
        } else if (id == R.id.etOtp2) {
            if (hasFocus) {
                focusEditText(hiddenInput);
                showKeyboard(hiddenInput);
            }
        } else if (id == R.id.etOtp3) {
            if (hasFocus) {
                focusEditText(hiddenInput);
                showKeyboard(hiddenInput);
            }
        } else if (id == R.id.etOtp4) {
            if (hasFocus) {
                focusEditText(hiddenInput);
                showKeyboard(hiddenInput);
            }
        } else if (id == R.id.etOtp5) {
            if (hasFocus) {
                focusEditText(hiddenInput);
                showKeyboard(hiddenInput);
            }
        } else if (id == R.id.etOtp6) {
            if (hasFocus) {
                focusEditText(hiddenInput);
                showKeyboard(hiddenInput);
            }
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Handles only key-down events from the hidden field, and only delete; anything else
        // returns false and keeps its default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v.getId() == R.id.hidden_edittext) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //this is for backspace
                    if (hiddenInput.getText().length() == 6)
                        digitBox6.setText("");
                    else if (hiddenInput.getText().length() == 5)
                        digitBox5.setText("");
                    else if (hiddenInput.getText().length() == 4)
                        digitBox4.setText("");
                    else if (hiddenInput.getText().length() == 3)
                        digitBox3.setText("");
                    else if (hiddenInput.getText().length() == 2)
                        digitBox2.setText("");
                    else if (hiddenInput.getText().length() == 1)
                        digitBox1.setText("");

                    // Drops the last character. Setting the text fires onTextChanged again, which
                    // re-syncs the boxes for the shorter length. Returning true consumes the key
                    // so the editor does not delete a second character. Example: with "1234",
                    // digitBox4 is cleared and the text becomes "123".
                    if (hiddenInput.length() > 0)
                        hiddenInput.setText(hiddenInput.getText().subSequence(0, hiddenInput.length() - 1));
                    return true;
                }
            }

        }
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // Mirrors the hidden field's characters into the six digit boxes
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For lengths 1 to 5, only the newest box is set and the boxes after it are emptied, which
        // covers both typing forward and deleting. For example, going from "123" to "12" puts '2'
        // in digitBox2 and clears boxes 3 to 6. Length 6 rewrites all six boxes, length 0 clears
        // only digitBox1, and longer text changes nothing.
        if (s.length() == 0) {
            digitBox1.setText("");
        } else if (s.length() == 1) {
            digitBox1.setText("" + s.charAt(0));
            digitBox2.setText("");
            digitBox3.setText("");
            digitBox4.setText("");
            digitBox5.setText("");
            digitBox6.setText("");
        } else if (s.length() == 2) {
            digitBox2.setText("" + s.charAt(1));
            digitBox3.setText("");
            digitBox4.setText("");
            digitBox5.setText("");
            digitBox6.setText("");
        } else if (s.length() == 3) {
            digitBox3.setText("" + s.charAt(2));
            digitBox4.setText("");
            digitBox5.setText("");
            digitBox6.setText("");
        } else if (s.length() == 4) {
            digitBox4.setText("" + s.charAt(3));
            digitBox5.setText("");
            digitBox6.setText("");
        } else if (s.length() == 5) {
            digitBox5.setText("" + s.charAt(4));
            digitBox6.setText("");
        } else if (s.length() == 6) {
            digitBox1.setText("" + s.charAt(0));
            digitBox2.setText("" + s.charAt(1));
            digitBox3.setText("" + s.charAt(2));
            digitBox4.setText("" + s.charAt(3));
            digitBox5.setText("" + s.charAt(4));
            digitBox6.setText("" + s.charAt(5));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Delays the keyboard request by 200 ms so the hidden field can accept input by the time it
     * runs; the catch only logs.
     */
    private void showKeyboardDelayed() {
        try {
            hiddenInput.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(hiddenInput, 0);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
