package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** J33: leaving a form keeps a draft, which reopens filled in and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest extends AppTestSupport {

    AppDatabaseDao dao;

    @Before
    public void pulled() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullForms();
        dao = new AppDatabaseDao(context());
    }

    @Test
    public void aDraftReopensFilledInAndGoesOnSubmit() {
        leaveFormWith("Acme");
        DraftFormListActivity drafts = Robolectric.buildActivity(DraftFormListActivity.class).setup().get();
        ListView list = drafts.findViewById(R.id.draft_list_view);
        shadowOf(list).populateItems();
        assertEquals("Competitor sighting", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("OnDemand", ((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent reopen = nextStarted();
        assertEquals(OnDemandFromActivity.class.getName(), reopen.getComponent().getClassName());
        OnDemandFromActivity form = Robolectric.buildActivity(OnDemandFromActivity.class, reopen).setup().get();
        assertEquals("Acme", views(form.findViewById(R.id.linearMain), EditText.class).get(0).getText().toString());

        views(form.findViewById(R.id.linearMain), CheckBox.class).get(0).performClick();
        tap(form.findViewById(R.id.submit));
        assertTrue(dao.getFormDrafts("", "").isEmpty());
    }

    @Test
    public void deleteAllAsksFirstAndEmptiesTheList() {
        DraftFormListActivity none = Robolectric.buildActivity(DraftFormListActivity.class).setup().get();
        none.onOptionsItemSelected(new RoboMenuItem(R.id.delete_draft));
        assertEquals(none.getString(R.string.nothing_to_delete), ShadowToast.getTextOfLatestToast());

        leaveFormWith("Acme");
        DraftFormListActivity drafts = Robolectric.buildActivity(DraftFormListActivity.class).setup().get();
        drafts.onOptionsItemSelected(new RoboMenuItem(R.id.delete_draft));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dao.getFormDrafts("", "").size());

        drafts.onOptionsItemSelected(new RoboMenuItem(R.id.delete_draft));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dao.getFormDrafts("", "").isEmpty());
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.empty_view).getVisibility());
        assertEquals(drafts.getString(R.string.draft_is_empty), ((TextView) drafts.findViewById(android.R.id.empty)).getText().toString());
    }

    /** Types into the form and leaves it without submitting; the form keeps a draft on pause. */
    private void leaveFormWith(String answer) {
        ActivityController<OnDemandFromActivity> form = Robolectric.buildActivity(OnDemandFromActivity.class, openFormFromList("Competitor sighting")).setup();
        views(form.get().findViewById(R.id.linearMain), EditText.class).get(0).setText(answer);
        form.pause().stop().destroy();
        waitFor("the draft", () -> dao.getFormDrafts("", "").size() == 1);
    }
}
