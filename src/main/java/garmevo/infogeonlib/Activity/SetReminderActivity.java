/*
 * Lets the user pick a date, a time and one of four reminder kinds for a lead, then records the
 * reminder and sets an alarm for it. onCreate wires the pickers and the four kind buttons, which
 * share the reminderType field. The next button is accepted only once a kind has been picked; it
 * then reads the pickers, turns them into epoch milliseconds and hands off to scheduleReminder.
 * scheduleReminder builds the note text and stores it through insertActivity, which also queues a
 * pending-sync record through insertPendingAction. It then sets an RTC_WAKEUP alarm that delivers
 * the note to AlarmBroadcastReceiver.
 */
package garmevo.infogeonlib.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.R;

import app.database.AppDatabaseDao;

import util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import model.AccountRecord;
import model.Action;

import org.json.JSONObject;

public class SetReminderActivity extends AppCompatActivity {
    Calendar calendar;
    DatePicker datePicker;
    TextView callText, messageText, meetingText, emailText, nextButton, timeText, dateText;
    /**
     * Chosen reminder kind: -1 until a kind button is tapped, then 1 call, 2 SMS, 3 email, 4
     * meeting. The next button's check and scheduleReminder's note text both branch on it.
     */
    int reminderType = -1;
    AppDatabaseDao dbHelper;
    /**
     * Filled from the launching intent's lead_guid and lead_name extras, and getStringExtra
     * returns null when an extra is absent, replacing these empty defaults. The guid is stored
     * with the action and the pending record, and the name appears in the note.
     */
    private String leadGuid = "", leadName = "";

    /**
     * Display strings set only by the picker listeners; they feed the two labels, while the saved
     * reminder is rebuilt from the pickers at submit time.
     */
    String selectedDate, selectedTime;
    /**
     * Snapshot of the picker values taken when the next button is accepted; month stays zero-based
     * as DatePicker reports it.
     */
    int day, month, year, hour, minute;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_reminder);
        dbHelper = new AppDatabaseDao(this);
        leadGuid = getIntent().getStringExtra("lead_guid");
        leadName = getIntent().getStringExtra("lead_name");
        dateText = (TextView) findViewById(R.id.dateTv);
        timeText = (TextView) findViewById(R.id.timeTv);
        calendar = Calendar.getInstance();
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        // The minimum is one second before now, so today stays selectable while earlier days are
        // blocked.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH) , new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so picking day 5 of the third month gives monthOfYear
                // 2 and a label beginning "5/3/".
                selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year +", ";
                dateText.setText(selectedDate);
            }
        });
        // Blocking descendant focus keeps the picker's inner fields from taking keyboard focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        TimePicker timePicker;
        timePicker = (TimePicker) findViewById(R.id.timePicker);

        int hourResult = calendar.get(Calendar.HOUR_OF_DAY);
        int minResult = calendar.get(Calendar.MINUTE);
        // setHour and setMinute exist only from API 23; older releases use setCurrentHour and
        // setCurrentMinute, and only that branch sets the 12-hour view explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hourResult);
            timePicker.setMinute(minResult);
        }else{
            timePicker.setCurrentHour(hourResult);
            timePicker.setCurrentMinute(minResult);
            timePicker.setIs24HourView(false);
        }
        timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                // Converts the 24-hour value for the label: hour 0 shows as 12am, 12 stays 12pm,
                // 15 becomes 3pm; minutes are not zero-padded, so 15:05 shows as "3:5pm".
                if(hourOfDay>=12){
                    selectedTime = (hourOfDay==12 ? 12 : hourOfDay-12)+":"+minute+"pm";
                }else{
                    selectedTime = (hourOfDay==0 ? 12 : hourOfDay)+":"+minute+"am";
                }
                timeText.setText(selectedTime);
            }
        });
        Toolbar topToolBar = (Toolbar)findViewById(R.id.tabanim_toolbar);
        topToolBar.setTitle("");
        setSupportActionBar(topToolBar);
        ActionBar actionBar = getSupportActionBar();
        // The home arrow enabled here is handled in onOptionsItemSelected, which routes it to
        // onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);

        callText = (TextView) findViewById(R.id.tvCall);
        messageText = (TextView) findViewById(R.id.tvMessage);
        emailText = (TextView) findViewById(R.id.tvEmail);
        meetingText = (TextView) findViewById(R.id.tvMeeting);
        nextButton = (TextView) findViewById(R.id.nextButton);
        // Each of the four kind buttons fills its own background, outlines the other three,
        // records its code in reminderType and recolours the next button to show it can now be
        // used.
        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callText.setBackground(getResources().getDrawable(R.drawable.blue_filled_round_rectangle));
                messageText.setBackground(getResources().getDrawable(R.drawable.blue_round_rectangle));
                emailText.setBackground(getResources().getDrawable(R.drawable.blue_round_rectangle));
                meetingText.setBackground(getResources().getDrawable(R.drawable.blue_round_rectangle));
                reminderType = 1;
                nextButton.setTextColor(getResources().getColor(R.color.testColor));
            }
        });
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageText.setBackground(getResources().getDrawable(R.drawable.blue_filled_round_rectangle));
                callText.setBackground(getResources().getDrawable(R.drawable.blue_round_rectangle));
                emailText.setBackground(getResources().getDrawable(R.drawable.blue_round_rectangle));
                meetingText.setBackground(getResources().getDrawable(R.drawable.blue_round_rectangle));
                reminderType = 2;
                nextButton.setTextColor(getResources().getColor(R.color.testColor));

            }
        });
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailText.setBackground(getResources().getDrawable(R.drawable.blue_filled_round_rectangle));
                callText.setBackground(getResources().getDrawable(R.drawable.blue_round_rectangle));
                messageText.setBackground(getResources().getDrawable(R.drawable.blue_round_rectangle));
                meetingText.setBackground(getResources().getDrawable(R.drawable.blue_round_rectangle));
                reminderType = 3;
                nextButton.setTextColor(getResources().getColor(R.color.testColor));
            }
        });

        meetingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingText.setBackground(getResources().getDrawable(R.drawable.blue_filled_round_rectangle));
                callText.setBackground(getResources().getDrawable(R.drawable.blue_round_rectangle));
                messageText.setBackground(getResources().getDrawable(R.drawable.blue_round_rectangle));
                emailText.setBackground(getResources().getDrawable(R.drawable.blue_round_rectangle));
                reminderType = 4;
                nextButton.setTextColor(getResources().getColor(R.color.testColor));

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a chosen kind only a message is shown, and nothing is stored or
                // scheduled.
                if(reminderType!=-1) {
                    day = datePicker.getDayOfMonth();
                    month = datePicker.getMonth();
                    year = datePicker.getYear();
                    // getCurrentHour returns the 24-hour value whatever the display mode, which
                    // matches the HH field parsed below.
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                    // Builds an unpadded string: day 5, month index 2, hour 9, minute 7 give
                    // "<year>-3-5 9:7:00". SimpleDateFormat's numeric fields accept the missing
                    // leading zeros and parse in the device's default time zone. The same string
                    // appears in the note text.
                    String s = year+"-"+(month+1)+"-"+day+" "+hour+":"+minute+":00";
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long milliseconds = 0;
                    Date d = null;
                    try {
                        d = formatter.parse(s);
                        milliseconds = d.getTime();
                        System.out.println("Date in milli :: " + milliseconds);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Delay from now to the chosen moment; scheduleReminder adds it back to the
                    // current clock, so the alarm lands at milliseconds. If parsing threw,
                    // milliseconds stays 0 and this delay is negative.
                    long timeActivate = milliseconds - System.currentTimeMillis();
                    scheduleReminder(SetReminderActivity.this, timeActivate, milliseconds, s);
                    finish();
                }else{
                    AppUtils.showMessage(SetReminderActivity.this, "Please select reminder type.");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, but only the home arrow triggers any action.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }



    /**
     * The note is empty if reminderType matches none of 1 to 4. The PendingIntent request code is
     * note.hashCode(), so reminders with identical notes (same kind, lead and time string) share
     * one PendingIntent. Cancelling before set then replaces the earlier alarm instead of adding a
     * second.
     */
    public void scheduleReminder(Context context, long delayMillis,long milliseconds, String s) {
        String note="";
        if(reminderType ==1)
            note = "You set up a Call reminder with "+leadName+" on "+s;

        else if(reminderType==2)
            note = "You set up a SMS reminder with "+leadName+" on "+s;

        else if(reminderType ==3)
           note = "You set up a Email reminder with "+leadName+" on "+s;

        else if(reminderType ==4)
            note = "You set up a Meeting reminder with "+leadName+" on "+s;

        // milliseconds/1000 stores the reminder time in epoch seconds; the title and the type 5
        // are passed as given.
        insertActivity("Reminder", note,5,String.valueOf(milliseconds/1000), leadGuid);
        Intent in = new Intent(context, AlarmBroadcastReceiver.class);
        in.putExtra("msg", note);
        // FLAG_UPDATE_CURRENT refreshes the msg extra on a matching PendingIntent, and a
        // mutability flag such as FLAG_IMMUTABLE is required when targeting API 31 or later.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, note.hashCode(), in, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(pendingIntent);
        // From API 19, set is inexact, so the system may defer delivery; RTC_WAKEUP measures
        // wall-clock time and wakes the device when it fires.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + delayMillis),
               pendingIntent);
    }

    /**
     * Saves a one-element Action list through insertActions, then mirrors the same object as a
     * pending record with close flag "0". The created field is the current time in epoch seconds.
     * Any exception from either step is swallowed, so the caller goes on to set the alarm
     * regardless.
     */
    private void insertActivity(String title, String message, int type, String reminderSeconds , String guid){
        try {
            Action obj = new Action();
            obj.setName(title);
            obj.setDescription(message);
            obj.setType(type);
            obj.setValue(reminderSeconds);
            obj.setLeadGuid(guid);
            obj.setCreated(String.valueOf(System.currentTimeMillis() / 1000));
            ArrayList<Action> actionEntries = new ArrayList<>();
            actionEntries.add(obj);
            long id = dbHelper.insertActions(actionEntries);
            System.out.println("action insert>>>" + id);

            insertPendingAction(obj, "0");

        } catch (Exception e) {
        }

    }

    /**
     * Copies the action's fields, plus lead_guid and the close flag, into a JSON object. That JSON
     * text goes into an AccountRecord of type 1 with sync and upload status "0", which is inserted
     * as a pending record. lead_guid is read from the field rather than from obj. JSONException
     * and database errors are caught and only printed.
     */
    private void insertPendingAction(Action obj, String close) {
        try {
            JSONObject object = new JSONObject();
            object.put("lead_guid", leadGuid);
            object.put("lead_act_name", obj.getName());
            object.put("lead_act_desc", obj.getDescription());
            object.put("lead_act_type", obj.getType());
            object.put("lead_act_value", obj.getValue());
            object.put("lead_act_created", obj.getCreated());
            object.put("lead_closed", close);
            System.out.println("action pending ARRAY>>>" + object.toString());
            AccountRecord accountRecord = new AccountRecord();
            accountRecord.setLeadName(leadName);
            accountRecord.setData(object.toString());
            accountRecord.setType(1);
            accountRecord.setCreatedDate(AppUtils.getCurrentDateTime());
            accountRecord.setSyncStatus("0");
            accountRecord.setUploadStatus("0");
            long pendingId = dbHelper.insertPendingRecord(accountRecord);
            System.out.println("action pending insert>>>" + pendingId);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
