/*
 * Shows theme names stored as one comma-separated "top_themes" string in the "infogeon" shared
 * preferences. onCreate reads and splits that string once. On each resume with a non-empty list,
 * loadThemes posts a task to the main looper that installs a new layout manager and ThemesAdapter.
 * A missing or empty preference leaves the list empty, and no adapter is set.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.modules.ThemesAdapter;

import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import app.database.AppDatabaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemesListActivity extends AppCompatActivity {

    /**
     * Starts as an empty list so the size checks work when no preference exists; a stored value
     * replaces it with the fixed-size list from Arrays.asList.
     */
    private List themes = new ArrayList();
    private ThemesAdapter adapter;
    RecyclerView recyclerView;
    CardView accountCard;
    AppBarLayout appBar;
    AppDatabaseDao store;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String topThemes = "";
    /**
     * Bound to the main looper, so posted tasks run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes_list);
        Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Themes");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        store = new AppDatabaseDao(ThemesListActivity.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        accountCard = findViewById(R.id.account_top_view);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        prefs = ThemesListActivity.this.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        topThemes = prefs.getString("top_themes", "");

        if (topThemes != null && !topThemes.isEmpty()) {
            // The pattern trims spaces around each comma, and limit -1 keeps trailing empty
            // entries, so "a, b ,c," gives "a", "b", "c" and "".
            themes = Arrays.asList(topThemes.split("\\s*,\\s*", -1));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle navigation icon press
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no themes the recycler view is left without an adapter.
        if (themes.size() > 0) {
            loadThemes();
        }

    }

    private void loadThemes() {
        try {
            // Posting defers the setup until the current main-thread message finishes; each resume
            // creates a new adapter from the same list.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (themes.size() > 0) {
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ThemesListActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new ThemesAdapter(themes, ThemesListActivity.this);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                    }
                }
            });
        } catch (Exception e) {
            // Only a failure while posting is caught here; errors thrown inside run are not.
            e.printStackTrace();
        }
    }
}
