/*
 * Shows a searchable list of user groups and records the one the user taps for ProfileActivityTab.
 * onCreate loads the groups through AppDatabaseDao, keeps those with parent id 0 or named "All",
 * and hands that list to a GroupAdapter. Typing in the search field runs the first adapter's
 * GroupFilter over that kept list, and each result replaces the RecyclerView's adapter with a
 * fresh GroupAdapter. getItemCount and onBindViewHolder read the activity-wide filteredGroups
 * field, which every GroupAdapter constructor repoints, so the most recently built adapter decides
 * what bound rows show. A tap writes the row's id and name into ProfileActivityTab's static fields
 * and closes the activity.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabaseDao;
import model.UserGroup;

public class ProfileGroupSelectActivity extends AppCompatActivity  {

    RecyclerView recyclerView;

    GroupAdapter adapter;

    /**
     * Built with this activity as its context; getUserGroups(-1) is the only query made, once in
     * onCreate.
     */
    AppDatabaseDao groupSource;
    /**
     * groups holds the kept top-level and "All" groups; every filter pass searches it, and a tap
     * resets the view to it. groupList is the full query result and is read only in onCreate.
     */
    private List<UserGroup> groups =new ArrayList<>();
    private List<UserGroup> groupList =new ArrayList<>();
    /**
     * The adapter reads this list. Each GroupAdapter constructor points it at that
     * adapter's own copied list. getItemCount and onBindViewHolder read this field, not items.
     */
    private List<UserGroup> filteredGroups =new ArrayList<>();

    CustomFontEditTextView searchEditText;
    ImageView backButton, searchButton;
    AppBarLayout appBar;
    CardView topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_group_select);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);


        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Groups");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        backButton= (ImageView)findViewById(R.id.im_back_button);
        searchButton= (ImageView)findViewById(R.id.search_button);

        searchEditText= (CustomFontEditTextView)findViewById(R.id.ed_account_search);

        appBar= (AppBarLayout) findViewById(R.id.appbar);
        topView = (CardView)findViewById(R.id.account_top_view);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        groupSource =new AppDatabaseDao(this);


        groupList=groupSource.getUserGroups(-1);
        // only top-level groups and the "All" group are offered
        for(int i=0;i<groupList.size();i++){
            // Example: a group with parent id 5 named "All" is kept by the name test, while one
            // with parent id 5 named "Sales" is dropped. The name test ignores case, so "ALL" is
            // kept too.
            if(groupList.get(i).getParentId()==0 || groupList.get(i).getName().equalsIgnoreCase("All"))
                groups.add(groupList.get(i));
        }
        // The adapter copies groups into its own list and points filteredGroups at that copy.
        adapter = new GroupAdapter(this, R.layout.group_cell, groups);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Search mode hides the app bar and shows the search card in its place; the
                    // keyboard opens after a delay, see showKeyboard. Any exception here is
                    // swallowed.
                    searchEditText.requestFocus();
                    appBar.setVisibility(View.GONE);
                    topView.setVisibility(View.VISIBLE);
                    showKeyboard();


                } catch (Exception e) {

                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Clearing the text fires onTextChanged with an empty string, so the filter
                    // restores the full groups list before the search card is hidden.
                    searchEditText.setText("");
                    hideKeyboard();
                    topView.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Runs on every keystroke through the filter of the activity's adapter field,
                // whose publishResults installs a new adapter. Filter does the matching off the UI
                // thread and calls publishResults back on it.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's Up arrow does something, acting like Back; returning true marks every
        // item as handled.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    /**
     * The request is posted 200 ms later through the search field's handler, so it runs on the UI
     * thread after the focus and visibility changes the search button made.
     */
    private void showKeyboard() {
        try {
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(searchEditText, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // hide keyboard after a short delay
    private void hideKeyboard() {
        try {
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Needs the field's window token; a GONE view stays attached, so the token is
                    // still available after the search card is hidden.
                    keyboard.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each instance holds its own copy of the list it was given and one lazily built GroupFilter,
     * but draws its rows from the shared filteredGroups.
     */
    public class GroupAdapter extends RecyclerView.Adapter implements Filterable {

        private GroupFilter filter;
        private ArrayList<UserGroup> items;
        Context context;
        int layoutRes;

        public GroupAdapter(Context context, int viewId, List<UserGroup> data) {
            items=new ArrayList<>();
            items.addAll(data);
            this.context = context;
            this.layoutRes = viewId;
            // The filter builds a new list, so items is a copy. The list passed in,
            // such as groups, is not changed by filtering.
            filteredGroups = items;
        }


        @Override
        public Filter getFilter() {
            // One GroupFilter per adapter, reused on later calls; the text watcher goes through
            // the activity's adapter field, so that adapter's filter serves the keystrokes.
            if (filter == null)
                filter = new GroupFilter();
            return filter;
        }

        public class GroupFilter extends Filter {
            private GroupAdapter adapter;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = null;
                List<UserGroup> matches = new ArrayList<>();
                result = new FilterResults();
                // Length is checked before trimming, so a query of only spaces goes to the else
                // branch: " " trims to "", splits into one empty token, and since every name
                // contains "", every group matches.
                if (constraint.length() == 0) {
                    matches.addAll(groups);
                } else {
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    boolean found;
                    // Tokens are split on single spaces, so "north  east" with two spaces gives
                    // "north", "", "east"; the empty token matches any name and does not narrow
                    // the result. Names are lowercased as well, so matching ignores case.
                    String[] tokens = filterPattern.split(" ");
                    // a group matches only if its name contains every search word
                    for (UserGroup group : groups) {
                        found = false;
                        // Example: the query "sa te" matches "Sales Team", because both tokens
                        // occur in "sales team", but not "Sales", where "te" is missing and the
                        // loop breaks with found false.
                        for (String token : tokens) {
                            if (group.getName().toLowerCase().contains(token)) {
                                found = true;
                                continue;
                            } else {
                                found = false;
                                break;
                            }
                        }

                        if (found) {
                            matches.add(group);
                        }
                    }
                }
                result.values = matches;
                result.count = matches.size();
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults
                    results) {
                // This assigns the filter's own adapter field, not the activity's. The activity
                // keeps its first adapter, and later keystrokes reuse this same GroupFilter. The
                // new adapter copies the results and repoints the shared field at that copy.
                adapter = new GroupAdapter(ProfileGroupSelectActivity.this, R.layout.group_cell, (List<UserGroup>) results.values);
                // Each pass attaches a new layout manager along with the new adapter, so the list
                // is laid out afresh from its first row.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ProfileGroupSelectActivity.this);
                recyclerView.setLayoutManager(linearLayoutManager);

                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        }


        @Override
        public int getItemCount() {
            // Counts the list that the latest-built adapter copied, which may be a filter result
            // rather than this adapter's own items.
            return filteredGroups.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.nameView.setText(filteredGroups.get(position).getName());

            // The id is turned into a string to compare with the static selection; a group with id
            // 12 shows the check icon only when selectedGroupId is "12". Recycled rows need the
            // GONE branch, or a reused cell would keep a stale check.
            if(String.valueOf(filteredGroups.get(position).getId()).equals(ProfileActivityTab.selectedGroupId)) {
                groupViewHolder.selectIcon.setVisibility(View.VISIBLE);

            } else {
                groupViewHolder.selectIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout_ attributes on the cell's root element are
            // not applied.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_cell,null);
            return new GroupViewHolder(itemView);
        }

        private class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private CustomFontTextView nameView;
            ImageView selectIcon;
            View divider;



            public GroupViewHolder(View itemView) {
                super(itemView);

                nameView = (CustomFontTextView) itemView.findViewById(R.id.groupName);
                selectIcon = (ImageView) itemView.findViewById(R.id.selectIcon);
                divider = (View) itemView.findViewById(R.id.divider);
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // The icon is shown at once, but the activity finishes right after.
                selectIcon.setVisibility(View.VISIBLE);

                // Both reads use filteredGroups before the new GroupAdapter below is built,
                // because that constructor repoints the field at a copy of groups, where the same
                // position can name another group. Example: after filtering to "Sales Team" it
                // sits at position 0, while in the full list position 0 may hold a different
                // group.
                ProfileActivityTab.selectedGroupId=filteredGroups.get(getPosition()).getId()+"";
                ProfileActivityTab.selectedGroupFilter=filteredGroups.get(getPosition()).getName()+"";

                // Replaces the activity's adapter field, not a filter's, with one over the full
                // groups list just before finish().
                adapter = new GroupAdapter(ProfileGroupSelectActivity.this, R.layout.group_cell, groups);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ProfileGroupSelectActivity.this);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(adapter);
                finish();



            }
        }

    }
}
