package garmevo.infogeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import garmevo.infogeonlib.Activity.AccountsNewActivity;
import garmevo.infogeonlib.Activity.AddNewLead;
import garmevo.infogeonlib.Activity.ChannelDetailsActivity;
import garmevo.infogeonlib.Activity.HomePageActivity;
import garmevo.infogeonlib.Activity.LoginActivity;
import garmevo.infogeonlib.Activity.NotificationListActivity;
import garmevo.infogeonlib.Activity.OnBoardAppInfoActivity;
import garmevo.infogeonlib.Activity.OnDemandFromActivity;
import garmevo.infogeonlib.Activity.ProfilePictureUpdate;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/**
 * The app on a phone of 360 by 740 dp, drawn with native graphics and used by touch from its launcher. Each control the walk
 * touches must have a size, lie on the screen and be the topmost view a touch at its centre meets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends AppTestSupport {

    @Test
    public void aUserGoesFromTheLauncherThroughHomesTabsAndDrawerByTouch() throws Exception {
        Activity screen = show(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context(), NavigationActivityLauncher.class));
        while (!(screen instanceof OnBoardAppInfoActivity)) screen = show(nextStarted());
        touch(screen.findViewById(R.id.get_login));

        LoginActivity login = (LoginActivity) show(nextStarted());
        ((EditText) login.findViewById(R.id.email)).setText(USER);
        ((EditText) login.findViewById(R.id.password)).setText(USER_PASSWORD);
        touch(login.findViewById(R.id.get_login));

        ProfilePictureUpdate picture = (ProfilePictureUpdate) show(nextStarted());
        touch(picture.findViewById(R.id.cancelIv));

        Intent homeIntent = nextStarted();
        HomePageActivity first = (HomePageActivity) show(homeIntent);
        waitFor("the first run", () -> first.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        // the syncs the first run schedules, then Home as the next start shows it
        pullContent();
        pullForms();
        HomePageActivity home = (HomePageActivity) show(homeIntent);
        drainAsyncTasks("Home's pulls");
        touch(home.findViewById(R.id.notification_icon));
        assertEquals(NotificationListActivity.class.getName(), nextStarted().getComponent().getClassName());

        touch(onScreen(home.findViewById(R.id.bottom_navigation), "Channels"));
        touch(onScreen(home.getWindow().getDecorView(), "Product Training"));
        assertEquals(ChannelDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());

        touch(onScreen(home.findViewById(R.id.bottom_navigation), "Reports"));
        touch(onScreen(home.getWindow().getDecorView(), "Competitor sighting"));
        assertEquals(OnDemandFromActivity.class.getName(), nextStarted().getComponent().getClassName());

        touch(onScreen(home.findViewById(R.id.bottom_navigation), "Leads"));
        touch(home.findViewById(R.id.add_button));
        assertEquals(AddNewLead.class.getName(), nextStarted().getComponent().getClassName());

        touch(onScreen(home.findViewById(R.id.bottom_navigation), "Home"));
        // the toolbar's navigation button opens the drawer
        for (View button : views(home.getWindow().getDecorView(), android.widget.ImageButton.class)) {
            if (onScreen(button)) touch(button);
        }
        touch(onScreen(home.findViewById(R.id.left_drawer), "Accounts"));
        assertEquals(AccountsNewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The control that shows this text on the screen: the row or button around the text that takes the touch. */
    private static View onScreen(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            View control = view;
            while (!control.isClickable() && control.getParent() instanceof View && !(control.getParent() instanceof AdapterView)) {
                control = (View) control.getParent();
            }
            if (text.equals(view.getText().toString()) && onScreen(view)
                    && (control.isClickable() || control.getParent() instanceof AdapterView)) return control;
        }
        throw new AssertionError("no control shows '" + text + "' on the screen");
    }

    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && at[0] >= 0 && at[0] < view.getRootView().getWidth() && at[1] >= 0 && at[1] < view.getRootView().getHeight();
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Touches the centre of a control, as a finger does, once it is shown with a size, on the screen and uncovered. */
    private static void touch(View control) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        String name = describe(control);
        assertTrue(name + " is not shown", control.isShown());
        assertTrue(name + " is " + control.getWidth() + "x" + control.getHeight() + " px", control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(name + " lies off the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= root.getWidth() && at[1] + control.getHeight() <= root.getHeight());
        int x = at[0] + control.getWidth() / 2;
        int y = at[1] + control.getHeight() / 2;
        View top = topmost(root, x, y);
        assertTrue(name + " is covered by " + describe(top), reaches(top, control));
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a frame, as the screen draws it: the drawer's slide moves on when it is drawn
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The topmost shown view at a point of the window, by elevation then drawing order, that takes touches or paints a background. */
    private static View topmost(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            java.util.List<View> children = new java.util.ArrayList<>();
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) children.add(((ViewGroup) view).getChildAt(i));
            children.sort((a, b) -> Float.compare(b.getZ(), a.getZ()));
            for (View child : children) {
                View hit = topmost(child, x, y);
                if (hit != null) return hit;
            }
        }
        return view.isClickable() || view.getBackground() != null ? view : null;
    }

    /** Whether a touch on top reaches the control: top is the control or lies in it, or is the list that holds the control. */
    private static boolean reaches(View top, View control) {
        for (View v = top; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) return true;
        }
        for (View v = control; top instanceof AdapterView && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == top) return true;
        }
        return false;
    }

    private static String describe(View view) {
        if (view == null) return "nothing";
        String id = view.getId() > 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
