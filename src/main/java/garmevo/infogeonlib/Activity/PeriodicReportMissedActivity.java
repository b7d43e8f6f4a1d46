/*
 * Shows, in an expandable list, each report that still has groups with missed submissions, with
 * those groups as the report's children. onCreate opens the data store and runs populateList.
 * populateList loads reports and calls deleteUnwantedItems, which deletes every form whose
 * subgroup is not among the stored user groups. It then reloads the reports and, for each one,
 * asks the store for missed groups, passing the ids of that report's submissions. The two maps it
 * builds share position keys and are handed to PeriodicListAdapter. Expanding a group collapses
 * the one opened before it, and both the back key and the home button leave with a custom exit
 * animation.
 */
package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.R;

import app.modules.PeriodicListAdapter;

import app.database.AppDatabaseDao;

import model.Form;
import model.FormSubmission;
import model.UserGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;

public class PeriodicReportMissedActivity extends AppCompatActivity {
    ExpandableListView listView;
    PeriodicListAdapter adapter;
    /**
     * Position of the group that is open now, or -1 when none is open. Because the field is
     * static, a value left by an earlier instance of this screen carries over to the next one.
     */
    private static int expandedGroup = -1;
    List reports;
    /**
     * Both maps use the same keys, 0 to n-1. groupChildren maps a key to the list of missed
     * groups, and itemsByPosition maps the same key to its Form.
     */
    LinkedHashMap groupChildren, itemsByPosition;
    AppDatabaseDao dataStore;

    private void populateList() {

        // The reports must be in the field before deleteUnwantedItems runs, because that method
        // reads this list to find forms to delete.
        reports = dataStore.getReports("1", "", "", "");
     deleteUnwantedItems();//delete unwanted items(not belong to logged in user)
        //again reports
        reports = dataStore.getReports("1", "", "", "");

         groupChildren = new LinkedHashMap();
         itemsByPosition = new LinkedHashMap();

        // i advances only after a report gets a row, because continue skips i++, so the keys stay
        // gapless. Example: report A has no missed groups and report B has some, so B is stored
        // under key 0.
        int i=0;
        for (Iterator iterator = reports.iterator(); iterator.hasNext(); ) {
            Form temp = (Form) iterator.next();
            int reportId = temp.getReportId();
            List submittedThisMonth = dataStore.getFormSubmissions(String.valueOf(temp.getReportId()), "1", "", "");

            if(!submittedThisMonth.isEmpty())
            {
                // Collects the report's submission ids as strings, which is the form
                // getMissedGroups takes.
                String submissionIds[] =new String[submittedThisMonth.size()];
                for(int z=0; z < submittedThisMonth.size(); z++)
                {
                    FormSubmission submit =(FormSubmission)submittedThisMonth.get(z);
                    submissionIds[z]=String.valueOf(submit.getSubmissionId());
                }
                // A report with no missed groups is skipped and gets no row.
                List groups = dataStore.getMissedGroups("1", String.valueOf(reportId),submissionIds);
                if(groups.isEmpty())
                    continue;
                else
                {
                    itemsByPosition.put(i,temp);
                    groupChildren.put(i, groups);
                }
            }
            else//report not submitted
            {
                // With no submissions, an empty id array is passed, so the query has no submission
                // ids to consider.
                List groups = dataStore.getMissedGroups("1", String.valueOf(reportId),new String[0]);
                if(groups.isEmpty())
                    continue;
                else {
                    itemsByPosition.put(i, temp);
                    groupChildren.put(i, groups);
                }
            }
            i++;

        }

        adapter = new PeriodicListAdapter(this, groupChildren,itemsByPosition);

        // setting list adapter
        listView.setAdapter(adapter);

        // The empty view is shown when no report got a row.
        listView.setEmptyView(findViewById(android.R.id.empty));
    }

    void deleteUnwantedItems()
    {
        // 1. get the user group list from user group table
        List<UserGroup> userGroupList =dataStore.getUserGroups(-1);
        // Group ids are stored as text, and contains compares each form's subgroup id against them
        // with equals.
        ArrayList groupIds= new ArrayList();
        // TreeSet drops repeated item ids, so each form is listed for deletion once, in sorted
        // order.
        TreeSet itemIds= new TreeSet();
        for(int i=0; i < userGroupList.size(); i++)
        {
            UserGroup group=userGroupList.get(i);
            groupIds.add(String.valueOf(group.getGroupId()));
            System.out.println("user group id>>+"+group.getGroupId());
        }
        //2. loop through reports list and get the subgroup assigned
        for(int j=0; j< reports.size();j++)
        {
            Form form=(Form)reports.get(j);
            if(groupIds.contains(form.getSubgroupId()))
            {
                continue;
            }
            else {
                //3. subgroup assigned not present in the user group list, mark the item for deletion
                itemIds.add(form.getItemId());
                System.out.println("items to delete>>+"+form.getSubgroupId());
            }
        }
        // The delete call is skipped entirely when every form's subgroup matched a user group.
        if(!itemIds.isEmpty())
        {
            dataStore.deleteForms(itemIds);
            System.out.println("there is some items to delete");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An enter animation of 0 means only this screen's exit is animated.
        overridePendingTransition(0, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodic_report_missed_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        dataStore= new AppDatabaseDao(this);

        listView = (ExpandableListView) findViewById(R.id.lvExp);
        populateList();

        // Listview Group click listener
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false lets the list expand or collapse the group itself.
                return false;
            }
        });

        // Listview Group expanded listener, keeps only one group expanded
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // The previous group is collapsed only when one was open and it is not the group
                // being expanded.
                if (expandedGroup != groupPosition && expandedGroup != -1) {
                    listView.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
            }
        });

        // Listview Group collasped listener
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // Listview on child click listener
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returning false means the click is not consumed here.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding any items, so the menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home button has an action; every other item still returns true, marking it as
        // handled.
        switch (id) {
            case android.R.id.home:
                // Do navigation here
                onBackPressed();
                break;

        }
        return true;
    }
}
