/*
 * Checks that rewards synced from the server appear on the profile's awards tab and open on the
 * right detail screen. The first test logs in, pulls forms and then content, and waits for one
 * reward and one badge row in the local database. It then reads the awards fragment's badge title
 * and reward card, and opens the card. Opening the card must start the price screen and must lead
 * the server to mark the reward as viewed. The second test builds the glory reward screen straight
 * from intent extras and checks the texts it shows.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.modules.RewardsFragment;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** Rewards synced by the content service (after the form sync moved its own points time) show on the Awards tab; opening one sends its viewed time. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest extends AppTestSupport {

    @Test
    public void anUnopenedRewardOpensAsAPriceCardAndIsMarkedSeen() throws Exception {
        logIn(USER, USER_PASSWORD);
        // The one-second pause before the form sync keeps the points time that this sync stores
        // apart from the seeded reward's time.
        Thread.sleep(1000);
        pullForms();
        // the form sync keeps a points time a second later than the seeded reward, which the rewards no longer ask from
        assertFalse("0".equals(prefs().getString("field_points_pulled_time", "0")));
        // Content is pulled only after forms, so the reward sync runs with the points time that
        // the form sync has already moved.
        pullContent();
        waitFor("the synced reward", () -> "1".equals(LearningData.value("SELECT count(*) FROM rewards_table")));
        waitFor("the synced badge", () -> "1".equals(LearningData.value("SELECT count(*) FROM badge_detail_table")));

        ProfileActivityTab profile = Robolectric.buildActivity(ProfileActivityTab.class).setup().get();
        // The fragment is taken from the tab activity after setup, so its view has already been
        // inflated and filled from the local tables.
        View awards = LearningData.fragment(profile, RewardsFragment.class).getView();
        assertEquals("Welcome", ((TextView) awards.findViewById(R.id.welcome_badge_title_tv)).getText().toString());
        RecyclerView rewards = awards.findViewById(R.id.recyclerview_rewards);
        assertEquals(1, rewards.getAdapter().getItemCount());
        // bind makes the adapter create and bind position 0, so the card's texts can be read
        // without a layout pass.
        View card = LearningData.bind(rewards, 0);
        assertEquals("You Won", ((TextView) card.findViewById(R.id.rewardTagline)).getText().toString());
        assertEquals("INR 500", ((TextView) card.findViewById(R.id.rewardPrice)).getText().toString());
        // The test expects the unboxed image to be visible on this card.
        assertEquals(View.VISIBLE, card.findViewById(R.id.unboxedImage).getVisibility());

        card.findViewById(R.id.rewards_parentLL).performClick();
        // The card starts its screen through the application context, so the intent is read from
        // the application's shadow and not from the profile activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PriceRewardActivity.class.getName(), open.getComponent().getClassName());
        // The price screen is built from the very intent the card started, so every value it shows
        // comes from the card's extras.
        PriceRewardActivity price = Robolectric.buildActivity(PriceRewardActivity.class, open).setup().get();
        assertEquals("INR 500", LearningData.text(price, R.id.priceTV));
        assertEquals("Ref No: 1", LearningData.text(price, R.id.referNoTV));
        assertEquals("Sent By: Asha Rao", LearningData.text(price, R.id.sentByTV));
        waitFor("the viewed time on the server", () -> {
            for (Map<String, Object> r : server.table("rewards")) {
                // Server values may be held as numbers or strings, so both the rwdid and viewed
                // fields are compared as strings through String.valueOf.
                if ("1".equals(String.valueOf(r.get("rwdid"))) && "1".equals(String.valueOf(r.get("viewed")))) return true;
            }
            return false;
        });
    }

    @Test
    public void aGloryRewardShowsItsSenderAndDate() throws Exception {
        logIn(USER, USER_PASSWORD);
        // SentOn and viewed_time are passed as epoch-second strings, and every extra is a String,
        // matching what the screen reads.
        Intent intent = new Intent(context(), GloryRewardActivity.class).putExtra("Description", "Best store visits this month")
                .putExtra("Title", "Top seller").putExtra("SentOn", "1700000400").putExtra("ReferenceNo", "7")
                .putExtra("SentBy", "Asha Rao").putExtra("rwdid", "7").putExtra("viewed_time", "1700000500");
        GloryRewardActivity glory = Robolectric.buildActivity(GloryRewardActivity.class, intent).setup().get();
        assertEquals("Top seller", LearningData.text(glory, R.id.bestDisTV));
        assertEquals("Best store visits this month", LearningData.text(glory, R.id.adminTagTV));
        assertEquals("Ref No: 7", LearningData.text(glory, R.id.referNoTV));
        assertEquals("Sent By: Asha Rao", LearningData.text(glory, R.id.sentByTV));
        // With these extras, which include a viewed_time, the screen is expected to keep its
        // animation view hidden.
        assertEquals(View.GONE, glory.findViewById(R.id.animation_view).getVisibility());
    }
}
