/*
 * Checks a six-digit OTP against the value passed in by the phone screen, then sends the user to
 * either the email step or the password step. All typing goes into one hidden EditText, and six
 * single-character boxes only mirror it. Focus listeners send any focus on a box back to the
 * hidden field, and onTextChanged copies the hidden field's characters into the boxes. onKey
 * handles delete presses on the hidden field by clearing the box for the current length before
 * trimming the text. The code is compared locally when next is tapped, using intent extras read at
 * the end of onCreate.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import util.AppUtils;
import garmevo.infogeonlib.R;

public class InviteActivityMobileOtp extends AppCompatActivity implements View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {

    /**
     * The six visible boxes each show one character. hiddenOtpInput holds the whole entered code
     * and is the only field compared.
     */
    EditText otpDigit1, otpDigit2, otpDigit3, otpDigit4, otpDigit5, otpDigit6, hiddenOtpInput;
    TextView otpSentLabel, nextButton;
    /**
     * Copied from the launching intent's extras. expectedOtp is the code the entry must match, and
     * authenticateEmail picks the next screen.
     */
    String expectedOtp, authenticateEmail, phoneExists, userUid, emailId;

    /**
     * Makes the view focusable, including in touch mode, before asking for focus, because
     * requestFocus has no effect on a view that cannot take focus. A null argument is ignored.
     */
    public static void focusEditText(EditText editText) {
        if (editText == null)
            return;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * Shows the keyboard for the given field at once. A null argument is ignored.
     */
    public void showSoftKeyboard(EditText editText) {
        if (editText == null)
            return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_mobileotp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        otpDigit1 = (EditText) findViewById(R.id.etOtp1);
        otpDigit2 = (EditText) findViewById(R.id.etOtp2);
        otpDigit3 = (EditText) findViewById(R.id.etOtp3);
        otpDigit4 = (EditText) findViewById(R.id.etOtp4);
        otpDigit5 = (EditText) findViewById(R.id.etOtp5);
        otpDigit6 = (EditText) findViewById(R.id.etOtp6);
        hiddenOtpInput = (EditText) findViewById(R.id.hidden_edittext);
        otpSentLabel = (TextView) findViewById(R.id.otpSentText);
        nextButton = (TextView) findViewById(R.id.next);

        // Because the keyboard request is posted with a delay, it runs after onCreate has
        // finished.
        showKeyboardDelayed();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entry comes from the hidden field, not the boxes. If expectedOtp is null,
                // equalsIgnoreCase returns false and the wrong-OTP alert appears.
                String enteredOtp = hiddenOtpInput.getText().toString();
                if (enteredOtp.equalsIgnoreCase(expectedOtp)) {

                    // An authenticate_email of "1" leads to the email step and "0" to setting a
                    // password. Any other value leaves the user on this screen with no message.
                    if (authenticateEmail.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(InviteActivityMobileOtp.this, InviteActivityEmail.class);
                        intent.putExtra("uid", userUid);
                        intent.putExtra("email_id", emailId);
                        // The two flags are separate bits, so adding them gives the same value as
                        // OR-ing them. Together they clear the current task, so Back cannot return
                        // to the invite screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (authenticateEmail.equalsIgnoreCase("0")) {
                        Intent intent = new Intent(InviteActivityMobileOtp.this, InviteActivitySetPassword.class);
                        intent.putExtra("uid", userUid);
                        intent.putExtra("email_id", emailId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                } else {
                    AppUtils.showAlert(InviteActivityMobileOtp.this, "Hi! Looks like the OTP you entered is incorrect. Please try again with the correct OTP.", "Wrong OTP");
                }

            }
        });

        // The activity itself acts as the text watcher for the hidden field and as the focus
        // listener for all six boxes.
        hiddenOtpInput.addTextChangedListener(this);
        otpDigit1.setOnFocusChangeListener(this);
        otpDigit2.setOnFocusChangeListener(this);
        otpDigit3.setOnFocusChangeListener(this);
        otpDigit4.setOnFocusChangeListener(this);
        otpDigit5.setOnFocusChangeListener(this);
        otpDigit6.setOnFocusChangeListener(this);

        String mobileNo = getIntent().getStringExtra("user_phone");
        // Html.fromHtml renders the number from the user_phone extra in bold.
        otpSentLabel.setText(Html.fromHtml("We've sent a 6 digit code to <b>" + mobileNo + "</b>"));


        hiddenOtpInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String enteredOtp = hiddenOtpInput.getText().toString();
                // Go submits only when exactly six characters are entered. Otherwise the action is
                // ignored, and returning false lets default handling run.
                if (actionId == EditorInfo.IME_ACTION_GO && enteredOtp.length() == 6) {
                    nextButton.performClick();
                }
                return false;
            }
        });


        // The listeners above read these fields only when the user acts, and by then onCreate has
        // assigned them.
        Intent mainIntent = getIntent();
        expectedOtp = mainIntent.getStringExtra("OTP");
        authenticateEmail = mainIntent.getStringExtra("authenticate_email");
        phoneExists = mainIntent.getStringExtra("phone_exists");
        userUid = mainIntent.getStringExtra("uid");
        emailId = mainIntent.getStringExtra("email_id");

    }


//=======================================FOCUS FUNCTIONS===================================

    // Any digit box gaining focus hands input over to the hidden field
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // All six branches do the same thing. A view id outside the six boxes is ignored, and
        // losing focus does nothing.
        int id = v.getId();
        if (id == R.id.etOtp1) {
            if (hasFocus) {
                focusEditText(hiddenOtpInput);
                showSoftKeyboard(hiddenOtpInput);
            }
        } else if (id == R.id.etOtp2) {
            if (hasFocus) {
                focusEditText(hiddenOtpInput);
                showSoftKeyboard(hiddenOtpInput);
            }
        } else if (id == R.id.etOtp3) {
            if (hasFocus) {
                focusEditText(hiddenOtpInput);
                showSoftKeyboard(hiddenOtpInput);
            }
        } else if (id == R.id.etOtp4) {
            if (hasFocus) {
                focusEditText(hiddenOtpInput);
                showSoftKeyboard(hiddenOtpInput);
            }
        } else if (id == R.id.etOtp5) {
            if (hasFocus) {
                focusEditText(hiddenOtpInput);
                showSoftKeyboard(hiddenOtpInput);
            }
        } else if (id == R.id.etOtp6) {
            if (hasFocus) {
                focusEditText(hiddenOtpInput);
                showSoftKeyboard(hiddenOtpInput);
            }
        }

    }

    //============================INPUT DIGITS TEXT BOX==============================
    @Override
    public boolean onKey(View v, int keycode, KeyEvent event) {

        // Only key-down is handled, so one press of delete removes one character.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v.getId() == R.id.hidden_edittext) {
                    // Clears the box that matches the current length, then drops the last
                    // character. For example, "1234" clears box 4 and becomes "123", which fires
                    // onTextChanged to rewrite box 3 and blank boxes 4 to 6.
                    if (keycode == KeyEvent.KEYCODE_DEL) {
                        if (hiddenOtpInput.getText().length() == 6)
                            otpDigit6.setText("");
                        else if (hiddenOtpInput.getText().length() == 5)
                            otpDigit5.setText("");
                        else if (hiddenOtpInput.getText().length() == 4)
                            otpDigit4.setText("");
                        else if (hiddenOtpInput.getText().length() == 3)
                            otpDigit3.setText("");
                        else if (hiddenOtpInput.getText().length() == 2)
                            otpDigit2.setText("");
                        else if (hiddenOtpInput.getText().length() == 1)
                            otpDigit1.setText("");


                        if (hiddenOtpInput.length() > 0)
                            hiddenOtpInput.setText(hiddenOtpInput.getText().subSequence(0, hiddenOtpInput.length() - 1));

                        // Returning true consumes the key, so the editor does not delete a second
                        // character on its own.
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
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each length writes only the box for the newest character and blanks the later ones;
        // earlier boxes keep what earlier keystrokes wrote. Typing "12" first sets box 1 to "1"
        // and clears the rest, then sets box 2 to "2". Length 0 clears only box 1, and length 6
        // rewrites every box, which covers a full code arriving at once. Lengths above 6 change
        // nothing.
        if (charSequence.length() == 0)
            otpDigit1.setText("");
        else if (charSequence.length() == 1) {
            otpDigit1.setText("" + charSequence.charAt(0));
            otpDigit2.setText("");
            otpDigit3.setText("");
            otpDigit4.setText("");
            otpDigit5.setText("");
            otpDigit6.setText("");
        } else if (charSequence.length() == 2) {
            otpDigit2.setText("" + charSequence.charAt(1));
            otpDigit3.setText("");
            otpDigit4.setText("");
            otpDigit5.setText("");
            otpDigit6.setText("");
        } else if (charSequence.length() == 3) {
            otpDigit3.setText("" + charSequence.charAt(2));
            otpDigit4.setText("");
            otpDigit5.setText("");
            otpDigit6.setText("");
        } else if (charSequence.length() == 4) {
            otpDigit4.setText("" + charSequence.charAt(3));
            otpDigit5.setText("");
            otpDigit6.setText("");
        } else if (charSequence.length() == 5) {
            otpDigit5.setText("" + charSequence.charAt(4));
            otpDigit6.setText("");
        } else if (charSequence.length() == 6) {
            otpDigit1.setText("" + charSequence.charAt(0));
            otpDigit2.setText("" + charSequence.charAt(1));
            otpDigit3.setText("" + charSequence.charAt(2));
            otpDigit4.setText("" + charSequence.charAt(3));
            otpDigit5.setText("" + charSequence.charAt(4));
            otpDigit6.setText("" + charSequence.charAt(5));
        }
    }

    /**
     * Works like the phone screen's delayed keyboard request, but targets the hidden field that
     * receives all typing. The 200 ms delay lets the layout attach first, and any exception is
     * only printed.
     */
    private void showKeyboardDelayed() {
        try {
            hiddenOtpInput.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(hiddenOtpInput, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void afterTextChanged(Editable editable) {

    }

}
