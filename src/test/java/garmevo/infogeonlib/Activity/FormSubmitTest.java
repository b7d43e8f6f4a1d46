/*
 * Robolectric tests that fill in forms of each kind (plain, account-bound, sales capture and
 * branching) and check what ends up in the test server's submissions and file_paths tables or in
 * the local database. They cover uploads, rows kept for the outbox, drafts, scores, photos, video
 * and barcode scans. pulled runs before each test: it logs in, pulls the forms and opens the DAO,
 * so each test starts with the pulled forms. Some tests change the server first and pull again:
 * openAuditCopy adds a retyped copy of Site audit, and branchingStoreVisit gives Store visit a
 * branching rule. Camera, scanner, gallery and code-search results are fed back through
 * Robolectric shadows instead of running those screens.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.AppDatabaseDao;
import app.modules.AccountSyncer;
import garmevo.infogeonlib.R;
import model.Draft;
import model.ResponseRecord;
import support.AppTestSupport;

/** A form is filled in by its field rules, scored, and uploaded at once or kept for the outbox. */
@RunWith(RobolectricTestRunner.class)
public class FormSubmitTest extends AppTestSupport {

    /**
     * Under these rules, answer 1 to question 1 leads to question 2 and answer 2 leads to question
     * 3, while question 3 ends the form with -1. In the draft test, spinner item 2 is recorded as
     * answer "2" and skips straight to question 3.
     */
    private static final String BARCODES_LAST_TWO = "{\"branching\":{\"1\":{\"1\":\"2\",\"2\":\"3\"},\"3\":\"-1\"}}";

    /**
     * A new DAO is opened for each test in pulled, after the pull, so it sees the forms just
     * stored.
     */
    AppDatabaseDao dao;

    @Before
    public void pulled() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullForms();
        dao = new AppDatabaseDao(context());
    }

    @Test
    public void aScanFillsTheBarcodeFieldWhoseIconWasTapped() {
        // The copy's question 1 becomes a select and questions 2 and 3 become barcodes.
        OnDemandFromBranchActivity form = Robolectric.buildActivity(OnDemandFromBranchActivity.class, openAuditCopy(BARCODES_LAST_TWO, "select", "barcode", "barcode")).setup().get();
        View page = form.findViewById(R.id.linearMain);
        views(page, Spinner.class).get(0).setSelection(1);
        form.findViewById(R.id.forwardBtn).performClick();
        List<EditText> codes = views(page, EditText.class);

        ((ViewGroup) codes.get(1).getParent()).getChildAt(1).performClick();
        // The click above tapped the scan icon beside the second code field, the second child of
        // that field's parent. The scan result is returned to the form as SCAN_RESULT.
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4006381333931"));

        // Only the field whose icon was tapped receives the code, and the first field stays empty.
        assertEquals("", codes.get(0).getText().toString());
        assertEquals("4006381333931", codes.get(1).getText().toString());
    }

    @Test
    public void aDraftKeepsABarcodeAnswerUnderItsOwnField() {
        ActivityController<OnDemandFromBranchActivity> form = Robolectric.buildActivity(OnDemandFromBranchActivity.class, openAuditCopy(BARCODES_LAST_TWO, "select", "barcode", "barcode")).setup();
        View page = form.get().findViewById(R.id.linearMain);
        views(page, Spinner.class).get(0).setSelection(2);
        form.get().findViewById(R.id.forwardBtn).performClick();
        views(page, EditText.class).get(0).setText("4006381333931");
        form.get().findViewById(R.id.forwardBtn).performClick();

        // Closing the activity this way is what makes the form save a draft. The save can finish
        // later, so the test waits until exactly one draft exists.
        form.pause().stop().destroy();
        waitFor("the draft", () -> dao.getFormDrafts("", "").size() == 1);
        // The draft maps question id to answer. Question 2 is missing because answer "2" skipped
        // it, and question 3 holds the code under its own id.
        assertEquals("{\"1\":\"2\",\"3\":\"4006381333931\"}", ((Draft) dao.getFormDrafts("", "").get(0)).getFullJson());
    }

    @Test
    public void aPhotoIsShownAgainWhenItsPageIsReturnedTo() throws Exception {
        OnDemandFromBranchActivity form = Robolectric.buildActivity(OnDemandFromBranchActivity.class, openAuditCopy(null, "photo")).setup().get();
        View page = form.findViewById(R.id.linearMain);
        // Granting the camera permission up front means choosing item 0 in the picker dialog goes
        // straight to the camera without asking.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        views(page, ImageButton.class).get(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = cameraRequest(form);
        // A 300 by 200 PNG is written to the path the form handed the camera, standing where the
        // camera's own output would be.
        try (FileOutputStream out = new FileOutputStream(form.cameraImageUri)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        form.findViewById(R.id.forwardBtn).performClick();

        // Going back rebuilds the photo page, and the wait ends only when the button shows a
        // bitmap 200 pixels high, which is the image written above.
        form.findViewById(R.id.backBtn).performClick();
        ImageButton photo = views(page, ImageButton.class).get(0);
        waitFor("the photo", () -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() == 200);
    }

    /** Native graphics, as on a device: the clip does not decode as a picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDraftKeepsItsVideo() throws Exception {
        ActivityController<OnDemandFromBranchActivity> form = Robolectric.buildActivity(OnDemandFromBranchActivity.class, openAuditCopy(null, "video")).setup();
        // A small clip file is placed in the cache directory for the gallery provider to serve.
        Files.write(new File(context().getCacheDir(), "clip.mp4").toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Robolectric.buildContentProvider(ShowcaseTest.Gallery.class).create("media");
        shadowOf(form.get().getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        views(form.get().findViewById(R.id.linearMain), ImageView.class).get(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form.get()).getNextStartedActivityForResult();
        shadowOf(form.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/42")));
        // The form shows a dialog while it handles the clip, and the test waits until that dialog
        // is gone before moving on.
        waitFor("the compressed clip", () -> !ShadowDialog.getLatestDialog().isShowing());
        form.get().findViewById(R.id.forwardBtn).performClick();
        form.pause().stop().destroy();
        waitFor("the draft", () -> dao.getFormDrafts("", "").size() == 1);

        ListView drafts = Robolectric.buildActivity(DraftFormListActivity.class).setup().get().findViewById(R.id.draft_list_view);
        // populateItems creates the list's child views so that performItemClick has a row to
        // press.
        shadowOf(drafts).populateItems();
        shadowOf(drafts).performItemClick(0);
        OnDemandFromBranchActivity reopened = Robolectric.buildActivity(OnDemandFromBranchActivity.class, nextStarted()).setup().get();
        // Moving forward on the reopened draft reaches the next page's "Manager name" text.
        reopened.findViewById(R.id.forwardBtn).performClick();
        assertTrue(texts(reopened.findViewById(R.id.linearMain)).contains("Manager name"));
    }

    /** The admin adds a copy of Site audit with these question types, and rules if given; the next sync pulls it and the user opens it. */
    private Intent openAuditCopy(String rules, String... types) {
        List<Map<String, Object>> forms = server.table("forms"), nodes = server.table("nodes");
        // The fourth pulled form is copied into a new map so the original row is left as it is.
        // The TreeMap keeps component ids in key order.
        Map<String, Object> form = new HashMap<>(forms.get(3)), components = new TreeMap<>();
        // The copy gets its own rid, nid and title, and _t is set to the current time in seconds.
        form.putAll(Map.of("rid", "6", "nid", "506", "title", "Audit copy", "_t", String.valueOf(System.currentTimeMillis() / 1000)));
        if (rules != null) form.put("_info_rules", rules);
        ((Map<String, Object>) ((Map<String, Object>) nodes.get(2).get("webform")).get("components")).forEach((id, c) -> components.put(id, new HashMap<>((Map<String, Object>) c)));
        // Component i + 1 takes types[i]. For example, "select", "barcode", "barcode" retypes
        // components 1 to 3, and any later components keep their types. Each component and its
        // extra map are copied first, so the source node on the server is not changed.
        for (int i = 0; i < types.length; i++) {
            Map<String, Object> field = (Map<String, Object>) components.get(String.valueOf(i + 1)), extra = new HashMap<>((Map<String, Object>) field.get("extra"));
            extra.put("private", "0");
            field.putAll(Map.of("type", types[i], "extra", extra));
        }
        forms.add(form);
        nodes.add(Map.of("nid", "506", "title", "Audit copy", "type", "webform", "webform", Map.of("components", components)));
        server.set("forms", forms);
        server.set("nodes", nodes);
        // The extra pull stores the copy locally so that the list can open it.
        pullForms();
        return openFormFromList("Audit copy");
    }

    @Test
    public void aFilledFormIsUploadedAtOnce() {
        OnDemandFromActivity form = Robolectric.buildActivity(OnDemandFromActivity.class, openFormFromList("Competitor sighting")).setup().get();
        views(form.findViewById(R.id.linearMain), EditText.class).get(0).setText("Acme");
        // The second check box is the one labelled Display.
        CheckBox display = views(form.findViewById(R.id.linearMain), CheckBox.class).get(1);
        assertEquals("Display", display.getText().toString());
        display.performClick();

        tap(form.findViewById(R.id.submit));

        assertEquals("Thank you for submitting.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The wait also needs the local upload queue to be empty, so it ends only after the queued
        // row has been cleared following the upload.
        waitFor("the upload", () -> submission("502") != null && dao.getWebformUploads().isEmpty());
        Map<String, Object> data = (Map<String, Object>) submission("502").get("data");
        assertEquals(List.of("Acme"), data.get("1"));
        // The ticked Display option is sent as a map from "0" to its value "2".
        assertEquals(Map.of("0", "2"), data.get("2"));
        // The due date is in seconds and must fall within 60 seconds of now.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong((String) submission("502").get("due_date")), 60);
    }

    @Test
    public void requiredFieldsMustBeAnswered() {
        OnDemandFromActivity form = Robolectric.buildActivity(OnDemandFromActivity.class, openFormFromList("Competitor sighting")).setup().get();

        // shown idles the looper before reading the window's texts, so the messages posted by the
        // submit are included.
        tap(form.findViewById(R.id.submit));
        assertTrue(shown(form).contains("Competitor is mandatory."));

        views(form.findViewById(R.id.linearMain), EditText.class).get(0).setText("Acme");
        tap(form.findViewById(R.id.submit));
        // Only the first unanswered required field is reported: once Competitor is filled, the
        // message moves on to Activity.
        assertTrue(shown(form).contains("Activity is mandatory."));
        assertFalse(shown(form).contains("Competitor is mandatory."));

        assertFalse(form.isFinishing());
        assertTrue(dao.getWebformUploads().isEmpty());
        assertTrue(server.table("submissions").isEmpty());
    }

    @Test
    public void offlineTheFormIsKeptForTheOutbox() {
        // The form's intent is taken from the list while online, and only the form itself runs
        // with Wi-Fi off.
        Intent intent = openFormFromList("Competitor sighting");
        setWifi(false);
        OnDemandFromActivity form = Robolectric.buildActivity(OnDemandFromActivity.class, intent).setup().get();
        views(form.findViewById(R.id.linearMain), EditText.class).get(0).setText("Acme");
        views(form.findViewById(R.id.linearMain), CheckBox.class).get(0).performClick();

        tap(form.findViewById(R.id.submit));

        assertEquals("No internet. Saved offline", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dao.getWebformUploads().size());
        // The kept row waits in the outbox with status "0", and nothing reaches the server.
        assertEquals("0", ((ResponseRecord) dao.getWebformUploads().get(0)).getStatus());
        assertTrue(server.table("submissions").isEmpty());
    }

    @Test
    public void answersAreScoredAndThePhotoIsUploaded() throws Exception {
        OnDemandFromActivity form = Robolectric.buildActivity(OnDemandFromActivity.class, formForAccount("Store visit")).setup().get();
        View fields = form.findViewById(R.id.linearMain);
        views(fields, EditText.class).get(0).setText("Main St");
        // Spinner item 3 is the answer that is scored. Idling lets the selection listener run
        // before the photo is taken.
        views(fields, Spinner.class).get(0).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        views(fields, ImageButton.class).get(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = cameraRequest(form);
        // Three bytes written at cameraImagePath stand where the camera's file would be.
        Files.write(new File(form.cameraImagePath).toPath(), new byte[] {1, 2, 3});
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        tap(form.findViewById(R.id.submit));
        assertTrue(dialogText().contains("You have scored 5 points for submitting this form."));

        waitFor("the upload", () -> submission("501") != null);
        Map<String, Object> sent = submission("501");
        assertEquals("acc-0001", sent.get("cust_guid"));
        // Spinner item 3 is sent as "3", and its score appears in points_data under component id 2
        // as 5 points.
        assertEquals(List.of("3"), ((Map<String, Object>) sent.get("data")).get("2"));
        Map<String, Object> points = (Map<String, Object>) ((List<Object>) sent.get("points_data")).get(0);
        assertEquals("2", points.get("cid"));
        assertEquals(5.0, Double.parseDouble(String.valueOf(points.get("point"))), 0);
        // Component 3's answer is the fid of the uploaded photo. That fid matches the file_paths
        // row, whose name ends in 501_3.png, made of the nid and component id.
        String fid = String.valueOf(((List<Object>) ((Map<String, Object>) sent.get("data")).get("3")).get(0));
        Map<String, Object> photo = server.table("file_paths").get(0);
        assertEquals(fid, String.valueOf(photo.get("fid")));
        assertTrue(String.valueOf(photo.get("file_name")).endsWith("501_3.png"));
    }

    @Test
    public void salesCaptureTakesItsCodeFromTheCodeSearch() {
        SalesCaptureFormActivity sales = Robolectric.buildActivity(SalesCaptureFormActivity.class, openFormFromList("Order capture")).setup().get();
        List<EditText> fields = views(sales.findViewById(R.id.linearMain), EditText.class);

        // Submitting before any code is chosen is refused with a toast.
        tap(sales.findViewById(R.id.submit));
        assertEquals("Code is empty", ShadowToast.getTextOfLatestToast());

        // Tapping the code field starts the code search for a result. The search activity is built
        // from that same intent, and its result is passed back by hand.
        fields.get(0).performClick();
        ShadowActivity.IntentForResult search = shadowOf(sales).getNextStartedActivityForResult();
        SalesCodeSearchActivity codes = Robolectric.buildActivity(SalesCodeSearchActivity.class, search.intent).setup().get();
        RecyclerView list = codes.findViewById(R.id.recyclerView);
        waitFor("the codes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(0).performClick();
        assertTrue(codes.isFinishing());
        shadowOf(sales).receiveResult(search.intent, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
        assertEquals("P-100", fields.get(0).getText().toString());

        // Fields 1 to 4 receive 2, 100, 10 and Rush. The sent row then has volume "2" and a
        // final_revenue of "90.0" from the 100 and the 10.
        fields.get(1).setText("2");
        fields.get(2).setText("100");
        fields.get(3).setText("10");
        fields.get(4).setText("Rush");
        tap(sales.findViewById(R.id.submit));

        waitFor("the upload", () -> submission("503") != null);
        Map<String, Object> row = (Map<String, Object>) ((List<Object>) submission("503").get("code_data")).get(0);
        assertEquals("P-100", row.get("code_name"));
        assertEquals("2", row.get("volume"));
        assertEquals("90.0", row.get("final_revenue"));
    }

    @Test
    public void aRevenueOfOnlyAPointIsRefusedWithAMessageAndNothingIsStored() {
        SalesCaptureFormActivity sales = Robolectric.buildActivity(SalesCaptureFormActivity.class, openFormFromList("Order capture")).setup().get();
        List<EditText> fields = views(sales.findViewById(R.id.linearMain), EditText.class);
        fields.get(0).setText("P-100");
        // A revenue of only "." has no digits, so the submit is refused with the
        // please_enter_revenue message.
        fields.get(2).setText(".");

        tap(sales.findViewById(R.id.submit));

        assertEquals(sales.getString(R.string.please_enter_revenue), ShadowToast.getTextOfLatestToast());
        assertFalse(sales.isFinishing());
        assertTrue(dao.getWebformUploads().isEmpty());
        assertEquals(null, submission("503"));
    }

    @Test
    public void theSalesBranchFormAsksBeforeItSubmits() {
        // The Order capture intent is retargeted to the branch sales activity with its extras
        // kept.
        Intent intent = openFormFromList("Order capture").setClass(context(), SalesCaptureBranchFormActivity.class);
        SalesCaptureBranchFormActivity sales = Robolectric.buildActivity(SalesCaptureBranchFormActivity.class, intent).setup().get();
        List<EditText> fields = views(sales.findViewById(R.id.linearMain), EditText.class);
        fields.get(0).setText("P-200");
        fields.get(2).setText("50");

        tap(sales.findViewById(R.id.submit));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the confirmation stores nothing. Idling makes sure any posted work has run
        // before the queue is checked.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dao.getWebformUploads().isEmpty());

        tap(sales.findViewById(R.id.submit));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the upload", () -> submission("503") != null);
        assertEquals("P-200", ((Map<String, Object>) ((List<Object>) submission("503").get("code_data")).get(0)).get("code_name"));
    }

    @Test
    public void theBranchingFormFollowsTheAnswer() {
        OnDemandFromBranchActivity form = Robolectric.buildActivity(OnDemandFromBranchActivity.class, openFormFromList("Site audit")).setup().get();
        // A branching form has no visible submit button, and moving forward past the last question
        // is what leads to sending.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.submit).getVisibility());
        View page = form.findViewById(R.id.linearMain);
        // Spinner item 2 leads to the Reason closed question and skips the page asking for Manager
        // name.
        views(page, Spinner.class).get(0).setSelection(2);

        form.findViewById(R.id.forwardBtn).performClick();
        String shown = texts(page);
        assertTrue(shown.contains("Reason closed"));
        assertFalse(shown.contains("Manager name"));

        List<EditText> inputs = views(page, EditText.class);
        inputs.get(inputs.size() - 1).setText("Renovation");
        // Moving forward from the last question brings up a confirmation, and its positive button
        // sends the form.
        form.findViewById(R.id.forwardBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("the upload", () -> submission("504") != null);
        Map<String, Object> data = (Map<String, Object>) submission("504").get("data");
        assertEquals(List.of("Renovation"), data.get("3"));
        // Component 2 was skipped by the branch, so it is left out of the sent data.
        assertFalse(data.containsKey("2"));
    }

    @Test
    public void decliningTheConfirmationKeepsTheFormOpenAndSendsNothing() {
        OnDemandFromBranchActivity form = Robolectric.buildActivity(OnDemandFromBranchActivity.class, openFormFromList("Site audit")).setup().get();
        View page = form.findViewById(R.id.linearMain);
        views(page, Spinner.class).get(0).setSelection(2);
        form.findViewById(R.id.forwardBtn).performClick();
        List<EditText> inputs = views(page, EditText.class);
        inputs.get(inputs.size() - 1).setText("Renovation");
        form.findViewById(R.id.forwardBtn).performClick();

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(confirm.isShowing());
        assertFalse(form.isFinishing());
        assertEquals(null, submission("504"));
    }

    @Test
    public void aBranchingFormIsStillSentWhenItsPhotoIsGoneBySubmit() {
        OnDemandFromBranchActivity form = branchingStoreVisit();
        View page = form.findViewById(R.id.linearMain);

        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        views(page, ImageButton.class).get(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = cameraRequest(form);
        // The result comes back without the test writing any image. Deleting the file only
        // succeeds because the form created it before starting the camera, and the form must still
        // be sent without it.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertTrue(new File(form.cameraImageUri).delete());

        form.findViewById(R.id.forwardBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the upload", () -> submission("501") != null);
    }

    @Test
    public void aPhotoTakenOnceTheCameraIsAllowedAtThePromptIsUploaded() throws Exception {
        OnDemandFromBranchActivity form = branchingStoreVisit();
        View page = form.findViewById(R.id.linearMain);

        // No permission is granted in advance, so choosing the camera makes the form ask for it.
        // The grant is then fed back through onRequestPermissionsResult.
        views(page, ImageButton.class).get(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        shadowOf(form.getApplication()).grantPermissions(asked.requestedPermissions);
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = cameraRequest(form);
        Files.write(new File(form.cameraImageUri).toPath(), new byte[] {1, 2, 3});
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        form.findViewById(R.id.forwardBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the upload", () -> submission("501") != null);
        assertTrue(String.valueOf(server.table("file_paths").get(0).get("file_name")).endsWith("501_3.png"));
    }

    /** Store visit under a branching rule (question 3 ends it), opened for the account, its address and stock level filled. */
    private OnDemandFromBranchActivity branchingStoreVisit() {
        // The rule makes question 3 the end of Store visit. The rule is set on the server row and
        // pulled into the app.
        for (Map<String, Object> f : server.table("forms")) if ("501".equals(f.get("nid"))) f.put("_info_rules", "{\"branching\":{\"3\":\"-1\"}}");
        pullForms();
        OnDemandFromBranchActivity form = Robolectric.buildActivity(OnDemandFromBranchActivity.class, formForAccount("Store visit")).setup().get();
        View page = form.findViewById(R.id.linearMain);
        views(page, EditText.class).get(0).setText("Main St");
        views(page, Spinner.class).get(0).setSelection(3);
        return form;
    }

    /** The camera request, past any request the form started before it. */
    private static ShadowActivity.IntentForResult cameraRequest(Activity form) {
        // The loop skips earlier requests until it reaches ACTION_IMAGE_CAPTURE. Because it has no
        // other way to stop, a camera request must already have been started.
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction())) camera = shadowOf(form).getNextStartedActivityForResult();
        return camera;
    }

    /** The form the app opens after the account City Mart is picked for it. */
    private Intent formForAccount(String title) {
        // Accounts are synced with the cookie and token saved at login, and exactly one account is
        // expected.
        new AccountSyncer().syncAccounts(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        waitFor("the accounts", () -> dao.getAccounts("").size() == 1);
        AccountSelectActivity pick = Robolectric.buildActivity(AccountSelectActivity.class, openFormFromList(title)).setup().get();
        ListView accounts = pick.findViewById(R.id.accounts_list_view);
        waitFor("the account list", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
        // populateItems creates the rows so that picking item 0 starts the form, which nextStarted
        // then returns.
        shadowOf(accounts).populateItems();
        shadowOf(accounts).performItemClick(0);
        return nextStarted();
    }

    private static Map<String, Object> submission(String nid) {
        // The first submission row with this nid is returned, or null if there is none.
        for (Map<String, Object> row : server.table("submissions")) if (nid.equals(row.get("nid"))) return row;
        return null;
    }

    private static String shown(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView());
    }

    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        // The text of each TextView under root is joined with newlines, so checks can test whether
        // a label appears anywhere.
        for (TextView text : views(root, TextView.class)) out.append(text.getText()).append('\n');
        return out.toString();
    }
}
