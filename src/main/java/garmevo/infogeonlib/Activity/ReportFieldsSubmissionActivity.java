/*
 * Shows the form submissions for one node and customer within a chosen date range, listing each
 * field's value and points. Two date pickers write epoch-second bounds into static strings and
 * then set the day views. The text watchers on those views call buildFieldList, which queries the
 * database and merges rows, and then populateFieldViews, which inflates one row per merged field
 * through FieldsAdapter. Voice, video and photo rows open an in-dialog audio player, a separate
 * video screen or an image dialog. The voice dialog shares one MediaPlayer, seek bar and status
 * text with the playback methods, and a Handler reposts progress updates every half second while
 * audio plays.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import app.database.AppDatabaseDao;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import model.FieldSummary;
import model.FormField;
import util.AppUtils;

public class ReportFieldsSubmissionActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Indexed by Calendar.MONTH and by the picker's month, both counted from 0, so index 0 gives
     * "Jan".
     */
    private static final String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Epoch seconds as strings for the start and end of the range, passed as they are to
     * getFormSubmissions2. Being static, they outlive this screen and can be written by the static
     * dateToUnixTime, which the static picker fragment calls.
     */
    static String fromUnixTime = "", toUnixTime = "";
    /**
     * Static so the static DatePickerFragment can set them; setting the text of fromDateView or
     * toDateView is what triggers a reload through the text watchers in onCreate.
     */
    static CustomFontTextView fromDateView, toDateView, fromMonthView, toMonthView, fromDayView, toDayView;
    private String surveyId, nodeId, customerId;
    LinearLayout doneListLayout;
    /**
     * fieldList holds the FormField rows read from the database; combinedFields holds the merged
     * FieldSummary items that FieldsAdapter reads by position.
     */
    List fieldList, combinedFields;
    AppDatabaseDao dataHelper;
    SeekBar seekBar;
    ImageView playImage;
    TextView playStatusText;
    /**
     * playbackStarted is true once a source has been set and started, so the play button resumes
     * instead of reloading; isSeeking is true only while the user drags the seek bar.
     */
    boolean playbackStarted, isSeeking;
    /**
     * Created anew by each voice dialog and shared with stopPlayback, startPlayback and
     * updatePlaybackProgress.
     */
    public MediaPlayer mediaPlayer;
    CustomFontTextView reportHeader;
    Tracker tracker;
    TableRow.LayoutParams matchParams, weightedParams;
    Typeface typeface;
    RelativeLayout fromLayout, toLayout;

    /**
     * Created on the main thread in field initialisation, so progressRunnable runs on the UI
     * thread and may touch views.
     */
    private final Handler handler = new Handler();

    /**
     * Runs updatePlaybackProgress, which posts this same runnable again, forming a loop that only
     * removeCallbacks ends.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updatePlaybackProgress();
        }
    };
    /**
     * Length in milliseconds of the current clip, set by startPlayback and used to work out the
     * time left.
     */
    double playbackDuration = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super finishes the activity, so this slide animation replaces the default
        // exit transition.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A voice dialog still open when the screen goes has not released its player.
        if (mediaPlayer != null) {
            // Removing the runnable first keeps a queued progress update from calling into the
            // released player.
            handler.removeCallbacks(progressRunnable);
            mediaPlayer.release();
        }
    }

    String fontName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_fields_summary_overall_layout);
        fontName = getResources().getString(R.string.gotham_book);
        // Built once here and applied to each row's name view in FieldsAdapter.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);

        matchParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        weightedParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 0.4f);
        weightedParams.setMargins(3, 3, 3, 3);

        fromDateView = (CustomFontTextView) findViewById(R.id.fromDateId);
        toDateView = (CustomFontTextView) findViewById(R.id.toDateId);
        fromMonthView = (CustomFontTextView) findViewById(R.id.fromDateMonth);
        toMonthView = (CustomFontTextView) findViewById(R.id.toDateMonth);
        fromDayView = (CustomFontTextView) findViewById(R.id.fromDateDay);
        toDayView = (CustomFontTextView) findViewById(R.id.toDateDay);

        fromLayout = (RelativeLayout) findViewById(R.id.fromLayout);
        toLayout = (RelativeLayout) findViewById(R.id.toLayout);
        reportHeader = (CustomFontTextView) findViewById(R.id.report_header);
        // Used to report caught exceptions from buildFieldList and getView as non-fatal analytics
        // events.
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(
                GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        dataHelper = new AppDatabaseDao(this);
        // The launching intent must carry an extras bundle; without one this line throws and the
        // screen cannot start.
        surveyId = this.getIntent().getExtras().getString("sid");
        nodeId = this.getIntent().getExtras().getString("nid");
        customerId = this.getIntent().getExtras().getString("customer_id");

        getSupportActionBar().setTitle(this.getIntent().getExtras().getString("name"));
        doneListLayout = (LinearLayout) findViewById(R.id.done_list_view);

        // A tap opens a picker flagged for the start bound; its onDateSet stores the bound and
        // then sets fromDateView, which fires the watcher below.
        fromLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    fromDateView.setError(null);
                    DialogFragment newFragment = new DatePickerFragment(true);
                    newFragment.show(getFragmentManager(), "datePicker");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        fromDateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reloads on any non-empty day text without looking at the end date, so the query
                // uses whatever toUnixTime holds at that moment.
                if (!s.toString().trim().isEmpty()) {

                    System.out.println("from unix>>" + fromUnixTime);
                    buildFieldList();
                    populateFieldViews();
                }
            }
        });

        // Works like the start picker but flagged for the end bound.
        toLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    toDateView.setError(null);
                    DialogFragment newFragment = new DatePickerFragment(false);
                    newFragment.show(getFragmentManager(), "datePicker");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        toDateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The end-date watcher reloads only once a start day is shown, so both bounds have
                // been set by then.
                if (!fromDateView.getText().toString().trim().isEmpty() && !s.toString().trim().isEmpty()) {

                    buildFieldList();
                    populateFieldViews();
                }
            }
        });


        // The start of the range comes from the from_date extra, while the end defaults to today.
        Calendar fromDate = Calendar.getInstance();
        // The extra "from_date" is in seconds, hence the multiply by 1000. It is formatted as a
        // day in the device's default zone, then dateToUnixTime reads that day back as its
        // midnight in the same zone, so the stored bound is a day start, not the original instant.
        fromDate.setTimeInMillis(Long.parseLong(this.getIntent().getExtras().getString("from_date")) * 1000);
        Date dateFrom = fromDate.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String fromDateString = simpleDateFormat.format(dateFrom);
        dateToUnixTime(fromDateString, true, true);
        // Setting the day text fires the start watcher, which loads with the new fromUnixTime
        // while toUnixTime still holds its earlier value; setting toDateView below triggers a
        // second load with both bounds set.
        fromDateView.setText(String.valueOf(fromDate.get(Calendar.DATE)));
        fromMonthView.setText(monthNames[fromDate.get(Calendar.MONTH)]);
        fromDayView.setText(String.valueOf(fromDate.get(Calendar.YEAR)));

        // The end of the range starts as today, which dateToUnixTime stores as 23:59:59 of today.
        Calendar toDate = Calendar.getInstance();
        Date dateTo = toDate.getTime();
        SimpleDateFormat simpleDateFormatTo = new SimpleDateFormat("dd-MM-yyyy");
        String toDateString = simpleDateFormatTo.format(dateTo);

        dateToUnixTime(toDateString, true, false);
        toDateView.setText(String.valueOf(toDate.get(Calendar.DATE)));
        toMonthView.setText(monthNames[toDate.get(Calendar.MONTH)]);
        toDayView.setText(String.valueOf(toDate.get(Calendar.YEAR)));
    }

    /**
     * Returns true for every item, so none falls through to default handling; only Home acts,
     * going back with the slide animation.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Loads the submissions between fromUnixTime and toUnixTime and rebuilds combinedFields from
     * them. The map from getFormSubmissions2 serves as input to the two other queries and, looked
     * up by field id, as the source of field names.
     */
    private void buildFieldList() {

        try {
			HashMap submissionDates = dataHelper.getFormSubmissions2(customerId, nodeId, fromUnixTime, toUnixTime);
			HashMap fieldPoints = dataHelper.loadFieldPoints(submissionDates, nodeId, surveyId);
			fieldList = dataHelper.getFormSubmissionData("", surveyId, submissionDates, false);
			System.out.println("sidcid size>>>" + fieldPoints.size());
			System.out.println("all fileds size>>>" + fieldList.size());
			// A fresh list is built on each call; if a query throws before this line,
			// combinedFields keeps the previous result and populateFieldViews shows it again.
			combinedFields = new ArrayList();
			String prevFieldId, currentId = "";
			prevFieldId = "";

			// Consecutive rows with the same field and entry are merged into one summary with comma-joined values
			for (Iterator iterator = fieldList.iterator(); iterator.hasNext(); ) {
				FormField formField = (FormField) iterator.next();
				FieldSummary fieldSummary = new FieldSummary();
				fieldSummary.setValue(formField.getValue());
				fieldSummary.setType(formField.getType());
				currentId = formField.getEntryId() + "_" + String.valueOf(formField.getFieldId());
				// Points are looked up by "sid_fieldId", the keys loadFieldPoints builds, names by the field id alone. A
				// missing points entry becomes "0" and a missing name becomes "".
				if (fieldPoints.get(currentId) != null)
					fieldSummary.setPoints((String) fieldPoints.get(currentId));
				else
					fieldSummary.setPoints("0");
				if (submissionDates.get(formField.getFieldId()) != null)
					fieldSummary.setName((String) submissionDates.get(formField.getFieldId()));
				else
					fieldSummary.setName("");
				// Merging relies on the rows of one entry and field arriving next to each other.
				// Rows entry 7 field 3 "A", entry 7 field 3 "B", entry 8 field 3 "C" give two
				// items, "A,B" and "C", and a merged item keeps the first row's name, type and
				// points.
				if (!currentId.equals(prevFieldId)) {
					combinedFields.add(fieldSummary);
					prevFieldId = currentId;
				} else {
					String prevValue = ((FieldSummary) combinedFields.get(combinedFields.size() - 1)).getValue();
					((FieldSummary) combinedFields.get(combinedFields.size() - 1)).setValue(prevValue + "," + formField.getValue());
				}
			}
			System.out.println("combined fileds size>>>" + combinedFields.size());
        } catch (Exception e) {
            // The failure is printed and reported but not shown to the user, and the screen stays
            // open.
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    // Context and optional collection of package names
                                    // to be used in reporting the exception.
                                    .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                    .setFatal(false)  // False indicates a non-fatal exception.
                    .build());
        }

    }


    /**
     * Builds one row view per FieldSummary and picks the widgets by the field's type: voice,
     * video, photo, or a text value formatted for date, time and select. getView reads the outer
     * combinedFields by position rather than items, so both must be the same list, as
     * populateFieldViews ensures.
     */
    class FieldsAdapter extends ArrayAdapter {
        private List items;
        int layoutResId;
        Context context;

        public FieldsAdapter(Context context, int layoutResourceId,
                             List data) {
            super(context, layoutResourceId, data);
            items = data;
            this.context = context;
            this.layoutResId = layoutResourceId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;
            // A recycled view reuses its cached holder; populateFieldViews always passes null, so
            // every row there is freshly inflated.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(R.layout.activity_form_fields_summary_layout, parent, false);
                holder = new ViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            // Looked up on each call because the holder does not cache it.
            final VideoView videoView = (VideoView) row.findViewById(R.id.voice_video);
            try {
                holder.nameView.setTypeface(typeface);
                // An empty name leaves the name view with the text its layout gives it.
                if (!((FieldSummary) combinedFields.get(position)).getName().isEmpty())
                    holder.nameView.setText(AppUtils.formatFieldName(((FieldSummary) combinedFields.get(position)).getName()));
                holder.pointsView.setText(((FieldSummary) combinedFields.get(position)).getPoints());
                if (((FieldSummary) combinedFields.get(position)).getType().equalsIgnoreCase("voice")
                        ) {

                    holder.voiceCameraView.setVisibility(View.VISIBLE);
                    holder.voiceCameraView.setImageResource(R.drawable.voice_off);
                    // The stored voice value is joined with the node's folder under the app's
                    // external files directory and an ".mp3" suffix to locate the recording.
                    final String voicePath = ((FieldSummary) combinedFields.get(position)).getValue();
                    holder.voiceCameraView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String filePath = new File(getExternalFilesDir(AppUtils.FOLDER_NAME) + File.separator + nodeId + File.separator +
                                    File.separator + voicePath + ".mp3").getPath();
                            showVoicePlayerDialog(filePath);
                        }
                    });
                } else if (((FieldSummary) combinedFields.get(position)).getType().equalsIgnoreCase("video")) {

                    videoView.setVisibility(View.VISIBLE);
                    // A video value is used as a full file path; when that file is missing, the
                    // view is shown but gets no source.
                    final File videoFile = new File(((FieldSummary) combinedFields.get(position)).getValue());
                    if (videoFile.exists()) {
                        videoView.setVideoPath(((FieldSummary) combinedFields.get(position)).getValue());
                        // Seeking a few milliseconds in shows an early frame instead of a blank
                        // view.
                        videoView.seekTo(3);

                        // Any touch event opens the video in VideoPlayerActivity; returning false
                        // lets the VideoView still handle the touch itself.
                        videoView.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                playVideo(((FieldSummary) combinedFields.get(position)).getValue());
                                return false;
                            }
                        });

                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override

                            public void onPrepared(MediaPlayer mp) {
                                // Once the video is prepared, a frame a few microseconds in is
                                // drawn as the view's background. If building that bitmap runs out
                                // of memory, it falls back to seeking, and the retriever is
                                // released in either case.
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                mmr.setDataSource(videoFile.getPath());
                                Bitmap bmp;
                                try {
                                    bmp = mmr.getFrameAtTime(3);
                                    videoView.setBackground(new BitmapDrawable(bmp));
                                } catch (OutOfMemoryError ex) {
                                    videoView.seekTo(3);
                                } finally {
                                    try {
                                        mmr.release();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                    }
                } else if (((FieldSummary) combinedFields.get(position)).getType().equalsIgnoreCase("photo")) {

                    // Shows a 50 by 50 decoded thumbnail; a null bitmap leaves the image view as
                    // it was, and a tap shows a larger copy in a dialog.
                    holder.voiceCameraView.setVisibility(View.VISIBLE);
                    Bitmap bmp = AppUtils.decodeScaledBitmap(((FieldSummary) combinedFields.get(position)).getValue(), 50, 50);
                    if (bmp != null) holder.voiceCameraView.setImageBitmap(bmp);
                    holder.voiceCameraView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showImageDialog(((FieldSummary) combinedFields.get(position)).getValue());
                        }
                    });
                } else {
                    String value = ((FieldSummary) combinedFields.get(position)).getValue();

                    // Date and time values go through the AppUtils formatters with this context,
                    // while types other than select are shown raw.
                    if (((FieldSummary) combinedFields.get(position)).getType().equalsIgnoreCase("date")) {
                        holder.valueView.setText(AppUtils.formatDate(context, value));
                    } else if (((FieldSummary) combinedFields.get(position)).getType().equalsIgnoreCase("time")) {
                        holder.valueView.setText(AppUtils.formatTime(context, value));
                    } else if (((FieldSummary) combinedFields.get(position)).getType().equalsIgnoreCase("select")) {
                        // A select value without commas is a single choice and keeps the raw
                        // points set above. Merged choices are paired with points by position:
                        // values "Red,Blue" with points "2,1.5" show "Red - 2 Points" and "Blue -
                        // 1.5 Points" on two lines, and the points view shows 3.5.
                        if (!value.contains(",")) {
                            holder.valueView.setText(value);
                        } else {
                            String[] valueSplit = value.split(",");
                            String[] pointSplit = ((FieldSummary) combinedFields.get(position)).getPoints().split(",");
                            String valueToShowInview = "";
                            double totalPoints = 0;
                            for (int i = 0; i < valueSplit.length; i++) {
                                String point = "0";
                                // Missing point entries count as 0, so values "Red,Blue" with
                                // points "2" show Blue with 0 points and a total of 2.
                                if (!(i >= pointSplit.length))
                                    point = (pointSplit[i] == null ? "0" : pointSplit[i]);
                                valueToShowInview += valueSplit[i] + " - " + point + " Points";
                                // A point that is not a number throws here; the outer catch
                                // reports it, and the row keeps whatever was set before.
                                totalPoints = totalPoints + Float.parseFloat(point);
                                if (i != valueSplit.length - 1) {
                                    valueToShowInview += "\n";
                                }
                            }
                            // Whole totals print without decimals and others with one: 3.0 shows
                            // "3", and 3.5 shows "3.5".
                            if ((totalPoints % 1) == 0)
                                holder.pointsView.setText(String.format("%.0f", totalPoints));
                            else
                                holder.pointsView.setText(String.format("%.1f", totalPoints));
                            holder.valueView.setText(valueToShowInview);

                        }
                    } else {
                        holder.valueView.setText(value);
                    }
                    holder.voiceCameraView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // A failure while filling one row is reported and the row is still returned, so
                // one bad item does not stop the rest from being added.
                e.printStackTrace();
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        // Context and optional collection of package names
                                        // to be used in reporting the exception.
                                        .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                        .setFatal(false)  // False indicates a non-fatal exception.
                        .build());

            }
            return row;
        }

        /**
         * Caches the four child views, found once per inflated row.
         */
        private class ViewHolder {
            TextView nameView, valueView, pointsView;
            ImageView voiceCameraView;

            ViewHolder(View v) {
                nameView = (TextView) v.findViewById(R.id.name);
                valueView = (TextView) v.findViewById(R.id.value);
                voiceCameraView = (ImageView) v.findViewById(R.id.voice_camera);
                pointsView = (TextView) v.findViewById(R.id.points);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {

    }

    /**
     * Clears doneListLayout and adds an inflated row for each item in combinedFields, all at once
     * rather than through a scrolling adapter view. Any exception is swallowed, leaving whatever
     * rows were already added.
     */
    private void populateFieldViews() {
        try {
            doneListLayout.removeAllViews();
            FieldsAdapter adapter = new FieldsAdapter(this, R.layout.activity_form_fields_summary_layout, combinedFields);
            for (int i = 0; i < adapter.getCount(); i++) {


                // Passing null as the recycled view makes each row a new inflation.
                View listItem = adapter.getView(i, null, null);
                doneListLayout.addView(listItem);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the player and resets it to its idle state, ends the progress loop and rewinds the
     * seek bar. Because playbackStarted turns false, the next tap on play goes through
     * startPlayback again.
     */
    private void stopPlayback() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        playImage.setImageResource(R.drawable.icon_play);
        handler.removeCallbacks(progressRunnable);
        seekBar.setProgress(0);
        playbackStarted = false;
    }

    /**
     * Moves the seek bar to the player's position, shows the time left, then schedules itself
     * again in 500 ms. Removing pending callbacks first keeps just one update queued when this is
     * also called from resume or start. With a 95000 ms clip at 20000 ms, 75000 ms is left, shown
     * as "1 min, 15 sec".
     */
    private void updatePlaybackProgress() {
        handler.removeCallbacks(progressRunnable);
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        double currentPosition = mediaPlayer.getCurrentPosition();
        double totalDuration = playbackDuration;
        double timeLeftMillis = totalDuration - currentPosition;
        // Seconds are what remains after whole minutes: 75 seconds less 60 gives 15.
        playStatusText.setText("Playing " + String.format("%d min, %d sec",

                TimeUnit.MILLISECONDS.toMinutes((long) timeLeftMillis),
                TimeUnit.MILLISECONDS.toSeconds((long) timeLeftMillis) -


                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeLeftMillis))
        )


        );

        handler.postDelayed(progressRunnable, 500);
    }

    /**
     * Static, with a no-argument constructor, so the framework can recreate it; it reaches the
     * screen only through the static date views and dateToUnixTime.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        int year, month, day;
        boolean isFromDate;

        public DatePickerFragment(boolean isfromDate) {
            super();
            this.isFromDate = isfromDate;
            Bundle args = new Bundle();
            args.putBoolean("isFromDate", isfromDate);
            setArguments(args);
        }

        /**
         * The framework recreates fragments through the no-argument constructor. A recreated
         * picker reads isFromDate back from its arguments.
         */
        public DatePickerFragment() {

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Read from the arguments on every creation, since both the flag constructor and a
            // recreated fragment carry them.
            isFromDate = getArguments().getBoolean("isFromDate");
            // The dialog opens on today's date, not on the bound currently chosen.
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }


        /**
         * month is counted from 0: it is raised by 1 for the date string and used unchanged to
         * index monthNames.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {

            String selectedDate = String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year);
            // The bound is stored before the day view changes, because setting the day text fires
            // the watcher that reloads with the stored bounds.
            long selectedUnixSeconds = dateToUnixTime(selectedDate, true, isFromDate);
            if (isFromDate) {
                fromDateView.setText(String.valueOf(day));
                fromMonthView.setText(monthNames[month]);
                fromDayView.setText(String.valueOf(year));
            } else {
                toDateView.setText(String.valueOf(day));
                toMonthView.setText(monthNames[month]);
                toDayView.setText(String.valueOf(year));
            }
        }
    }

    /**
     * Turns a "d-M-yyyy" string into epoch seconds in the device's zone and, as a side effect,
     * stores the result in the static fromUnixTime or toUnixTime. Single-digit parts are padded,
     * so day "5" and month "3" become "05" and "03" before parsing "yyyyMMddHHmmss". On any parse
     * or split failure it logs, leaves the static bound unchanged and returns 0. With isDate false
     * nothing is stored and 0 is returned.
     */
    private static long dateToUnixTime(String dateString, boolean isDate, boolean isFromDate) {
        long unixMillis = 0;
        try {
            String[] date = dateString.split("-");
            String day = date[0];
            if (date[0].length() == 1)
                day = "0" + date[0];
            String month = date[1];
            if (date[1].length() == 1)
                month = "0" + date[1];

            String year = date[2];
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            df.setTimeZone(TimeZone.getDefault());
            // The from-bound is 00:00:00 of the chosen day; the to-bound below is 23:59:59 of the
            // chosen day, both in the device's zone, as the date views show them.
            if (isDate && isFromDate) {
                // For "5-3-2024" this parses "20240305000000", the start of 5 March in the
                // device's zone.
                Date dayStart = df.parse(year + month + day + "000000");
                unixMillis = dayStart.getTime();
                fromUnixTime = String.valueOf(unixMillis / 1000);
            } else if (isDate && !isFromDate) {
                Date dayEnd = df.parse(year + month + day + "235959");
                unixMillis = dayEnd.getTime();
                toUnixTime = String.valueOf(unixMillis / 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer division drops the milliseconds; a 0 here also results when nothing was parsed.
        return unixMillis / 1000;
    }

    /**
     * Shows the image, decoded with a 300 by 300 target, in a dialog with an OK button that
     * dismisses it. Any Throwable on the way is swallowed silently.
     */
    public void showImageDialog(String path) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
            ImageView imageView = new ImageView(this);
            imageView.setPadding(10, 20, 10, 20);
            Bitmap bitmap = AppUtils.decodeScaledBitmap(path, 300, 300);

            imageView.setImageBitmap(bitmap);
            builder.setView(imageView);
            builder.create().show();
        } catch (Throwable e) {
        }
    }

    /**
     * Each dialog creates a new MediaPlayer and repoints the playImage, seekBar and playStatusText
     * fields at this dialog's views. The dialog cannot be cancelled, so the save button, which
     * stops playback and releases the player, is the only way to close it.
     */
    private void showVoicePlayerDialog(final String path) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_alert_player, (ViewGroup) findViewById(R.id.containerId));
        ImageView micVoiceImage;
        View saveButton;
        micVoiceImage = (ImageView) dialogView.findViewById(R.id.imageMicVoice);
        playImage = (ImageView) dialogView.findViewById(R.id.play_image);
        saveButton = (Button) dialogView.findViewById(R.id.save_dialog);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(dialogView);
        final AlertDialog dialog = alert.create();
        dialog.setCancelable(false);
        seekBar = (SeekBar) dialogView.findViewById(R.id.seekbar);
        playStatusText = (TextView) dialogView.findViewById(R.id.textviewVoiceMessage);

        // Each dialog replaces the mediaPlayer field, and the listeners below act on whatever that
        // field holds.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
                playStatusText.setText("Click to play again");
            }
        });
        // Returning false marks the error as unhandled, so the player then calls the completion
        // listener, and an error also ends in stopPlayback.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the player. The setProgress in
                // updatePlaybackProgress also fires this callback, but it is skipped because
                // isSeeking is false then.
                if (isSeeking) {
                    mediaPlayer.seekTo(progress);
                    Log.i("OnSeekBarChangeListener", "onProgressChanged");
                }
            }
        });

        // Highlights the button while pressed; returning false lets the click listener below still
        // fire.
        playImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playImage.setBackgroundColor(Color.parseColor("#20D5D2"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playImage.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });

        playImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If it is playing, a tap pauses it and stops the progress loop; if it was paused
                // after a start, the tap resumes it and restarts the loop; if it has not started
                // yet, the file is loaded through startPlayback.
                if (mediaPlayer.isPlaying()) {
                    handler.removeCallbacks(progressRunnable);
                    mediaPlayer.pause();
                    playImage.setImageResource(R.drawable.icon_play);
                    playStatusText.setText("Paused...");

                } else {
                    if (playbackStarted) {
                        mediaPlayer.start();
                        playImage.setImageResource(android.R.drawable.ic_media_pause);
                        playStatusText.setText("Playing...");
                        updatePlaybackProgress();
                    } else {
                        playImage.setImageResource(android.R.drawable.ic_media_pause);
                        startPlayback(path);
                        playStatusText.setText("Playing...");
                    }
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopPlayback();
                // A released player cannot be reused; the next voice dialog creates a new one.
                mediaPlayer.release();
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    /**
     * Opens the video in VideoPlayerActivity with its path and a form_flag of true; any Throwable
     * while starting it is swallowed.
     */
    public void playVideo(String path) {

        try {
            System.out.println("gallery video play>>>" + path);

            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("form_flag", true);
            this.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Loads and starts the file at the given path. reset returns the player to its idle state, so
     * setDataSource is accepted, and prepare runs synchronously on the calling thread. A failing
     * source only prints its exception.
     */
    private void startPlayback(String m) {

        Log.i("Selected: ", m);
        seekBar.setProgress(0);
        mediaPlayer.stop();
        mediaPlayer.reset();

        try {
            mediaPlayer.setDataSource(m);
            mediaPlayer.prepare();
            mediaPlayer.start();
            playbackDuration = mediaPlayer.getDuration();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The maximum is in milliseconds, matching the getCurrentPosition values that
        // updatePlaybackProgress writes into the seek bar.
        seekBar.setMax(mediaPlayer.getDuration());

        playImage.setImageResource(android.R.drawable.ic_media_pause);

        // Starts the progress loop, then marks playback as started so later play taps resume
        // rather than reload.
        updatePlaybackProgress();
        playbackStarted = true;
    }
}
