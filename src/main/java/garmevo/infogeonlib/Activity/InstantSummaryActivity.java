/*
 * Shows a tabbed summary screen for one instant report. onCreate reads the launch Intent extras
 * and keeps several of them in static fields. It converts the report date into millisecond
 * strings, then builds the toolbar and a ViewPager whose tabs depend on three flag extras.
 * setupViewPager has to run after those flags are read, and the TabLayout is linked last so it
 * picks up the adapter's titles. Back navigation, by the system button or the toolbar home arrow,
 * plays a custom slide animation.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.modules.InstantAlertFragment;
import app.modules.InstantExceptionFragment;
import app.modules.InstantSummaryDetailFragment;

import util.AppUtils;

import garmevo.infogeonlib.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class InstantSummaryActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    String instantAlert = "", exception = "", instantSummary = "", instantDate = "";
    /**
     * Static, so these values outlive this instance and are replaced on each new launch of the
     * screen.
     */
    public static String dateMillis = "", timeMillis = "";
    public static String summaryData, discussionToken, alertId, muteStatus, exceptionTime, lastDate = "";

    /**
     * A tab is added only when its flag is exactly "0", in the order Alerts, Not Submitted,
     * Summary. With flags "0", "1", "0" the pager has two tabs, Alerts and Summary, and with no
     * flag equal to "0" the pager is empty.
     */
    private void setupViewPager(ViewPager viewPager) {
        SummaryPagerAdapter adapter = new SummaryPagerAdapter(getSupportFragmentManager());
        if(instantAlert.equals("0"))
            adapter.addFragment(new InstantAlertFragment(), "Alerts");
        if(exception.equals("0"))
            adapter.addFragment(new InstantExceptionFragment(), "Not Submitted");
        if(instantSummary.equals("0"))
            adapter.addFragment(new InstantSummaryDetailFragment(), "Summary");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the finish started by super, replacing the default exit transition with these
        // two animations.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instant_summary_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Intent intent  = getIntent();
        String pageTitle = intent.getStringExtra("title");
        instantAlert = intent.getStringExtra("instant_alert");
        exception = intent.getStringExtra("exception");
        instantSummary = intent.getStringExtra("instant_summary");
        instantDate = intent.getStringExtra("instant_date");
        summaryData = intent.getStringExtra("summary_data");
        discussionToken = intent.getStringExtra("discussion_token");
        alertId = intent.getStringExtra("alertid");
        muteStatus = intent.getStringExtra("mutestatus");
        exceptionTime = intent.getStringExtra("exception_time");
        // Both millisecond values come from the same instant_date string, converted by the
        // AppUtils helpers.
        long dateInLong = AppUtils.getDateInMillis(instantDate);
        long timeInLong = AppUtils.getTimeInMillis(instantDate);
        dateMillis = String.valueOf(dateInLong);
        timeMillis = String.valueOf(timeInLong);
        lastDate = intent.getStringExtra("last_date");


        // Titles over 15 characters keep their first 14 plus "...", so a 20-character title is
        // shown as 17 characters.
        if(pageTitle.length() > 15)
            pageTitle = pageTitle.substring(0, 14) + "...";

          //Displaying the shortened page title and the date as the toolbar title.
        toolbar.setTitle(pageTitle +" - "+instantDate);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Linked after the adapter is set, so the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item, so no item falls through to the superclass handling.
        return true;
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * one always matches index i in the other, and getItem and getPageTitle rely on that.
     */
    class SummaryPagerAdapter extends FragmentPagerAdapter {
        private final List fragments = new ArrayList();
        private final List titles = new ArrayList();

        public SummaryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) titles.get(position);
        }
    }

}
