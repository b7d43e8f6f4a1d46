/*
 * Takes a six-digit code through one hidden EditText, mirrors each character into six visible
 * digit boxes, and compares the code with the OTP passed in the launch Intent. Focus on any digit
 * box is redirected to the hidden input, and the keyboard is shown there, so keystrokes land in
 * one field. onTextChanged fills the boxes based on the hidden text's length. onKey, when invoked
 * for the hidden input, handles backspace by clearing the last filled box and trimming the text.
 * When Next finds a match, InviteActivitySetPassword starts with the email and uid, and this
 * screen finishes.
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

public class InviteActivityEmailOtp extends AppCompatActivity implements View.OnFocusChangeListener, View.OnKeyListener, TextWatcher{

    /**
     * The six digit boxes only display characters; their content is rebuilt from hiddenInput on
     * each text change.
     */
    EditText otpDigit1;
    EditText otpDigit2;
    EditText otpDigit3;
    EditText otpDigit4;
    EditText otpDigit5;
    EditText otpDigit6;
    EditText hiddenInput;
    TextView otpSentText;
    TextView nextButton;
    /**
     * All three are filled from Intent extras in onCreate. expectedOtp is the value compared when
     * Next is clicked.
     */
    String email, expectedOtp, uid;


    /**
     * Sets both focusable flags before requesting focus, since requestFocus does nothing on a view
     * that cannot take focus. A null view is ignored.
     */
    static public void requestFocusOn(EditText edittext) {
        if(edittext == null) return;
        edittext.setFocusable(true);
        edittext.setFocusableInTouchMode(true);
        edittext.requestFocus();
    }



    public void showKeyboard(EditText editText){
        if(editText == null) return;
        InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(editText, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_emailotp);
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
        hiddenInput = (EditText) findViewById(R.id.hidden_edittext);
        otpSentText = (TextView) findViewById(R.id.otpSentText);
        nextButton =  (TextView) findViewById(R.id.next);

         /*
          * show soft keyboard for the hidden input shortly after start
          */
        showKeyboardDelayed();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed input is compared with expectedOtp ignoring case. If expectedOtp is
                // null, equalsIgnoreCase returns false, so every attempt shows the Wrong OTP
                // dialog.
                if(hiddenInput.getText().toString().trim().equalsIgnoreCase((expectedOtp)))
                {

                    Intent intent = new Intent(InviteActivityEmailOtp.this, InviteActivitySetPassword.class);
                    intent.putExtra("email_id", email);
                    intent.putExtra("uid",uid);
                    startActivity(intent);
                    // finish removes this screen, so Back from the password screen does not return
                    // to code entry.
                    finish();
                }
                else
                    AppUtils.showAlertDialog(InviteActivityEmailOtp.this, "Hi! Looks like the OTP you entered is incorrect. Please try again with the correct OTP.", "Wrong OTP");

            }
        });


        // The activity itself is the text watcher, so onTextChanged receives the hidden input's
        // full text after each change.
        hiddenInput.addTextChangedListener(this);
        otpDigit1.setOnFocusChangeListener(this);
        otpDigit2.setOnFocusChangeListener(this);
        otpDigit3.setOnFocusChangeListener(this);
        otpDigit4.setOnFocusChangeListener(this);
        otpDigit5.setOnFocusChangeListener(this);
        otpDigit6.setOnFocusChangeListener(this);

        Intent intent = getIntent();
        this.email= intent.getStringExtra("email");
        this.uid = intent.getStringExtra("uid");
        this.expectedOtp = intent.getStringExtra("OTP");
        // Html.fromHtml renders the email in bold inside the message.
        otpSentText.setText(Html.fromHtml("We've sent a 6 digit code to <b>"+email+"</b>"));

        hiddenInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    nextButton.performClick();
                }
                // Returning false leaves the default editor action handling in place after the
                // click.
                return false;
            }
        });

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each branch does the same thing for one of the six boxes. Losing focus does nothing.
        int id = v.getId();
        if(id == R.id.etOtp1)
        {
            if(hasFocus)
            {
                requestFocusOn(hiddenInput);
                showKeyboard(hiddenInput);
            }
        }
        else if(id == R.id.etOtp2)
        {
            if(hasFocus)
            {
                requestFocusOn(hiddenInput);
                showKeyboard(hiddenInput);
            }
        }
        else if(id == R.id.etOtp3)
        {
            if(hasFocus)
            {
                requestFocusOn(hiddenInput);
                showKeyboard(hiddenInput);
            }
        }
        else if(id == R.id.etOtp4)
        {
            if(hasFocus)
            {
                requestFocusOn(hiddenInput);
                showKeyboard(hiddenInput);
            }
        }
        else if(id == R.id.etOtp5)
        {
            if(hasFocus)
            {
                requestFocusOn(hiddenInput);
                showKeyboard(hiddenInput);
            }
        }
        else if(id == R.id.etOtp6)
        {
            if(hasFocus)
            {
                requestFocusOn(hiddenInput);
                showKeyboard(hiddenInput);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled, so each backspace press acts once rather than on both
        // down and up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v.getId() == R.id.hidden_edittext)
            {
                if (keyCode == KeyEvent.KEYCODE_DEL)
                {//this is for backspace
                    // The box matching the current length is the last filled one. With "123", the
                    // third box is cleared and the text becomes "12".
                    if(hiddenInput.getText().length() == 6) {
                        otpDigit6.setText("");
                    }
                    else if(hiddenInput.getText().length() == 5) {
                        otpDigit5.setText("");
                    }
                    else if(hiddenInput.getText().length() == 4) {
                        otpDigit4.setText("");
                    }
                    else if(hiddenInput.getText().length() == 3) {
                        otpDigit3.setText("");
                    }
                    else if(hiddenInput.getText().length() == 2) {
                        otpDigit2.setText("");
                    }
                    else if(hiddenInput.getText().length() == 1) {
                        otpDigit1.setText("");
                    }
                    // The guard keeps subSequence from getting a negative end on empty text.
                    // Returning true consumes the key, so the default delete does not remove a
                    // second character.
                    if(hiddenInput.length()>0)
                        hiddenInput.setText(hiddenInput.getText().subSequence(0, hiddenInput.length() - 1));
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        // Empty text clears only the first box; boxes 2 to 6 keep whatever they held.
        if(s.length() == 0)
        { otpDigit1.setText("");}
        else if(s.length() == 1)
        {
            // At each length k, box k gets the k-th character and all later boxes are cleared.
            // Typing "48" sets box 2 to '8' and clears boxes 3 to 6, while box 1 keeps '4'.
            otpDigit1.setText(""+s.charAt(0));
            otpDigit2.setText("");
            otpDigit3.setText("");
            otpDigit4.setText("");
            otpDigit5.setText("");
            otpDigit6.setText("");
        }
        else if(s.length() == 2)
        {
            otpDigit2.setText(""+s.charAt(1));
            otpDigit3.setText("");
            otpDigit4.setText("");
            otpDigit5.setText("");
            otpDigit6.setText("");
        }
        else if(s.length() == 3)
        {
            otpDigit3.setText(""+s.charAt(2));
            otpDigit4.setText("");
            otpDigit5.setText("");
            otpDigit6.setText("");
        }
        else if(s.length() == 4)
        {
            otpDigit4.setText(""+s.charAt(3));
            otpDigit5.setText("");
            otpDigit6.setText("");
        }
        else if(s.length() == 5)
        {
            otpDigit5.setText(""+s.charAt(4));
            otpDigit6.setText("");
        }
        else if(s.length() == 6)
        {
            // At length six all boxes are rewritten at once, which also covers a whole code
            // arriving in one change. Text longer than six characters changes no box.
            otpDigit1.setText(""+s.charAt(0));
            otpDigit2.setText(""+s.charAt(1));
            otpDigit3.setText(""+s.charAt(2));
            otpDigit4.setText(""+s.charAt(3));
            otpDigit5.setText(""+s.charAt(4));
            otpDigit6.setText(""+s.charAt(5));
        }
    }

    private void showKeyboardDelayed()
    {
        try
        {
            // Posted to the hidden input's queue, so the keyboard request runs 200 ms later on the
            // UI thread. Exceptions from posting are printed and ignored.
            hiddenInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(hiddenInput, 0);
                }
            }, 200);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
