/*
 * Runs the app from its launcher against a local BackendServer and walks screen by screen until
 * the home screen appears, printing each screen's class, title and visible texts. The server binds
 * a free port, and that port goes into the system property infocapture.server before any screen is
 * built. For each started intent the loop builds the screen with show and taps the control that
 * moves on from onboarding, login (after typing the credentials) and profile picture screens. It
 * then asks nextScreen for the following intent; screens of any other type are only shown. The
 * finally block stops the server whether the walk succeeds or throws.
 */
package garmevo.infogeon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garmevo.infogeonlib.Activity.HomePageActivity;
import garmevo.infogeonlib.Activity.LoginActivity;
import garmevo.infogeonlib.Activity.OnBoardAppInfoActivity;
import garmevo.infogeonlib.Activity.ProfilePictureUpdate;
import garmevo.infogeonlib.R;
import server.BackendServer;

/**
 * The README's start example: the backend stand-in and the app from its launcher, through onboarding and login
 * to the home screen with the seeded user. Run it with {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the operating system choose a free port; server.port() reports the one
        // actually bound.
        BackendServer server = BackendServer.start(0);
        // Set before the launcher is built, so the value is already in place when any screen runs.
        System.setProperty("infocapture.server", "http://127.0.0.1:" + server.port());
        try {
            Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), NavigationActivityLauncher.class);
            // Ends only on HomePageActivity, or by the AssertionError nextScreen throws after 30
            // seconds without a new screen.
            while (true) {
                Activity screen = show(next);
                if (screen instanceof OnBoardAppInfoActivity) {
                    tap(screen, R.id.get_login, "Login");
                } else if (screen instanceof LoginActivity) {
                    ((EditText) screen.findViewById(R.id.email)).setText("user@demo.example");
                    ((EditText) screen.findViewById(R.id.password)).setText("User@1234");
                    tap(screen, R.id.get_login, "Login as user@demo.example");
                } else if (screen instanceof ProfilePictureUpdate) {
                    tap(screen, R.id.cancelIv, "cancel (no picture now)");
                } else if (screen instanceof HomePageActivity) {
                    break;
                }
                next = nextScreen();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * performClick runs the click handling directly, with no touch position and no check that the
     * view is on screen.
     */
    private static void tap(Activity screen, int id, String what) {
        System.out.println("   -> taps " + what);
        screen.findViewById(id).performClick();
    }

    /** Builds the screen the intent names and prints its name and the texts it shows. */
    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        // Caps the collected texts at 400 characters so each screen prints a bounded block.
        texts.setLength(Math.min(texts.length(), 400));
        System.out.println("== " + type.getSimpleName() + " \"" + screen.getTitle() + "\"" + texts);
        return screen;
    }

    /**
     * Walks the view tree depth first in child order and keeps only shown TextViews with text;
     * EditText and Button extend TextView, so their texts are kept too.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("\n   | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The next screen the app starts; the splash and the login run on background threads meanwhile. */
    private static Intent nextScreen() throws InterruptedException {
        // Polls for up to 30 seconds of wall-clock time: each round runs the main looper's queued
        // work, returns a started intent if there is one, and otherwise sleeps 50 ms so background
        // threads can move on.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("no next screen");
    }
}
