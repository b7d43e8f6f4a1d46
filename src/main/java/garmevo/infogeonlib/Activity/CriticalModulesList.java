/*
 * Lists the modules from getCriticalModules under the pending-modules title. The list is reloaded
 * from the database on every resume, so changes made on other screens show up when the user
 * returns. Tapping a row opens ModuleDocumentShowcaseActivity, passing the row's getColumn1 value
 * as "mid". Both back and the toolbar up arrow leave with the same slide animation.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.database.AppDatabaseDao;
import model.ModuleItem;

public class CriticalModulesList extends AppCompatActivity {

    AppDatabaseDao moduleDataStore;
    ListView moduleListView;
    /**
     * This raw list holds ModuleItem objects. The click listener and getView both read it by
     * position, so it must stay the same list the current adapter was built with.
     */
    ArrayList criticalModules = new ArrayList();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set right after finishing so that it replaces the default closing
        // animation.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_critical_modules_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.pending_modules));
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        moduleDataStore = new AppDatabaseDao(this);
        moduleListView = (ListView) findViewById(R.id.critical_mod_list_view);
        moduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CriticalModulesList.this, ModuleDocumentShowcaseActivity.class);
                // The position indexes criticalModules directly. This works because onResume
                // always sets a new adapter over the list it has just assigned.
                intent.putExtra("mid", ((ModuleItem) criticalModules.get(position)).getColumn1());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload happens in onResume rather than onCreate, so the list is fresh after coming
        // back from the showcase screen. A new adapter is needed because the field now points to a
        // different list than the old adapter holds.
        criticalModules = moduleDataStore.getCriticalModules();
        moduleListView.setAdapter(new ModuleAdapter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class ModuleAdapter extends ArrayAdapter {

        ModuleAdapter() {
            // The list passed to the superclass gives the row count, and getView reads rows from
            // the field. Both are the same object while this adapter is in use.
            super(CriticalModulesList.this, R.layout.modules_details_single_layout, criticalModules);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row layout is inflated only when the ListView has no recycled view to offer.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.modules_details_single_layout, parent, false);
            }
            ModuleItem module = (ModuleItem) criticalModules.get(position);
            ((TextView) convertView.findViewById(R.id.channelName)).setText(module.getColumn3());
            ((TextView) convertView.findViewById(R.id.channelDesc)).setText(module.getColumn4());
            // Glide shows the default channel image while the image from column 9 loads.
            Glide.with(CriticalModulesList.this).load(module.getColumn9()).placeholder(R.drawable.channels_default_image)
                    .into((ImageView) convertView.findViewById(R.id.accountImage));
            return convertView;
        }
    }
}
