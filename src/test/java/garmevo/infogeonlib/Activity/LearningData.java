package garmevo.infogeonlib.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import app.util.ResponseParser;
import util.AppUtils;

/** Fills the learning tables: channels through the sync's own parse and save, modules and documents as rows (no sync of the app writes them). */
final class LearningData {

    private LearningData() {
    }

    static SQLiteDatabase db(Context context) {
        new AppDatabaseDao(context);
        return AppDatabaseDao.dbHelper.getWritableDatabase();
    }

    static void clear(Context context) {
        SQLiteDatabase db = db(context);
        for (String table : new String[] {"channel_data_table", "module_data_table", "module_documents_table", "my_pins_table",
                "content_pending_table", "html_score_info", "mod_rating_table"}) {
            db.delete(table, null, null);
        }
    }

    static void syncChannels(Context context) {
        HashMap<String, String> session = AppUtils.getSession(context);
        String json = InfoCaptureApi.pullChannels(session.get("Cookie"), session.get("token"), "0");
        new AppDatabaseDao(context).insertContents(ResponseParser.parseChannels(json));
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
}
