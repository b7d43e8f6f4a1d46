/*
 * Lists contest entries from the local database, keeping only those whose module still has a
 * stored value. The shared items list is loaded in onCreate and reloaded on every onResume.
 * refreshList walks that list, copies the first matching module's value onto each entry and drops
 * entries with no module rows. It then posts to the main looper either to attach a fresh
 * ContestAdapter or to clear the adapter when nothing is left.
 */
package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.R;

import app.modules.ContestAdapter;

import com.google.android.material.appbar.AppBarLayout;

import app.database.AppDatabaseDao;

import java.util.ArrayList;

import model.ModuleItem;
import model.ShowcaseEntry;

public class ShowcaseListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    CardView accountCard;
    AppBarLayout appBar;
    AppDatabaseDao dbHelper;
    String selectedGuid="";
    /**
     * Bound to the main looper so the posted list update runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Raw list of ShowcaseEntry objects from getContests; replaced on each resume and then pruned
     * in place by refreshList.
     */
    private ArrayList items = new ArrayList();
    private ContestAdapter adapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the super call so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase_list);

        Toolbar topToolBar = (Toolbar)findViewById(R.id.tabanim_toolbar);
        topToolBar.setTitle("Contest");
        topToolBar.setTitleTextColor(getResources().getColor(R.color.testColor));

        setSupportActionBar(topToolBar);
        dbHelper = new AppDatabaseDao(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        appBar = ((AppBarLayout) findViewById(R.id.appbar));
        accountCard = ((CardView) findViewById(R.id.account_top_view));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // This load is not displayed here; onResume, which runs after onCreate, reloads the list
        // and builds the adapter.
        items = dbHelper.getContests();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        items = dbHelper.getContests();
        // An empty result clears the adapter, so rows left from an earlier resume disappear.
        if(items.size()>0) {
            refreshList();
        } else {
            recyclerView.setAdapter(null);
        }
    }

    private void refreshList() {
        try {
            // Each entry is matched by its module id. With entries A, B, C where B has no module
            // rows, B is removed at index 1 and i steps back to 0, then forward to 1, so C is
            // checked next instead of being skipped.
            for (int i = 0; i <items.size() ; i++) {
                selectedGuid = ((ShowcaseEntry)items.get(i)).getModuleId();
                ArrayList newitems = dbHelper.getModulesByMid(selectedGuid);
                if(newitems.size()>0){
                    ((ShowcaseEntry)items.get(i)).setModuleValue(((ModuleItem)newitems.get(0)).getValue());
                }else{
                    items.remove(i);
                    // the next entry has moved into this index
                    i--;
                }
            }
        }catch (Exception e){
            // An exception ends the pass part way; entries after that point stay listed without
            // being checked.
            e.printStackTrace();
        }
        // The size is checked again inside the post because pruning may have emptied the list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(items.size()>0) {
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(ShowcaseListActivity.this);
                    recyclerView.setLayoutManager(mLayoutManager);
                    // A new adapter and layout manager are created on every refresh instead of
                    // notifying an existing adapter.
                    adapter = new ContestAdapter(items, ShowcaseListActivity.this);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setAdapter(null);
                }
            }
        });
    }

}
