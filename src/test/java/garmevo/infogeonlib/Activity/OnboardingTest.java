/*
 * This test pages through OnBoardAppInfoActivity's ViewPager2 and checks its four pages against
 * the four dot images below it and its two buttons. Moving to the last page must move the active
 * drawable from the first dot to the last. Invite starts invite activation and leaves the screen
 * open, while login starts LoginActivity and finishes the onboarding.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The four-page introduction, its dots, and the way on to login or invite activation. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppTestSupport {

    @Test
    public void thePagesFollowTheDotsAndTheButtonsLeadToLoginOrInvite() {
        OnBoardAppInfoActivity onboarding = Robolectric.buildActivity(OnBoardAppInfoActivity.class).setup().get();
        ViewPager2 pager = onboarding.findViewById(R.id.viewPager);
        LinearLayout dots = onboarding.findViewById(R.id.dotsLayout);
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(4, dots.getChildCount());
        assertEquals("Stay informed", ((TextView) pager.findViewById(R.id.infoName)).getText().toString());
        assertEquals(R.drawable.active_dot, drawableOf(dots, 0));
        assertEquals(R.drawable.inactive_dot, drawableOf(dots, 3));

        pager.setCurrentItem(3, false);
        // The dots are checked only after idling the main looper, so any work the page change
        // posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.inactive_dot, drawableOf(dots, 0));
        assertEquals(R.drawable.active_dot, drawableOf(dots, 3));

        onboarding.findViewById(R.id.invite).performClick();
        assertEquals(InviteActivityMobileNo.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        assertFalse(onboarding.isFinishing());

        onboarding.findViewById(R.id.get_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        assertTrue(onboarding.isFinishing());
    }

    /**
     * Robolectric's drawable shadow records the resource id a drawable was created from, which
     * tells active_dot from inactive_dot without comparing images.
     */
    private static int drawableOf(LinearLayout dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }
}
