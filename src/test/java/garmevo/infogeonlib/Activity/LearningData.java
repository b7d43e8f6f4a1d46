/*
 * Static helpers for the learning and leaderboard tests: finding a shown dialog by its text,
 * one-value SQL queries on the app's database, binding RecyclerView rows by forcing a layout,
 * waiting for a fragment's view, and placing a downloaded document's file. It extends
 * AppTestSupport to reach context() and waitFor, and the private constructor keeps it from being
 * instantiated.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/**
 * Shared by the learning tests: fills the learning tables through the app's content sync from the seed, and reads screens, lists
 * and the DB.
 */
final class LearningData extends AppTestSupport {

    private LearningData() {
    }

    /** Writes document 110's file where the system's download manager leaves the file the app asked it to fetch. */
    static void downloadedPricingGuide() throws IOException {
        // The path is the app's external files dir for "Garmevo/" plus Files/ and the document id;
        // mkdirs creates the folders on first use.
        File word = new File(context().getExternalFilesDir("Garmevo/") + "/Files/110.docx");
        word.getParentFile().mkdirs();
        Files.write(word.toPath(), "pricing".getBytes(StandardCharsets.UTF_8));
    }

    static SQLiteDatabase db(Context context) {
        // The DAO is built and thrown away only so that the static dbHelper read on the next line
        // is set.
        new AppDatabaseDao(context);
        return AppDatabaseDao.dbHelper.getWritableDatabase();
    }

    /** The shown dialog (platform or AppCompat) whose views include the given text. */
    static android.app.Dialog shownDialog(String text) {
        android.app.Dialog d = findDialog(text);
        if (d == null) throw new AssertionError("no dialog shows " + text);
        return d;
    }

    static android.app.Dialog findDialog(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, and each is searched through its whole decor view
            // tree.
            if (d.isShowing() && hasText(d.getWindow().getDecorView(), text)) return d;
        }
        return null;
    }

    private static boolean hasText(android.view.View v, String text) {
        // A depth-first search that needs an exact match of a TextView's full text.
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static String value(String sql, String... args) {
        try (Cursor c = db(context()).rawQuery(sql, args)) {
            // Returns the first column of the first row, or null when the query returns no rows;
            // try-with-resources closes the cursor.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static View bind(RecyclerView list, int position) {
        // Forces a 1000×4000 px measure and layout so the list creates holders for the positions
        // that fit; a position not laid out gives a null holder and this line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Fragment fragment(androidx.fragment.app.FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        // The one-slot array lets the lambda store its result; the last matching fragment with a
        // view wins.
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Home's learning tiles, each bound to its card, with its title. */
    static java.util.Map<String, View> tiles(RecyclerView tiles) {
        java.util.Map<String, View> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            // Binds each position to a fresh holder of view type 0; a repeated title overwrites
            // the earlier entry, and LinkedHashMap keeps adapter order.
            RecyclerView.ViewHolder tile = tiles.getAdapter().createViewHolder(tiles, 0);
            tiles.getAdapter().bindViewHolder(tile, i);
            out.put(((TextView) tile.itemView.findViewById(R.id.learning_topic_tv)).getText().toString(), tile.itemView);
        }
        return out;
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Binds rows through layout one at a time and returns the first whose channel name
            // matches; if none match it throws an AssertionError.
            View row = bind(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.channelName)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }
}
