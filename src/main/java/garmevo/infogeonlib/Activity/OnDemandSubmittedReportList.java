/*
 * Lists the user's submitted form reports in an expandable list, grouped by form, on a screen with
 * a navigation drawer. onCreate builds the layout and drawer, opens the database access object,
 * then calls loadReports, which reads every submission and fills two maps keyed by group index:
 * one header submission per form and the list of that form's submissions. The adapter reads both
 * maps. The expand listener keeps one group open, and tapping a child opens the details screen for
 * that submission.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.modules.SubmittedReportListAdapter;

import garmevo.infogeonlib.R;

import app.database.AppDatabaseDao;

import java.util.LinkedHashMap;
import java.util.List;

import model.Form;
import model.FormSubmission;

public class OnDemandSubmittedReportList extends NavigationDrawerActivity {
    ExpandableListView expandableList;

    SubmittedReportListAdapter adapter;
    LinkedHashMap groupHeaders;
    LinkedHashMap groupChildren;
    List reports;
    AppDatabaseDao repository;
    /**
     * Static, so the value outlives this activity instance; -1 means no group has been expanded
     * yet.
     */
    private static int lastExpandedGroup = -1;

    private void loadReports() {
        reports = repository.getFormSubmissions("", "0", "0", "");
        groupChildren = new LinkedHashMap();
        groupHeaders = new LinkedHashMap();

        // formId starts at 0, so a submission whose form id is 0 never starts a group.
        int formId = 0;
        int key = 0;
        // One group per form: the first submission of each form id becomes the header
        for (FormSubmission item : (List<FormSubmission>) reports) {
            // A header is made whenever the form id differs from the previous submission's, so
            // submissions of one form are expected to arrive next to each other.
            if (formId != item.getFormId()) {
                try {
                    formId = item.getFormId();
                    List<Form> f = repository.getReports("0", String.valueOf(formId), "1", "");
                    if (f.size() > 0) {

                        // The form's title and description are copied onto the first submission,
                        // which then serves as the group header.
                        item.setFormTitle(f.get(0).getTitle());
                        item.setFormDescription(f.get(0).getDescription());
                        groupHeaders.put(key, item);
                        // All submissions for this form are queried again, so the header
                        // submission also appears among its own children.
                        List<FormSubmission> child = repository.getFormSubmissions("", "0", String.valueOf(formId), "");
                        groupChildren.put(key, child);
                        // key only advances when the form was found, so group keys stay contiguous
                        // (0, 1, 2…) and match the group positions the list reports.
                        key++;
                    }
                } catch (Exception e) {
                    // forms that fail to load are left out of the list
                }
            }
        }

        adapter = new SubmittedReportListAdapter(this, groupChildren, groupHeaders);
        expandableList.setAdapter(adapter);
        // The empty view is shown when no form produced a group.
        expandableList.setEmptyView(findViewById(android.R.id.empty));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_on_demand_report_done);

        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        super.setupDrawer(mDrawerLayout, (ListView) findViewById(R.id.left_drawer), 5);

        repository = new AppDatabaseDao(this);

        expandableList = (ExpandableListView) findViewById(R.id.lvExp);

        // Needs repository and expandableList assigned above, since loadReports uses both.
        loadReports();

        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves expanding and collapsing to the list's default handling.
                return false;
            }
        });

        // Keep only one group expanded at a time
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 1 open, expanding group 2 collapses group 1 and then records
                // 2.
                if (lastExpandedGroup != groupPosition) {
                    if (lastExpandedGroup != -1) {
                        expandableList.collapseGroup(lastExpandedGroup);
                    }
                }
                lastExpandedGroup = groupPosition;
            }
        });
        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int arg0) {


            }
        });
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(OnDemandSubmittedReportList.this, ReportDetailsActivity.class);
                // groupPosition is used directly as the map key, which works because keys were
                // assigned from 0 in display order.
                intent.putExtra("sid", String.valueOf(((List<FormSubmission>) groupChildren.get(groupPosition)).get(childPosition).getSubmissionId()));
                intent.putExtra("nid", String.valueOf(((List<FormSubmission>) groupChildren.get(groupPosition)).get(childPosition).getNid()));
                intent.putExtra("type", "0");
                startActivity(intent);

                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tap is passed to the drawer toggle and always reported as handled.
        drawerToggle.onOptionsItemSelected(item);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
