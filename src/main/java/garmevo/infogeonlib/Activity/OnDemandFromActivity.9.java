package garmevo.infogeonlib.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.VideoView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import util.AppUtils;
import garmevo.infogeonlib.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class OnDemandFromActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Static so the static picker fragments, which have no outer instance, can write into them.
     */
    static LinkedHashMap timeValues;
    static LinkedHashMap dateValues;
    HashMap questionIds = new HashMap<>();
    HashMap videoViews = new HashMap<>();
    HashMap videoContainers = new HashMap<>();
    LinkedHashMap videoAnswers;
    ProgressDialog progressDialog;
    /**
     * Static for the same reason; currentKey selects the dateValues entry the date picker writes.
     */
    static String outputPath, currentKey;
    private int gpsMode;
    public MediaPlayer mediaPlayer;

    List items;

    private String dueDate;
    private String custGuid;
    private final Handler handler2 = new Handler();
    private int selectedIndex = -1;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu, though no items are added.
        return true;
    }


    /**
     * Compresses a picked video off the UI thread and stores the result as the answer for
     * selectedIndex.
     */
    class VideoCompressTask extends AsyncTask<String, String, Boolean> {

        /**
         * This field shadows the static outputPath, so the fragments never see the compressed path
         * written here.
         */
        String outputPath = "";
        String inputPath = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the form stays blocked until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(OnDemandFromActivity.this);
            progressDialog.setMessage("Please wait..Compressing video.");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            inputPath = strings[0];
            outputPath = strings[1];
            try {
                outputPath = SiliCompressor.with(OnDemandFromActivity.this).compressVideo(strings[0], strings[1]);
                // The compressor signals failure either by an empty path or by throwing; both
                // yield false.
                if (outputPath.isEmpty()) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception ex) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isDone) {
            super.onPostExecute(isDone);
            try {
                progressDialog.dismiss();
                if (isDone) {
                    // Integer division truncates to whole megabytes, so a 30.9 MB file counts as
                    // 30 and passes the limit below.
                    long fileSize = new File(outputPath).length() / 1024 / 1024;
                    if (fileSize <= 30) {
                        // Replace a previously stored video for this question
                        if (videoAnswers.get(selectedIndex) != null) {
                            // The earlier file is deleted before its entry is overwritten, so each
                            // question keeps only its latest file.
                            File file = new File((String) videoAnswers.get(selectedIndex));
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        videoAnswers.put(selectedIndex, outputPath);
                        // Views are updated only when all three maps hold an entry for this index.
                        if ((questionIds.get(selectedIndex) != null)
                                && (videoContainers.get(selectedIndex) != null)
                                && (videoViews.get(selectedIndex) != null)) {
                            ((ImageView) questionIds.get(selectedIndex)).setImageResource(R.drawable.ic_video_form_blue);
                            ((ImageView) questionIds.get(selectedIndex)).setVisibility(View.GONE);
                            ((RelativeLayout) videoContainers.get(selectedIndex)).setVisibility(View.VISIBLE);
                            ((VideoView) videoViews.get(selectedIndex)).setVideoPath(outputPath);
                            ((VideoView) videoViews.get(selectedIndex)).seekTo(3);
                            ((VideoView) videoViews.get(selectedIndex)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {

                                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                                    metaRetriever.setDataSource(outputPath);
                                    try {
                                        // The time here is in microseconds, while VideoView.seekTo
                                        // takes milliseconds; both target the very start.
                                        Bitmap b = metaRetriever.getFrameAtTime(3);
                                        ((VideoView) videoViews.get(selectedIndex)).setBackground(new BitmapDrawable(b));
                                    } catch (OutOfMemoryError ex) {
                                        ((VideoView) videoViews.get(selectedIndex)).seekTo(3);
                                    }
                                }
                            });


                        }
                    } else {
                        AppUtils.showMessage(OnDemandFromActivity.this, "Max upload video size(30MB) is exceeded. Please reduce the video file size and try again.");
                    }

                } else {
                    // When compression fails, the original uncompressed path is kept as the
                    // answer.
                    videoAnswers.put(selectedIndex, inputPath);
                    AppUtils.showMessage(OnDemandFromActivity.this, "Not able to compress the video.");
                }
            } catch (Exception ex) {
                AppUtils.showMessage(OnDemandFromActivity.this, "Not able to compress the video..please try again.");
            }
            System.out.println("compresseddd>>>" + isDone);
        }
    }


    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {
        TextView textView;
        int hour, minute;

        public TimePickerFragment(TextView textView, int hour, int minute) {
            this.textView = textView;
            this.hour = hour;
            this.minute = minute;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker

            if (hour == 0 && minute == 0) {
                final Calendar c = Calendar.getInstance();
                hour = c.get(Calendar.HOUR_OF_DAY);
                minute = c.get(Calendar.MINUTE);
            }
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), R.style.DialogTheme, this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Stored with seconds fixed at zero, e.g. 9:05 becomes "09:05:00"; the display text
            // passes only hours and minutes.
            timeValues.put(outputPath, String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":00");
            textView.setText(AppUtils.formatTime(getActivity(), String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute)));
        }

    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        TextView textView;
        int year, month, day;

        public DatePickerFragment(TextView textView, int year, int month, int day) {
            this.textView = textView;
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            if (year == 0) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, this, year, month, day);
            // Cancel clears the stored date to an empty string and blanks the field instead of
            // just closing.
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dateValues.put(currentKey, "");
                        textView.setText("");
                    }
                }
            });
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // The picker's month is zero-based, hence +1: month 0 is stored as "01", and days are
            // zero-padded to two digits.
            dateValues.put(currentKey, year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day));
            textView.setText(AppUtils.formatDate(getActivity(), String.valueOf(year) + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day)));
        }
    }
}
