/*
 * Static helpers for an Android app, most of them thin aliases that forward to a few core methods.
 * The core covers clock readings and local-midnight offsets in epoch seconds, date and time
 * strings, random identifiers, session values from shared preferences, network checks, Base64 text
 * and bitmaps, scaled bitmap decoding, toasts and alert dialogs. Times are whole seconds since the
 * epoch throughout, so results of getStartTime, parseDate and parseTime can be added together.
 * Each formatter that takes a timestamp multiplies it by 1000 before building a Date. The class
 * keeps no state of its own; anything lasting comes from the Context passed in.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Patterns;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class AppUtils {

    /**
     * Folder name constants; many names share the value "Voice", "Image" or "User", so code that
     * picks different names can still end up with the same folder.
     */
    public static final String appDir = "Voice";
    public static final String appFolder = "Image";
    public static final String AUDIO_DIR = "Voice";
    public static final String AUDIO_DIRECTORY = "Voice";
    public static final String AUDIO_FOLDER = "Voice";
    public static final String DIRECTORY_NAME = "Voice";
    public static final String FOLDER_NAME = "Voice";
    public static final String IMAGE_DIRECTORY = "Image";
    public static final String IMAGE_FOLDER = "Image";
    public static final String MEDIA_FOLDER = "Image";
    public static final String ROOT_DIR = "Voice";
    public static final String VOICE_FOLDER = "Voice";
    public static final String mediaFolder = "Voice";
    public static final String storageDirType = "Image";
    public static final String userFolder = "User";
    public static final String imageDirectory = "User";

    /**
     * Integer division drops the milliseconds, so 1700000000999 ms gives "1700000000";
     * getCurrentTime returns the same number as a long.
     */
    public static String getCurrentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * From here to getDueDate, each getter returns getCurrentTimestamp or getCurrentTime
     * unchanged, so all of them read the same clock at call time.
     */
    public static String getTimestamp() {
        return getCurrentTimestamp();
    }

    public static String getTimeStamp() {
        return getCurrentTimestamp();
    }

    public static String currentTimestamp() {
        return getCurrentTimestamp();
    }

    public static String currentTime() {
        return getCurrentTimestamp();
    }

    public static String getCurrentTimeString() {
        return getCurrentTimestamp();
    }

    public static String getCurrentDate() {
        return getCurrentTimestamp();
    }

    public static String getCurrentDateTime() {
        return getCurrentTimestamp();
    }

    public static String getCaptureDate() {
        return getCurrentTimestamp();
    }

    public static String getLastSyncTime() {
        return getCurrentTimestamp();
    }

    public static String getDateTime() {
        return getCurrentTimestamp();
    }

    public static String getUnixTime() {
        return getCurrentTimestamp();
    }

    public static long getModuleCutoffTime() {
        return getCurrentTime();
    }

    public static String getDueDate() {
        return getCurrentTimestamp();
    }

    /**
     * Local midnight of today moved by the given number of days, in epoch seconds: "0" is the
     * start of today, "1" the start of tomorrow, "-1" the start of yesterday. Calendar.add carries
     * across month and year ends; a non-numeric string throws NumberFormatException.
     */
    public static long getStartTime(String days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days));
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * The next five methods return getStartTime for the same day offset.
     */
    public static long getOffsetTimestamp(String days) {
        return getStartTime(days);
    }

    public static long getCurrentDate(String days) {
        return getStartTime(days);
    }

    public static long getCustomerId(String days) {
        return getStartTime(days);
    }

    public static long getCustomerGuid(String days) {
        return getStartTime(days);
    }

    public static long toCustomerId(String days) {
        return getStartTime(days);
    }

    /**
     * The next three all return the start of today, this one as a string.
     */
    public static String getUserId() {
        return String.valueOf(getStartTime("0"));
    }

    public static long getEmployeeId() {
        return getStartTime("0");
    }

    public static long getAlertCutoffTime() {
        return getStartTime("0");
    }

    /**
     * Start of tomorrow, as a string.
     */
    public static String getUpdatedDate() {
        return String.valueOf(getStartTime("1"));
    }

    /**
     * Fixed hour offsets added to today's local midnight: 6 h is 21600 s, 12 h 43200, 17 h 61200,
     * 20 h 72000. On a day with a clock change before that hour, the result lands an hour off the
     * wall-clock hour.
     */
    public static long getMorningStart() {
        return getStartTime("0") + 6 * 60 * 60;
    }

    public static long getMorningEnd() {
        return getStartTime("0") + 12 * 60 * 60;
    }

    public static long getAfternoonEnd() {
        return getStartTime("0") + 17 * 60 * 60;
    }

    public static long getNightStart() {
        return getStartTime("0") + 20 * 60 * 60;
    }

    /**
     * Three forms: all digits, taken as epoch seconds and returned unchanged; four digits then a
     * dash, read as yyyy-MM-dd; anything else, read as dd-MM-yyyy. Both date forms give local
     * midnight of that day. An empty string fails both digit tests and the dd-MM-yyyy parse, so it
     * yields 0 like any other unparsable text; null throws.
     */
    public static long parseDate(String value) {
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }
        String pattern = value.matches("\\d{4}-.*") ? "yyyy-MM-dd" : "dd-MM-yyyy";
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Each of the next seven methods returns parseDate of its argument unchanged.
     */
    public static long dateValue(String value) {
        return parseDate(value);
    }

    public static long dateToTimestamp(String date) {
        return parseDate(date);
    }

    public static long getDateMillis(String date) {
        return parseDate(date);
    }

    public static long getDateTimestamp(String date) {
        return parseDate(date);
    }

    public static long getDateInMillis(String date) {
        return parseDate(date);
    }

    public static long parseLastDate(String date) {
        return parseDate(date);
    }

    public static long toDateId(String date) {
        return parseDate(date);
    }

    /**
     * Last second of the parsed day: midnight plus 86400 minus 1. All-digit input gets 86399 added
     * to the raw number, and an unparsable date gives 86399.
     */
    public static long getEndTime(String date) {
        return parseDate(date) + 24 * 60 * 60 - 1;
    }

    public static long getTimeInMillis(String date) {
        return getEndTime(date);
    }

    /**
     * Hours and minutes from an "H:mm" string as seconds after midnight: "9:30" gives 9*3600 +
     * 30*60 = 34200. Parts after the second are ignored, so "9:30:15" also gives 34200; a string
     * without a colon throws ArrayIndexOutOfBoundsException.
     */
    public static long parseTime(String value) {
        String[] parts = value.split(":");
        return Long.parseLong(parts[0].trim()) * 60 * 60 + Long.parseLong(parts[1].trim()) * 60;
    }

    public static long timeValue(String value) {
        return parseTime(value);
    }

    /**
     * Without a Locale, SimpleDateFormat uses the device's default locale and time zone, so month
     * names and the shown day follow the device.
     */
    public static String formatDate(String timestamp) {
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(Long.parseLong(timestamp) * 1000));
    }

    /**
     * The offset is in seconds and is added before the conversion to milliseconds, so an offset of
     * 86400 shows the next day.
     */
    public static String formatDate(String timestamp, int offset) {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date((Long.parseLong(timestamp) + offset) * 1000));
    }

    /**
     * Reformats a yyyy-MM-dd string into the user's medium date style; text that does not parse is
     * returned as given.
     */
    public static String formatDate(Context context, String date) {
        try {
            return DateFormat.getMediumDateFormat(context).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static String formatTime(String timestamp) {
        return new SimpleDateFormat("hh:mm a").format(new Date(Long.parseLong(timestamp) * 1000));
    }

    /**
     * Takes a 24-hour "HH:mm" string and shows it in the 12- or 24-hour format the device settings
     * choose; unparsable input is returned as given.
     */
    public static String formatTime(Context context, String time) {
        try {
            return DateFormat.getTimeFormat(context).format(new SimpleDateFormat("HH:mm", Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    public static String formatTimestamp(String timestamp) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a").format(new Date(Long.parseLong(timestamp) * 1000));
    }

    public static String formatAccountDate(String timestamp) {
        return formatTimestamp(timestamp);
    }

    public static String formatDueDate(String timestamp) {
        return formatDate(timestamp);
    }

    public static String formatLastActionTime(String timestamp) {
        // Text relative to the current time, such as some minutes ago or in the future, from a
        // timestamp in seconds.
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(timestamp) * 1000).toString();
    }

    /**
     * All-digit labels are taken as epoch seconds and shown as dates; any other label, including
     * an empty one, is returned unchanged.
     */
    public static String formatLabel(String label) {
        return label.matches("\\d+") ? formatDate(label) : label;
    }

    public static String formatInstanceText(String value) {
        return formatLabel(value);
    }

    /**
     * Splits seconds into parts and drops only leading zero parts: 3725 gives "1 hr 2 min 5 sec",
     * 125 gives "2 min 5 sec", 0 gives "0 sec". A middle zero still shows, so 3605 gives "1 hr 0
     * min 5 sec".
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return hours + " hr " + minutes + " min " + secs + " sec";
        }
        if (minutes > 0) {
            return minutes + " min " + secs + " sec";
        }
        return secs + " sec";
    }

    /**
     * Whole days between the timestamp and now, truncated toward zero: 1.5 days ahead shows "1
     * days left", and any time in the past shows "0 days left".
     */
    public static String getRemainingDays(String timestamp) {
        long days = (Long.parseLong(timestamp) - getCurrentTime()) / (24 * 60 * 60);
        return Math.max(days, 0) + " days left";
    }

    public static String formatCount(String count) {
        return formatDate(count);
    }

    /**
     * Upper-cases only the first character, in the default locale; an empty string throws
     * StringIndexOutOfBoundsException.
     */
    public static String formatFieldName(String name) {
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    /**
     * Codes "1" to "5" map to a period name; any other code gives an empty string, and null throws
     * inside the switch.
     */
    public static String formatOccurrenceType(String occurrence) {
        switch (occurrence) {
            case "1":
                return "Daily";
            case "2":
                return "Weekly";
            case "3":
                return "Monthly";
            case "4":
                return "Quarterly";
            case "5":
                return "Yearly";
            default:
                return "";
        }
    }

    /**
     * Only "0", "1" and "3" have names; "2" and every other value give an empty string.
     */
    public static String getOccurrenceTypeName(String occurrenceType) {
        switch (occurrenceType) {
            case "0":
                return "On Demand";
            case "1":
                return "Periodic";
            case "3":
                return "Account";
            default:
                return "";
        }
    }

    /**
     * Compares the text with the app's string resources named number and yes_no, looked up at run
     * time so the match follows the current language. number gives 2, yes_no gives 3, any other
     * text 1. A missing resource name makes getIdentifier return 0, and getString then throws
     * Resources.NotFoundException.
     */
    public static int getQuestionTypeId(Context context, String questionType) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        if (questionType.equals(resources.getString(resources.getIdentifier("number", "string", packageName)))) {
            return 2;
        }
        if (questionType.equals(resources.getString(resources.getIdentifier("yes_no", "string", packageName)))) {
            return 3;
        }
        return 1;
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String generateGuid() {
        return UUID.randomUUID().toString();
    }

    public static String getGuid() {
        return generateGuid();
    }

    public static String createSessionId() {
        return generateGuid();
    }

    public static String generateDeviceId(Context context) {
        return generateGuid();
    }

    public static String getDeviceKey() {
        // A random UUID with its dashes removed: 32 hexadecimal characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getDeviceId() {
        return getDeviceKey();
    }

    public static String getFileSuffix() {
        return getDeviceKey();
    }

    public static String generateFileName() {
        // Current time in milliseconds, so two calls in the same millisecond give the same name.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getVoiceFileName() {
        return generateFileName();
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /**
     * Reads the stored Cookie and token from the app's private shared preferences. A missing value
     * becomes an empty string, so neither entry is null, which isSessionValid relies on. Each call
     * builds a new map, and changes to it are not written back. Every method from
     * getAuthCredentials to loadSessionHeaders returns this map.
     */
    public static HashMap<String, String> getSessionHeaders(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        HashMap<String, String> session = new HashMap<>();
        session.put("Cookie", prefs.getString("Cookie", ""));
        session.put("token", prefs.getString("token", ""));
        return session;
    }

    public static HashMap<String, String> getAuthCredentials(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getAuthHeaders(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getCookieDetails(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getCookieToken(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getCredentials(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getHeaders(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getHeaderValues(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getProfileDetails(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getRequestHeaders(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getSession(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getSessionCredentials(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getSessionData(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getSessionDetails(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getSessionInfo(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getSessionMap(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getUserSession(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> getUserDetails(Context context) {
        return getSessionHeaders(context);
    }

    public static HashMap<String, String> loadSessionHeaders(Context context) {
        return getSessionHeaders(context);
    }

    /**
     * True only when both stored values are non-empty.
     */
    public static boolean isSessionValid(Context context) {
        HashMap<String, String> session = getSessionHeaders(context);
        return !session.get("Cookie").isEmpty() && !session.get("token").isEmpty();
    }

    /**
     * No active network gives a null NetworkInfo and so false; otherwise the result is whether
     * that network reports being connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Same check, but the active network must also be Wi-Fi, so a connected mobile network gives
     * false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * UTF-8 bytes to Base64 with NO_WRAP, so the result has no line breaks. decodePayload reverses
     * it and throws IllegalArgumentException on text that is not valid Base64.
     */
    public static String encodePayload(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodePayload(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String encrypt(String value) {
        return encodePayload(value);
    }

    public static String decrypt(String value) {
        return decodePayload(value);
    }

    public static String escapeText(String value) {
        return encodePayload(value);
    }

    public static String encodeText(String value) {
        return decodePayload(value);
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT breaks the output into
     * lines, unlike the NO_WRAP text methods above.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    public static String encodeBitmap(Bitmap bitmap) {
        return bitmapToBase64(bitmap);
    }

    /**
     * The first pass decodes only the image size. The sample size then doubles while one more
     * halving still leaves both sides at or above the request. For a 4000x3000 file and a
     * 1000x1000 request, 2 passes (2000x1500), but 4 would give a height of 750, so decoding uses
     * 2. With a positive request, an unreadable file gives no size, the loop does not run, and the
     * second decode returns null.
     */
    public static Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The next four methods return decodeScaledBitmap for the same arguments.
     */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return decodeScaledBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeImage(String path, int reqWidth, int reqHeight) {
        return decodeScaledBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
        return decodeScaledBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap loadThumbnail(String path, int reqWidth, int reqHeight) {
        return decodeScaledBitmap(path, reqWidth, reqHeight);
    }

    /**
     * Samples the source down toward 1024x1024 and writes it as JPEG at quality 70. Any failure,
     * including an unreadable source whose null bitmap throws on compress, is only printed, so the
     * caller has no result to check.
     */
    public static void compressImage(String sourcePath, String destinationPath) {
        try {
            Bitmap bitmap = decodeScaledBitmap(sourcePath, 1024, 1024);
            try (FileOutputStream out = new FileOutputStream(destinationPath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /**
     * A single OK button with no listener, which only closes the dialog; every method from
     * showAlertDialog to showResultDialog passes through here with the same arguments.
     */
    public static void showAlert(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showAlertDialog(Context context, String message, String title) {
        showAlert(context, message, title);
    }

    public static void showDialog(Context context, String message, String title) {
        showAlert(context, message, title);
    }

    public static void showErrorAlert(Context context, String message, String title) {
        showAlert(context, message, title);
    }

    public static void showErrorDialog(Context context, String message, String title) {
        showAlert(context, message, title);
    }

    public static void showErrorMessage(Context context, String message, String title) {
        showAlert(context, message, title);
    }

    public static void showInfoDialog(Context context, String message, String title) {
        showAlert(context, message, title);
    }

    public static void showMessage(Context context, String message, String title) {
        showAlert(context, message, title);
    }

    public static void showMessageDialog(Context context, String message, String title) {
        showAlert(context, message, title);
    }

    public static void showResultDialog(Context context, String message, String title) {
        showAlert(context, message, title);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void refresh() {
    }

    public static void prepare() {
    }
}
