/*
 * Static one-line wrappers that forward to Android framework and AndroidX methods on the object
 * passed first, returning whatever that method returns. The methods add no checks and keep no
 * state, so callers get the framework's behaviour unchanged, including any exception it throws.
 */
package app.modules;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.background.systemjob.SystemJobService;

/**
 * ApiCompat entrypoints for invoking version checked APIs.
 */
public final class ApiCompat {

    /**
     * @see android.app.Service#getApplication()
     */
    public static Application getApplication(@NonNull SystemJobService systemJobService) {
            return systemJobService.getApplication();
        }


    /**
     * @see android.content.Context#getApplicationContext()
     */
    public static Context getApplicationContext(@NonNull SystemJobService systemJobService) {
            return systemJobService.getApplicationContext();

    }


    /**
     * AppCompatActivity extends FragmentActivity, so an AppCompatActivity argument binds at
     * compile time to the more specific overload below; both overloads forward the same call.
     */
    public static Intent registerReceiver(@NonNull FragmentActivity activity,
                                          @NonNull BroadcastReceiver receiver, @NonNull IntentFilter filter, int flags) {

            // flags is passed through unchanged. The returned Intent is the sticky broadcast
            // currently matching the filter, or null when there is none.
            return activity.registerReceiver(receiver, filter, flags);

    }

    /**
     * @see android.content.Context#registerReceiver(BroadcastReceiver, IntentFilter, int)
     */
    public static Intent registerReceiver(@NonNull AppCompatActivity activity,
                                          @NonNull BroadcastReceiver receiver, @NonNull IntentFilter filter, int flags) {

            return activity.registerReceiver(receiver, filter, flags);

    }

    /**
     * @see android.app.Activity#requestPermissions(String[], int)
     */
    public static void requestPermissions(@NonNull AppCompatActivity activity,
                                          @NonNull String[] permissions, int requestCode) {

            // The outcome is not returned; it arrives later through the activity's
            // permission-result callback, carrying the same requestCode.
            activity.requestPermissions(permissions, requestCode);

    }

    /**
     * @see android.content.Context#checkSelfPermission(String)
     */
    public static int checkSelfPermission(@NonNull AppCompatActivity activity,
                                          @NonNull String permission) {

            // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED as reported by the
            // framework.
            return activity.checkSelfPermission(permission);

    }

    /**
     * @see android.view.View#saveAttributeDataForStyleable(Context, int[],
     * AttributeSet, TypedArray, int, int)
     */
    public static void saveAttributeDataForStyleable(@NonNull ViewPager2 viewPager2,
                                                     @NonNull Context context,
                                                     @NonNull int[] styleable,
                                                     @Nullable AttributeSet attrs, @NonNull TypedArray t, int defStyleAttr, int defStyleRes) {

            // All six arguments are forwarded in the same order; attrs may be null, as in the
            // framework signature.
            viewPager2.saveAttributeDataForStyleable(context, styleable, attrs, t, defStyleAttr, defStyleRes);

    }

    @SuppressWarnings("JavaDoc")
    public static void jobFinished(SystemJobService systemJobService,
                                   JobParameters params, boolean needsReschedule) {

            // Tells the job scheduler the job is done; needsReschedule set to true asks for the
            // job to run again later under its backoff policy.
            systemJobService.jobFinished(params, needsReschedule);

    }
}
