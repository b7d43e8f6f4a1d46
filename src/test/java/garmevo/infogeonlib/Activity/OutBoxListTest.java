/*
 * These tests log in, pull forms, answer "Competitor sighting" through OnDemandFromActivity and
 * then inspect OutBoxListActivity's ListView. One test submits offline, turns Wi-Fi back on and
 * runs the queued upload job until the list is empty and the server holds one submission. The
 * other makes the server reject the answer, then uses the row's option dialog to reopen it as an
 * editable draft and afterwards to delete it.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.R;
import model.ResponseRecord;
import support.AppTestSupport;

/** The outbox lists what the server has not taken yet; it empties when sent, and a rejected form can be edited or deleted. */
@RunWith(RobolectricTestRunner.class)
public class OutBoxListTest extends AppTestSupport {

    AppDatabaseDao dao;

    @Before
    public void pulled() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullForms();
        dao = new AppDatabaseDao(context());
    }

    @Test
    public void anOfflineFormLeavesTheOutboxOnceSent() {
        Intent intent = openFormFromList("Competitor sighting");
        setWifi(false);
        submit(intent);

        ListView offline = outbox();
        assertEquals(1, offline.getAdapter().getCount());
        View row = offline.getChildAt(0);
        assertEquals("Competitor sighting", text(row, R.id.name));
        assertEquals("onDemand", text(row, R.id.description));

        setWifi(true);
        ListView online = outbox();
        // The online outbox is opened before job 2 runs, so the wait shows that an already open
        // list drops the row once it is sent.
        runQueued(2, ConnectionPushDataToSever.class);
        waitFor("the outbox to empty", () -> online.getAdapter().getCount() == 0);
        assertEquals(1, server.table("submissions").size());
    }

    @Test
    public void aRejectedFormCanBeEditedOrDeleted() {
        Intent intent = openFormFromList("Competitor sighting");
        Map<String, Object> form = server.table("forms").get(1);
        // Changing the nid of the second row of the server's forms table makes the server reject
        // the answer, which the app stores with status "-1".
        form.put("nid", "502-withdrawn");
        submit(intent);
        waitFor("the rejection", () -> dao.getWebformUploads().size() == 1 && "-1".equals(((ResponseRecord) dao.getWebformUploads().get(0)).getStatus()));

        ListView list = outbox();
        View row = list.getChildAt(0);
        // duplicateText is shown on the rejected row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.duplicateText).getVisibility());
        row.performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("Edit and Resubmit", text(options.getWindow().getDecorView(), R.id.txt_camera));
        // linear1 is the dialog's "Edit and Resubmit" option; its label sits in the view with id
        // txt_camera.
        options.findViewById(R.id.linear1).performClick();

        Intent edit = nextStarted();
        assertEquals(OnDemandFromActivity.class.getName(), edit.getComponent().getClassName());
        // A nonzero draft_id means the edit reopens a saved draft, and the form shows "Acme" again
        // as typed before.
        assertNotEquals(0, edit.getIntExtra("draft_id", 0));
        OnDemandFromActivity again = Robolectric.buildActivity(OnDemandFromActivity.class, edit).setup().get();
        assertEquals("Acme", views(again.findViewById(R.id.linearMain), EditText.class).get(0).getText().toString());

        list.getChildAt(0).performClick();
        // linear2 deletes: the row, the upload record and the draft stored for that submission id
        // under nid 502 all go.
        ShadowDialog.getLatestDialog().findViewById(R.id.linear2).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(dao.getWebformUploads().isEmpty());
        assertTrue(dao.getDrafts(String.valueOf(edit.getIntExtra("submission_id", 0)), "502").isEmpty());
    }

    private void submit(Intent intent) {
        OnDemandFromActivity form = Robolectric.buildActivity(OnDemandFromActivity.class, intent).setup().get();
        // Every submission carries the same answer: "Acme" in the first text field and the second
        // checkbox ticked.
        views(form.findViewById(R.id.linearMain), EditText.class).get(0).setText("Acme");
        views(form.findViewById(R.id.linearMain), CheckBox.class).get(1).performClick();
        tap(form.findViewById(R.id.submit));
    }

    private static ListView outbox() {
        OutBoxListActivity outbox = Robolectric.buildActivity(OutBoxListActivity.class).setup().get();
        ListView list = outbox.findViewById(R.id.outbox_list_view);
        // A Robolectric ListView is not laid out, so populateItems creates the child rows that
        // getChildAt reads.
        shadowOf(list).populateItems();
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
