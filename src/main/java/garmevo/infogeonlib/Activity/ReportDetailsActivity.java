/*
 * Shows the details of one submitted form by reading the form settings, the submitted answers and
 * any sales records from the local database, then building the screen by appending views to one
 * LinearLayout. onCreate parses the settings from the first form row, adds one row per sales
 * record plus a totals line when items are enabled, and then renders each merged field answer
 * through ReportAdapter. Voice answers open a dialog player that shares the activity's
 * MediaPlayer, SeekBar, status text, play image and Handler with playAudio, updateProgress and
 * stopPlayback. Photo answers open an image dialog and video answers start VideoPlayerActivity,
 * and onDestroy stops the progress callback and releases the player.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import model.FieldDefinition;
import model.FieldSummary;
import model.Form;
import model.FormField;
import model.SalesRecord;

import util.AppUtils;

public class ReportDetailsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
Typeface typeface;
/**
 * Raw FormField rows returned by getFormSubmissionData, possibly several per field id, before
 * loadItems merges them.
 */
List reportItems;
/**
 * Per instance, so each activity's click listeners keep using the ids of the report it shows.
 */
private String sessionId;
private String reportId;
/**
 * One FieldSummary per run of equal field ids, built by loadItems and read by position in
 * ReportAdapter.getView.
 */
List detailItems;
AppDatabaseDao database;
TableRow.LayoutParams fullLayoutParams;
TableRow.LayoutParams weightedLayoutParams;
LinearLayout listLayout;
/**
 * Handler created while the activity is constructed, so it posts to that thread's looper; it only
 * ever carries progressUpdater.
 */
private final Handler handler = new Handler();
/**
 * Points at the play button of the most recently opened voice dialog, since showVoicePlayer
 * reassigns it each time.
 */
ImageView playImage;
public MediaPlayer mediaPlayer;
/**
 * playbackStarted separates resuming a paused recording from a first start that must load the
 * file; isSeeking is true only while the user drags the seek bar.
 */
boolean playbackStarted, isSeeking;
SeekBar seekBar;
TextView statusText;
CustomFontTextView headerText;
Tracker tracker;
/**
 * SalesRecord rows for this session and report, shown by addTotals.
 */
List entries;
/**
 * Form rows for the report; only the first is read, for its display settings.
 */
List reportRows;
/**
 * Duration of the loaded recording in milliseconds, set by playAudio and used by updateProgress to
 * compute the time left.
 */
double durationMs=0.0d;
/**
 * Re-posts itself through updateProgress every 500 ms until a caller removes it from the handler.
 */
private final Runnable progressUpdater = new Runnable() {
@Override public void run() {
updateProgress();
}
};
/**
 * Stop then reset returns the player to its idle state, so the next click sees playbackStarted
 * false and reloads the file through playAudio; removing the callback keeps updateProgress from
 * polling a reset player.
 */
private void stopPlayback() {
mediaPlayer.stop();
mediaPlayer.reset();
playImage.setImageResource(R.drawable.icon_play);
handler.removeCallbacks(progressUpdater);
seekBar.setProgress(0);
playbackStarted=false;
}
/**
 * Display settings parsed in onCreate; zero turns the matching column, line or section off, and
 * any value left unparsed stays zero.
 */
private int itemCount=0;
private int showTotal = 0;
private int showNotes=0;
private int splitColumns = 0;
private float discount = 0;
private float priceValue = 0;
/**
 * Removing the pending callback first keeps at most one update queued. Example: duration 125000 ms
 * at position 20000 ms leaves 105000 ms, shown as 1 min and 105 - 60 = 45 sec.
 */
private void updateProgress() {
handler.removeCallbacks(progressUpdater);
seekBar.setProgress(mediaPlayer.getCurrentPosition());
double currentPosition=mediaPlayer.getCurrentPosition();
long remaining=(long) (durationMs-currentPosition);
String message="Playing ";
message=message.concat(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(remaining),
TimeUnit.MILLISECONDS.toSeconds(remaining) -
TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining))));
statusText.setText(message);
handler.postDelayed(progressUpdater, 500);
}
@Override public void onBackPressed() {
super.onBackPressed();
// Plays the detail screen's exit animation instead of the default transition.
overridePendingTransition(R.anim.right_in_details,R.anim.right_out_left_in_details);
}
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
getIntent().getExtras().getString("type");
setContentView(R.layout.activity_on_demand_report_done_details);
fontName = getResources().getString(R.string.gotham_book);
// One typeface from the app's fonts assets, named by a string resource and applied to every
// generated text view.
typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
// Both parameter objects are shared by all generated views; the weighted one adds a 0.4 weight and
// 3 pixel margins.
fullLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
weightedLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.4f);
weightedLayoutParams
.setMargins(3, 3, 3, 3);
headerText = (CustomFontTextView) findViewById(R.id.report_header);
GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
tracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
getSupportActionBar().setDisplayHomeAsUpEnabled(true);
getSupportActionBar().setDisplayShowTitleEnabled(true);
database = new AppDatabaseDao(ReportDetailsActivity.this);
// Both ids come from the launching intent; sessionId selects the submission and reportId the form
// definition.
sessionId = getIntent().getExtras().getString("sid");
reportId = getIntent().getExtras().getString("nid");
reportRows = database.getFormDetails(reportId);
// Sales records are looked up by both the session and the report id.
entries=database.getFormSubmissionCodes(sessionId,reportId);
getSupportActionBar().setTitle(getIntent().getExtras().getString("name"));
loadItems();
listLayout = (LinearLayout) findViewById(R.id.done_list_view);
try {
// Settings are parsed in this order, so a failure such as a non-numeric price value leaves it and
// every later setting at zero; an empty reportRows leaves all of them at zero.
itemCount=Integer.parseInt(((Form)reportRows.get(0)).getItemCount());
priceValue = Float.parseFloat(((Form)reportRows.get(0)).getPriceValue());
showNotes=Integer.parseInt(((Form)reportRows.get(0)).getShowNotes());
showTotal = Integer.parseInt(((Form)reportRows.get(0)).getShowTotal());
discount = Float.parseFloat(((Form)reportRows.get(0)).getDiscount());
splitColumns = Integer.parseInt(((Form)reportRows.get(0)).getSplitColumns());
} catch (Exception e) {
e.printStackTrace();
}
// Runs after listLayout is found, so the sales rows and totals appear above the field answers
// added by populateList.
if(itemCount!=0 && entries.size()>0) {
addTotals();
}
populateList();
}
@Override public boolean onOptionsItemSelected(MenuItem item) {
int id = item.getItemId();
if(id == android.R.id.home) {
onBackPressed();
}
return true;
}
private void addTotals() {
try {
// The #.## pattern with US symbols rounds to at most two decimals with a dot separator, so
// Double.parseDouble can read the text back on any device locale; 3.456 becomes "3.46".
DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
double total=0.0;
double netRevenue = 0.0;
for(int i=0;i<entries.size();i++) {
addReportRow(((SalesRecord)entries.get(i)).getProductName(), ((SalesRecord)entries.get(i)).getQuantity(), ((SalesRecord)entries.get(i)).getRevenue(),((SalesRecord)entries.get(i)).getNotes(),
((SalesRecord)entries.get(i)).getDiscount(), ((SalesRecord)entries.get(i)).getNetRevenue(), ((SalesRecord)entries.get(i)).getDescription());
// A revenue that cannot be parsed throws here, ending the loop with the rows already added and
// skipping the totals line.
total=total+Double.parseDouble(((SalesRecord)entries.get(i)).getRevenue());
netRevenue = netRevenue+ Double.parseDouble(((SalesRecord)entries.get(i)).getNetRevenue());
}
// Total discount is gross minus net revenue; gross 12.5 and net 11.25 give 1.25.
double totalDiscount = Double.parseDouble(df.format(total - netRevenue));
double totalV = Double.parseDouble(df.format(total));
double totalNetRevenue = Double.parseDouble(df.format(netRevenue));
// A non-zero discount shows gross, discount and net totals; otherwise a non-zero showTotal shows
// only the gross total, and with both zero no totals line is added.
if(discount!=0) {
TextView textView = new TextView(this);
textView.setGravity(Gravity.RIGHT);
textView.setText("Total Revenue:" + String.valueOf(totalV)+"\n Total Discount:" + String.valueOf(totalDiscount)+"\n Net Revenue After Discount:" + String.valueOf(totalNetRevenue));
textView.setBackgroundColor(Color.WHITE);
textView.setTextColor(Color.parseColor("#33B5E5"));
textView.setLayoutParams(weightedLayoutParams);
textView.setTextSize(15);
textView.setTypeface(typeface);
listLayout.addView(textView);
} else if(showTotal!=0) {
TextView textView = new TextView(this);
textView.setGravity(Gravity.RIGHT);
textView.setText("Total Revenue:" + String.valueOf(totalV));
textView.setBackgroundColor(Color.WHITE);
textView.setTextColor(Color.parseColor("#33B5E5"));
textView.setLayoutParams(weightedLayoutParams);
textView.setTextSize(15);
textView.setTypeface(typeface);
listLayout.addView(textView);
}
} catch (Exception e) {
e.printStackTrace();
}
}
@Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
}
String fontName = "";
/**
 * Calls the adapter's getView directly for each position and adds every row to listLayout, so all
 * answers are built at once with no view recycling.
 */
private void populateList() {
try {
ReportAdapter reportAdapter = new ReportAdapter(ReportDetailsActivity.this, R.layout.activity_on_demand_report_single, detailItems);
for(int i = 0;i<reportAdapter.getCount();i++) {
View v = reportAdapter.getView(i, null, null);
listLayout.addView(v);
}
} catch (Exception ex) {
ex.printStackTrace();
}
}
private void loadItems() {
List fieldDefinitions;
String lastFieldId = "";
try {
// Reads the stored answers for the session, keyed by the empty second argument, as FormField rows.
reportItems = database.getFormSubmissionData(sessionId, "");
detailItems = new ArrayList();
for(Iterator iterator = reportItems.iterator(); iterator.hasNext();) {
FormField item = (FormField) iterator.next();
// Looks up the field definition for the answer; the label comes from the first match, and an empty
// result throws, ending the loop with the summaries already collected.
fieldDefinitions = database.getFormFields(reportId, String.valueOf(item.getFieldId()));
FieldSummary fieldSummary = new FieldSummary();
fieldSummary.setLabel(((FieldDefinition) fieldDefinitions.get(0)).getLabel().trim());
fieldSummary.setValue(item.getValue());
fieldSummary.setType(item.getType());
String fieldId = String.valueOf(item.getFieldId());
// lastFieldId starts empty, so the first field always starts a new summary. Only consecutive rows
// with the same field id are merged, so this relies on getFormSubmissionData returning a field's
// rows next to each other.
if (!fieldId.equals(lastFieldId)) {
detailItems.add(fieldSummary);
lastFieldId = fieldId;
continue;
}
// Repeated answers of the same field are joined into one comma-separated value
String valueField = ((FieldSummary)detailItems.get(detailItems.size()-1)).getValue();
((FieldSummary)detailItems.get(detailItems.size()-1)).setValue(valueField+","+item.getValue());
}
} catch (Exception e) {
e.printStackTrace();
// The error is sent to analytics as a non-fatal exception, and the screen still shows whatever was
// loaded.
tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null)
.getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
}
}
/**
 * Builds one vertical block per sales record: name and description stacked above a row when
 * splitColumns is set, or the name inside the row otherwise; quantity appears when priceValue is
 * set, revenue when showTotal is set, notes when showNotes is set, and discount and net revenue
 * lines when discount is set.
 */
private void addReportRow(String productName, String quantity, String revenue, String notes, String discountText, String netRevenue, String description) {
try {
LinearLayout rowLayout = new LinearLayout(this);
rowLayout.setOrientation(LinearLayout.VERTICAL);
rowLayout.setLayoutParams(fullLayoutParams);
TableRow tableRow = new TableRow(this);
tableRow.setLayoutParams(fullLayoutParams);
TextView nameView = new TextView(this);
nameView.setGravity(Gravity.CENTER);
nameView.setText(productName);
nameView.setBackgroundColor(Color.WHITE);
nameView.setLayoutParams(weightedLayoutParams);
nameView.setTextSize(15);
nameView.setTypeface(typeface);
nameView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
nameView.setBackgroundResource(R.drawable.edit_text_border);
if(splitColumns!=0) {
rowLayout.addView(nameView);
TextView descriptionView = new TextView(this);
descriptionView.setGravity(Gravity.CENTER);
descriptionView.setText(description);
descriptionView.setBackgroundColor(Color.WHITE);
descriptionView.setLayoutParams(weightedLayoutParams);
descriptionView.setTextSize(15);
descriptionView.setTypeface(typeface);
descriptionView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
descriptionView.setBackgroundResource(R.drawable.edit_text_border);
rowLayout.addView(descriptionView);
} else {
tableRow.addView(nameView);
}
TextView quantityView = new TextView(this);
if(priceValue!=0) {
quantityView.setGravity(Gravity.CENTER);
quantityView.setText(quantity);
quantityView.setLayoutParams(weightedLayoutParams);
quantityView.setBackgroundResource(R.drawable.edit_text_border);
quantityView.setInputType(InputType.TYPE_CLASS_NUMBER);
quantityView.setTextSize(15);
quantityView.setTypeface(typeface);
tableRow.addView(quantityView);
}
TextView revenueView = new TextView(this);
if(showTotal!=0) {
revenueView.setGravity(Gravity.CENTER);
revenueView.setText(revenue);
revenueView.setLayoutParams(weightedLayoutParams);
revenueView.setTextSize(15);
revenueView.setTypeface(typeface);
revenueView.setBackgroundResource(R.drawable.edit_text_border);
tableRow.addView(revenueView);
}
// The row is added even when none of its optional columns were enabled.
rowLayout.addView(tableRow);
if(discount!=0) {
TextView discountView = new TextView(this);
discountView.setGravity(Gravity.LEFT);
discountView.setText(discountText);
discountView.setBackgroundColor(Color.WHITE);
discountView.setBackgroundResource(R.drawable.edit_text_border);
discountView.setLayoutParams(weightedLayoutParams);
discountView.setTextSize(15);
discountView.setTypeface(typeface);
rowLayout.addView(discountView);
System.out.println("ahsbahb");
}
if(showNotes!=0) {
TextView notesView = new TextView(this);
notesView.setGravity(Gravity.LEFT);
notesView.setText(notes);
notesView.setBackgroundColor(Color.WHITE);
notesView.setBackgroundResource(R.drawable.edit_text_border);
notesView.setLayoutParams(weightedLayoutParams);
notesView.setTextSize(15);
notesView.setTypeface(typeface);
notesView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
notesView.setMinLines(3);
rowLayout.addView(notesView);
}
if(discount!=0) {
TextView netRevenueView = new TextView(this);
netRevenueView.setGravity(Gravity.RIGHT);
netRevenueView.setText("Revenue After Discount:" + netRevenue);
netRevenueView.setBackgroundColor(Color.WHITE);
netRevenueView.setTextColor(Color.parseColor("#33B5E5"));
netRevenueView.setLayoutParams(weightedLayoutParams);
netRevenueView.setTextSize(15);
netRevenueView.setTypeface(typeface);
rowLayout.addView(netRevenueView);
}
listLayout.addView(rowLayout);
} catch (Exception e) {
e.printStackTrace();
tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null)
.getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
}
}
/**
 * Turns FieldSummary entries into rows; getView reads the activity's detailItems, typeface and
 * tracker directly.
 */
class ReportAdapter extends ArrayAdapter {
private List items;
int layoutResId;
Context context;
public ReportAdapter(Context context, int layoutResourceId, List data) {
super(context, layoutResourceId, data);
items = data;
this.context = context;
layoutResId = layoutResourceId;
}
/**
 * Reuses the ViewHolder stored in the row tag when a row is recycled; populateList always passes
 * null, so each call inflates a new row. The type is matched case-insensitively against voice,
 * video and photo, with every other type shown as text.
 */
@Override public View getView(final int position, View convertView, ViewGroup parent) {
View row = convertView;
ViewHolder holder;
if(row == null) {
LayoutInflater inflater = ((Activity) context).getLayoutInflater();
row = inflater.inflate(R.layout.activity_periodic_report_done_details_single, parent, false);
holder = new ViewHolder(row);
row.setTag(holder);
} else {
holder = (ViewHolder) row.getTag();
}
// Looked up on each call rather than kept in the holder; it is only made visible for video
// answers.
final VideoView videoView = (VideoView) row.findViewById(R.id.voice_video);
try {
holder.nameView.setTypeface(typeface);
holder.nameView.setText(((FieldSummary) detailItems.get(position)).getLabel());
if (((FieldSummary) detailItems.get(position)).getType().equalsIgnoreCase("voice")) {
holder.iconView.setVisibility(View.VISIBLE);
holder.iconView.setImageResource(R.drawable.voice_off);
// For voice answers the value is a file name, turned into an .mp3 path under the app's external
// voice folder and the report id when the icon is clicked.
final String fileName = ((FieldSummary) detailItems.get(position)).getValue();
holder.iconView.setOnClickListener(new View.OnClickListener() {
@Override public void onClick(View view) {
String localPath = new File(ReportDetailsActivity.this.getExternalFilesDir(AppUtils.VOICE_FOLDER) + File.separator + reportId + File.separator + File.separator + fileName + ".mp3").getPath();
showVoicePlayer(localPath);
}
});
} else if (((FieldSummary) detailItems.get(position)).getType().equalsIgnoreCase("video")) {
videoView.setVisibility(View.VISIBLE);
// For video answers the value is a full file path; when the file does not exist the view is shown
// but nothing is loaded into it.
final File videoFile = new File(((FieldSummary) detailItems.get(position)).getValue());
if (videoFile.exists()) {
videoView.setVideoPath(((FieldSummary) detailItems.get(position)).getValue());
videoView.seekTo(3);
videoView.setOnTouchListener(new View.OnTouchListener() {
@Override public boolean onTouch(View v, MotionEvent motionEvent) {
// Returning false leaves the touch event unconsumed.
playVideo(((FieldSummary) detailItems.get(position)).getValue());
return false;
}
});
// Once the video is prepared, a frame near the start is drawn as the view's background as a
// preview; on OutOfMemoryError it falls back to seeking the player, and the retriever is released
// in every case.
videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
@Override
public void onPrepared(MediaPlayer mp) {
Bitmap bitmap;
android.media.MediaMetadataRetriever media = new android.media.MediaMetadataRetriever();
media.setDataSource(videoFile.getPath());
try {
bitmap = media.getFrameAtTime(3);
Drawable drawable = new BitmapDrawable(bitmap);
videoView.setBackground(drawable);
} catch (OutOfMemoryError err) {
videoView.seekTo(3);
} finally {
try {
media.release();
} catch (Exception e) {
e.printStackTrace();
}
}
}
});
}
} else if (((FieldSummary) detailItems.get(position)).getType().equalsIgnoreCase("photo")) {
holder.iconView.setVisibility(View.VISIBLE);
// A 50 by 50 thumbnail; when decoding yields null the icon keeps whatever image it had.
Bitmap photoImage = AppUtils.decodeBitmap(((FieldSummary) detailItems.get(position)).getValue(), 50, 50);
if (photoImage != null) holder.iconView.setImageBitmap(photoImage);
holder.iconView.setOnClickListener(new View.OnClickListener() {
@Override public void onClick(View view) {
showPhoto(((FieldSummary) detailItems.get(position)).getValue());
}
});
} else {
String value = ((FieldSummary) detailItems.get(position)).getValue();
if(((FieldSummary) detailItems.get(position)).getType().equalsIgnoreCase("date")) {
// Date and time answers are reformatted through AppUtils before display.
value = AppUtils.formatDate(context, value);
} else if(((FieldSummary) detailItems.get(position)).getType().equalsIgnoreCase("time")) {
value = AppUtils.formatTime(context, value);
}
holder.valueView.setText(value);
holder.iconView.setVisibility(View.GONE);
}
} catch (Exception e) {
// Errors are reported as non-fatal and the partly filled row is still returned.
e.printStackTrace();
tracker.send(new HitBuilders.ExceptionBuilder()
.setDescription(new StandardExceptionParser(getApplicationContext(), null)
.getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
}
return row;
}
/**
 * Caches the row's name, value and icon views so a recycled row skips repeated lookups.
 */
private class ViewHolder {
TextView nameView;
TextView valueView;
ImageView iconView;
ViewHolder(View v) {
nameView = (TextView) v.findViewById(R.id.name);
valueView = (TextView) v.findViewById(R.id.value);
iconView = (ImageView) v.findViewById(R.id.voice_camera);
}
}
}
/**
 * Each call releases the previous player, creates a new one and points playImage, seekBar and
 * statusText at this dialog's views, so playback state from an earlier dialog does not carry over.
 * The dialog is not cancelable, so only its button closes it, and that button stops playback
 * first.
 */
private void showVoicePlayer(final String filePath) {
LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
View layout = inflater.inflate(R.layout.custom_alert_player, (ViewGroup) findViewById(R.id.containerId));
final ImageView micImage = (ImageView) layout.findViewById(R.id.imageMicVoice);
final Button dialogButton = (Button) layout.findViewById(R.id.save_dialog);
final ImageView playImageDialog = (ImageView) layout.findViewById(R.id.play_image);
playImage = playImageDialog;
final android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(ReportDetailsActivity.this);
builder.setView(layout);
final android.app.AlertDialog dailog=builder.create();
dailog.setCancelable(false);
seekBar=(SeekBar)layout.findViewById(R.id.seekbar);
statusText=(TextView)layout.findViewById(R.id.textviewVoiceMessage);
if(mediaPlayer!=null) {
mediaPlayer.release();
}
mediaPlayer=new MediaPlayer();
// At the end of a recording the player is reset and the status invites the user to play again.
mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
@Override
public void onCompletion(MediaPlayer mediaPlayer) {
stopPlayback();
statusText.setText("Click to play again");
}
});
mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
@Override
public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
// Returning false means MediaPlayer then calls the completion listener, so an error also ends in
// stopPlayback.
return false;
}
});
seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
@Override public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
// Only drags by the user move the player; the setProgress calls from updateProgress pass through
// without seeking.
if(isSeeking) {
mediaPlayer.seekTo(i);
Log.i("OnSeekBarChangeListener","onProgressChanged");
}
}
@Override public void onStartTrackingTouch(SeekBar seekBar) {
isSeeking=true;
}
@Override public void onStopTrackingTouch(SeekBar seekBar) {
isSeeking=false;
}
});
// Highlights the button while pressed; returning false lets the click listener still fire.
playImage.setOnTouchListener(new View.OnTouchListener() {
@Override
public boolean onTouch(View view, MotionEvent motionEvent) {
if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
playImage.setBackgroundColor(Color.parseColor("#20D5D2"));
} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
playImage.setBackgroundColor(Color.TRANSPARENT);
}
return false;
}
});
playImage.setOnClickListener(new View.OnClickListener() {
@Override public void onClick(View view) {
// Three cases: a playing recording is paused and its progress updates stop, a paused one resumes
// and restarts them, and one not yet started is loaded by playAudio.
if(mediaPlayer.isPlaying()) {
handler.removeCallbacks(progressUpdater);
mediaPlayer.pause();
playImage.setImageResource(R.drawable.icon_play);
statusText.setText("Paused...");
}
else {
if(playbackStarted) {
mediaPlayer.start();
playImage.setImageResource(android.R.drawable.ic_media_pause);
statusText.setText("Playing...");
updateProgress();
}
else {
playImage.setImageResource(android.R.drawable.ic_media_pause);
playAudio(filePath);
String playMessage="Playing...";
// playbackStarted is true here only when playAudio succeeded; on failure playAudio has already set
// the error message.
if(playbackStarted) statusText.setText(playMessage);
}
}
}
});
dialogButton.setOnClickListener(new View.OnClickListener() {
@Override public void onClick(View v) {
stopPlayback();
dailog.dismiss();
}
});
dailog.show();
}
/**
 * Opens VideoPlayerActivity with the file path and the form flag set; any Throwable is swallowed,
 * so a failed launch does nothing.
 */
public void playVideo(String path) {
try {
System.out.println("gallery video play>>>" + path);
final Intent intent = new Intent(ReportDetailsActivity.this, VideoPlayerActivity.class);
intent.putExtra("path", path);
intent.putExtra("form_flag", true);
startActivity(intent);
} catch (Throwable e) {
}
}
/**
 * prepare is synchronous, so the duration is known right after start. Any caught exception leaves
 * prepared false, restores the play icon and keeps playbackStarted false, so the next click tries
 * to load the file again.
 */
private void playAudio(String filePath) {
Log.i("Selected: ",filePath);
seekBar.setProgress(0);
mediaPlayer.stop();
mediaPlayer.reset();
boolean prepared=false;
try {
mediaPlayer.setDataSource(filePath);
mediaPlayer.prepare();
mediaPlayer.start();
durationMs=mediaPlayer.getDuration();
prepared=true;
} catch (IllegalArgumentException e) {
e.printStackTrace();
} catch (IllegalStateException e) {
e.printStackTrace();
} catch (IOException e) {
e.printStackTrace();
}
if(!prepared) {
playImage.setImageResource(R.drawable.icon_play);
statusText.setText("Unable to play recording");
return;
}
// The seek bar's range is the duration in milliseconds, the same unit as the positions
// updateProgress writes into it.
seekBar.setMax(mediaPlayer.getDuration());
playImage.setImageResource(android.R.drawable.ic_media_pause);
updateProgress();
playbackStarted=true;
}
/**
 * Shows the photo decoded at a requested 300 by 300 in an OK dialog; any Throwable is swallowed
 * and no dialog appears.
 */
public void showPhoto(String path) {
try {
AlertDialog alertDialog;
AlertDialog.Builder builder = new AlertDialog.Builder(ReportDetailsActivity.this);
builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
@Override public void onClick(DialogInterface dialog, int which) {
dialog.dismiss();
}
});
ImageView imgView = new ImageView(ReportDetailsActivity.this);
imgView.setPadding(10, 20, 10, 20);
Bitmap bitmap = null;
bitmap = AppUtils.decodeBitmap(path, 300, 300);
imgView.setImageBitmap(bitmap);
builder.setView(imgView);
alertDialog = builder.create();
alertDialog.show();
} catch (Throwable e) {
}
}
@Override public boolean onCreateOptionsMenu(Menu menu) {
// Returning true shows the menu without adding any items.
return true;
}
@Override protected void onDestroy() {
// Removing the callback first keeps updateProgress from running against the released player; the
// player is null until a voice dialog has been opened.
handler.removeCallbacks(progressUpdater);
if(mediaPlayer!=null) {
mediaPlayer.release();
}
super.onDestroy();
}
}
