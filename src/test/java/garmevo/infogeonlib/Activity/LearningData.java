package garmevo.infogeonlib.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import app.util.ResponseParser;
import garmevo.infogeonlib.R;
import support.AppTestSupport;
import util.AppUtils;

/**
 * Shared by the learning tests: fills the learning tables (channels through the sync's own parse and save; modules, documents
 * and live trainings as rows, since no sync of the app writes them) and reads screens, lists and the DB.
 */
final class LearningData extends AppTestSupport {

    private LearningData() {
    }

    static SQLiteDatabase db(Context context) {
        new AppDatabaseDao(context);
        return AppDatabaseDao.dbHelper.getWritableDatabase();
    }

    static void clear(Context context) {
        SQLiteDatabase db = db(context);
        for (String table : new String[] {"channel_data_table", "module_data_table", "module_documents_table", "my_pins_table",
                "content_pending_table", "html_score_info", "mod_rating_table", "webinar_detail_table"}) {
            db.delete(table, null, null);
        }
    }

    static void syncChannels(Context context) {
        HashMap<String, String> session = AppUtils.getSession(context);
        String json = InfoCaptureApi.pullChannels(session.get("Cookie"), session.get("token"), "0");
        new AppDatabaseDao(context).saveChannels(ResponseParser.parseChannels(json));
    }

    static void module(Context context, String mid, String chid, String name, String themes, String completedDate) {
        ContentValues v = new ContentValues();
        v.put("mid", mid);
        v.put("chid", chid);
        v.put("module_name", name);
        v.put("module_desc", "About " + name);
        v.put("module_image", "");
        v.put("module_created_on", "1700000100");
        v.put("module_enddate", "0");
        v.put("completed_date", completedDate);
        v.put("themes", themes);
        for (String empty : new String[] {"module_tags", "nodule_created_by", "firebase_id", "chat_name", "sub_channel_name", "module_id",
                "author_name", "mod_reference", "badge_time", "badge_image", "badge_title"}) {
            v.put(empty, "");
        }
        for (String zero : new String[] {"mod_score", "mod_critical", "badge_id"}) {
            v.put(zero, "0");
        }
        db(context).insert("module_data_table", null, v);
    }

    static void document(Context context, String mdid, String mid, String name, String entityType, String docType, String link) {
        ContentValues v = new ContentValues();
        v.put("mdid", mdid);
        v.put("mid", mid);
        v.put("docid", mdid);
        v.put("doc_entity_type", entityType);
        v.put("doc_entity_id", mdid);
        v.put("doc_weight", mdid);
        v.put("doc_name", name);
        v.put("doc_type", docType);
        v.put("doc_desc", "About " + name);
        v.put("doc_link", link);
        v.put("doc_file", mdid);
        v.put("doc_filename", name);
        v.put("doc_uri", link);
        v.put("module_sec_id", "0");
        for (String empty : new String[] {"doc_image", "doc_tags", "doc_created_on", "module_sec_name", "module_sec_image", "module_sec_desc", "module_sec_tags"}) {
            v.put(empty, "");
        }
        db(context).insert("module_documents_table", null, v);
    }

    /** The seed's modules 11, 12 (channel 1) and 13 (channel 2) with their documents. */
    static void seedModules(Context context) {
        module(context, "11", "1", "Product Basics", "Product", "0");
        module(context, "12", "1", "Advanced Features", "Product", "0");
        module(context, "13", "2", "Negotiation", "Sales", "0");
        document(context, "101", "11", "Product overview", "doc", "pdf", "http://127.0.0.1/files/product-overview.pdf");
        document(context, "102", "12", "Feature tour", "doc", "html5", "");
        document(context, "103", "13", "Negotiation course", "doc", "scorm", "");
        document(context, "104", "11", "Product quiz", "quiz", "", "");
    }

    /** The shown dialog (platform or AppCompat) whose views include the given text. */
    static android.app.Dialog shownDialog(String text) {
        android.app.Dialog d = findDialog(text);
        if (d == null) throw new AssertionError("no dialog shows " + text);
        return d;
    }

    static android.app.Dialog findDialog(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && hasText(d.getWindow().getDecorView(), text)) return d;
        }
        return null;
    }

    private static boolean hasText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void webinar(Context context, String id, String mid, String title, long startsAt) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("mid", mid);
        v.put("meeting_title", title);
        v.put("meeting_desc", "About " + title);
        v.put("meeting_presenters", "Asha Rao");
        v.put("call_details", "Join at https://meet.example/" + id);
        v.put("meeting_start_date", String.valueOf(startsAt));
        v.put("meeting_end_date", String.valueOf(startsAt + 3600));
        v.put("reg_close_date", String.valueOf(startsAt));
        v.put("created_on", "1700000300");
        db(context).insert("webinar_detail_table", null, v);
    }

    static String value(String sql, String... args) {
        try (Cursor c = db(context()).rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static View bind(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Fragment fragment(androidx.fragment.app.FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bind(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.channelName)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }
}
