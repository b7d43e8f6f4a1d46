/*
 * Shows a two-tab summary of one report form: a graph tab and a responses tab, both built from the
 * node id, revision id and customer id in the launching intent. The tabs are paged by a ViewPager
 * that is linked to a TabLayout. Both the up arrow and the back button leave with a custom slide
 * animation.
 */
package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import garmevo.infogeonlib.R;

import com.google.android.material.tabs.TabLayout;

import app.modules.FormFieldsSummaryFragment;
import app.modules.SummaryGraphFragment;
import app.modules.TabPagerAdapter;

public class ReportFormOverallSummaryActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed so the finishing activity slides out
        // with these animations instead of the default ones.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodic_report_done);

        Bundle extras = getIntent().getExtras();
        // getExtras() is used without a null check, so the launching intent must carry extras,
        // including nid and name.
        int nodeId = extras.getInt("nid");
        String name = extras.getString("name");
        String customerId = extras.getString("customer_id", "");
        // rid arrives as a string; when it is missing or not an integer, parseInt throws and
        // revisionId stays 0. For example "12" gives 12, while null or "" gives 0.
        int revisionId = 0;
        try {
            revisionId = Integer.parseInt(extras.getString("rid"));
        } catch (NumberFormatException e) {
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fragments are added in the order the tabs should appear: the summary graph first, then
        // the responses.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new SummaryGraphFragment(nodeId, revisionId, customerId), getString(R.string.summary));
        pagerAdapter.addFragment(new FormFieldsSummaryFragment(nodeId, revisionId, name, customerId), getString(R.string.responses));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true marks the up press as handled, so the default menu handling does not
            // also run.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
