/*
 * Lists the leads of one category named by the launch intent's "filter" extra. That string picks
 * the toolbar title and which of five AppDatabaseDao queries fills the list, and the same query is
 * used again for each scroll page and each search. The activity keeps every loaded row in leads
 * and passes it to the nested LeadsAdapter, which copies it and shows a separate visible list that
 * its LeadsFilter replaces. Pins are held in the static pinnedLeads map and in the DAO under the
 * key "4"; each bound row reads the map for its icon, and a tap updates both.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.database.AppDatabaseDao;
import model.ActionItem;

/**
 * Shows the leads for one filter type, taken from the "filter" extra, loading 20 rows at a time
 * from AppDatabaseDao as the scroll view reaches its bottom. Search narrows the rows through the
 * adapter's filter.
 */
public class MoreLeadsActivity extends AppCompatActivity {
    CardView topCardView;
    AppBarLayout appBar;
    ImageView backButton;
    ImageView searchButton;
    RecyclerViewEmptySupport leadsRecyclerView;
    EditText searchEditText;
    LeadsAdapter adapter;
    /**
     * Every row loaded so far, in load order, across all scroll pages; the empty-search branch of
     * LeadsFilter reads it directly to restore the full list.
     */
    List<ActionItem> leads = new ArrayList<>();
    /**
     * Only cleared in onCreate; the scroll listener declares its own local list of the same name
     * for each page.
     */
    List<ActionItem> tempLeads = new ArrayList<>();
    Intent launchIntent;
    private String filterType = "";
    Handler mainHandler = new Handler(Looper.getMainLooper());
    AppDatabaseDao leadStore;
    NestedScrollView scrollView;
    long oneDayMillis = 24 * 60 * 60 * 1000;
    /**
     * Row count in leads, used as the offset of the next page; after a first page of 20 the next
     * query asks for offset "20".
     */
    int loadedCount = 0;
  /**
   * Maps a lead id, as a string, to the same string; a non-null lookup means the lead is pinned.
   * Being static, it is shared by every instance of this activity.
   */
  public   static LinkedHashMap pinnedLeads=new LinkedHashMap();
    private SharedPreferences prefs;
    private String userId = "";
    /**
     * Last text typed in the search field, null until the first change; scroll paging passes it to
     * the DAO so new pages match the current search.
     */
    String searchText;
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_leads);

        prefs = getSharedPreferences("infogeon", MODE_PRIVATE);

        // Compared with each row's assigner id to print "Myself"; stays empty if no "uid" is
        // stored.
        userId = prefs.getString("uid","");

        leadStore=new AppDatabaseDao(this);


          // Reloaded on each create so pins changed on other screens show here. "4" is the same
          // value passed to insertPin and deletePin below.
          pinnedLeads= leadStore.getMyPins("4");
        //Get widget
        final Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        launchIntent = getIntent();
        // The launching intent must carry this extra, because the title chain below calls a method
        // on it directly; a value matching no branch leaves the layout's title.
        filterType = launchIntent.getStringExtra("filter");
        // Set the app bar title according to the filter
        if (filterType.equalsIgnoreCase("duefortheday")) {
            toolbar.setTitle("Leads due for the day");
        } else if (filterType.equalsIgnoreCase("duefortheweek")) {

            toolbar.setTitle("Leads due for the week");
        } else if (filterType.equalsIgnoreCase("newleads")) {

            toolbar.setTitle("New leads");
        } else if (filterType.equalsIgnoreCase("totalleads")) {
            toolbar.setTitle("Total leads");

        }else if (filterType.equalsIgnoreCase("unattendedleads")) {
            toolbar.setTitle("Unattended Leads");
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchButton = (ImageView) findViewById(R.id.search_button);
        searchEditText = (EditText) findViewById(R.id.ed_account_search);
        appBar = (AppBarLayout) findViewById(R.id.appbar);

        topCardView = (CardView) findViewById(R.id.account_top_view);
        backButton = (ImageView) findViewById(R.id.im_back_button);
        leadsRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.home_list_view);
        scrollView=(NestedScrollView) findViewById(R.id.topScroll);
        // Swaps the app bar for the search card, focuses the field, then opens the keyboard after
        // a short delay.
        searchButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                try {

                    searchEditText.requestFocus();
                    appBar.setVisibility(View.GONE);
                    topCardView.setVisibility(View.VISIBLE);
                    showSearchKeyboard();

                } catch (Exception e1) {
                    e1.printStackTrace();
                }


            }
        });
        // Clearing the text fires onTextChanged with an empty string, so the filter puts all
        // loaded rows back before the search card is hidden.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {

                    searchEditText.setText("");
                    hideSearchKeyboard();
                    topCardView.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });
        // First page: offset "0", page size "20", no search text. If the filter matches none of
        // these exact lowercase strings, leads stays the empty list it started as.
        tempLeads.clear();
          if (filterType.equals("duefortheweek")) {
            leads=   leadStore.getLeadsDueForTheWeek("0", "20","");
          }else  if (filterType.equals("duefortheday")) {
              leads=   leadStore.getLeadsDueForTheDay("0", "20","");
          }else  if (filterType.equals("totalleads")) {
              leads=   leadStore.getTotalLeads("0", "20","");
          }else  if (filterType.equals("newleads")) {
              leads=   leadStore.getNewLeads("0", "20","");
          }else  if (filterType.equals("unattendedleads")) {
              leads=   leadStore.getUnattendedLeads("0", "20","");
          }


        // If the first page brings fewer than 20 rows, the check in the scroll listener never
        // passes and no further pages load.
        loadedCount =leads.size();

        LinearLayoutManager l = new LinearLayoutManager(this);
        leadsRecyclerView.setLayoutManager(l);
       // The adapter copies leads at construction, so rows added later only show once a new
       // adapter is built, as the scroll listener does.
       adapter = new LeadsAdapter(this, R.layout.view_list_single_layout,leads);
        //This is to stop the recyclerView from refreshing just because an item in it has changed
        ((SimpleItemAnimator)leadsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) leadsRecyclerView.getItemAnimator()).setChangeDuration(0);
        adapter.hasStableIds();
        leadsRecyclerView.setAdapter(adapter);

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saved so later scroll pages are queried with the same text.
                searchText=s.toString();
               // Lowercased before filtering; the filter also lowercases each row field it
               // compares.
               adapter.getFilter().filter(s.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // Pages are loaded from the outer scroll view, not the RecyclerView, because the list
        // scrolls inside it.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // Only downward motion loads a page, so a bounce or an upward scroll at the
                    // bottom does not.
                    if (scrollY > oldScrollY) {

                        // Only loads a page once at least one full page of 20 is already loaded.
                        if (loadedCount>=20) {
                            List<ActionItem> tempLeads = new ArrayList<ActionItem>();
                           if (searchText==null){
                               searchText="";
                           }

                            // Next page starts at the current row count and uses the current
                            // search text; searchText was just set to "" if nothing has been
                            // typed.
                            if (filterType.equals("duefortheweek")) {
                               tempLeads= leadStore.getLeadsDueForTheWeek("" + loadedCount, "20","" + searchText);
                            }else  if (filterType.equals("duefortheday")) {
                                tempLeads=  leadStore.getLeadsDueForTheDay("" + loadedCount, "20","" + searchText);
                            }else  if (filterType.equals("totalleads")) {
                                tempLeads= leadStore.getTotalLeads("" + loadedCount, "20","" + searchText);
                            }else  if (filterType.equals("newleads")) {
                                tempLeads= leadStore.getNewLeads("" + loadedCount, "20","" + searchText);
                            }else  if (filterType.equals("unattendedleads")) {
                                tempLeads= leadStore.getUnattendedLeads("" + loadedCount, "20","" + searchText);
                            }


                            // Appends the new page to the shared list; an empty page leaves leads
                            // and loadedCount unchanged.
                            for (int i=0;i<tempLeads.size();i++){
                               leads.add(tempLeads.get(i));
                            }

                             LinearLayoutManager l = new LinearLayoutManager(MoreLeadsActivity.this);
                            leadsRecyclerView.setLayoutManager(l);
                             // A fresh adapter is built from the grown list and set on the view,
                             // since the old one holds its own copy of the rows.
                             adapter = new LeadsAdapter(MoreLeadsActivity.this, R.layout.view_list_single_layout,leads);
                            adapter.notifyItemRangeChanged(loadedCount,loadedCount+tempLeads.size()-1);

                            //This is to stop the recyclerView from refreshing just because an item in it has changed
                            ((SimpleItemAnimator)MoreLeadsActivity.this.leadsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                            ((SimpleItemAnimator) MoreLeadsActivity.this.leadsRecyclerView.getItemAnimator()).setChangeDuration(0);
                            adapter.hasStableIds();
                            leadsRecyclerView.setAdapter(adapter);



                            // Moves the offset forward; after a second full page it goes from 20
                            // to 40.
                            loadedCount = leads.size();
                        }
                    }
                }
            }
        });


    }

    /**
     * Back to previous
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the up arrow only triggers the back action and no other
        // menu item is handled further.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return true;
    }


    /**
     * Hides the keyboard 200 ms after the call, posted on the search field's message queue.
     */
    private void hideSearchKeyboard() {
        try {
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Runs 200 ms after the search button's requestFocus, showing the keyboard for the search
     * field.
     */
    private void showSearchKeyboard() {
        try {
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEditText, 0);
                }
            }, 200);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }





    /**
     * Holds allItems, a copy of the list it was built with, and visibleItems, which starts as that
     * same copy and is replaced by each filter result. Binding, click handling and the item count
     * all index visibleItems.
     */
    public class LeadsAdapter extends RecyclerView.Adapter implements Filterable {
        private LeadsFilter filter;
        private List allItems = new ArrayList();
        private List visibleItems;
        Context context;
        int layoutId;

        public LeadsAdapter(Context context, int fileLayoutId, List objects) {
            allItems.addAll(objects);
            this.context = context;
            this.layoutId=fileLayoutId;
            this.visibleItems = allItems;
        }


        /**
         * Holds one row's views and opens the lead's details when the row is tapped.
         */
        private class LeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CustomFontTextView nameText;
            CustomFontTextView detailsText;
            CustomFontTextView assignedByText;
            TextView initialsText;
            TextView leadIdText;
            View bottomDivider;
            ImageView pinIcon;
            public LeadViewHolder(View itemView) {
                super(itemView);



                nameText = (CustomFontTextView) itemView.findViewById(R.id.leadName);
                detailsText=(CustomFontTextView) itemView.findViewById(R.id.leadDetails);
                assignedByText=(CustomFontTextView) itemView.findViewById(R.id.assignedBy);
                initialsText=(TextView) itemView.findViewById(R.id.accountImageText);
                leadIdText=(TextView) itemView.findViewById(R.id.leadIdtv);
                bottomDivider=itemView.findViewById(R.id.bottomView);
                pinIcon = ( ImageView) itemView.findViewById(R.id.pinIcon);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Looks up the tapped row's position in visibleItems, so a filtered list opens the
                // lead actually shown.
                int leadId= ( (ActionItem) visibleItems.get(getPosition())).getLeadId();
                Intent accIntent = new Intent(MoreLeadsActivity.this, LeadDetailsActivity.class);
                // The lead id is passed as a string under "leadId".
                accIntent.putExtra("leadId", leadId + "");
                startActivity(accIntent);
            }
        }



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Always inflates the same row layout, with no parent passed in.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_single_layout, null);
            LeadViewHolder viewHolder = new LeadViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final LeadViewHolder viewHolder = (LeadViewHolder) holder;
            viewHolder.nameText.setText(((ActionItem) visibleItems.get(position)).getName());
            String[] splitName;
            // Builds the detail line from the two detail fields: "Pune" and "Sales" give "Pune,
            // Sales", only "Sales" gives "Sales", and two empty fields give "". Neither field may
            // be null, since equals is called on each.
            String detail="";
            if (((ActionItem) visibleItems.get(position)).getPrimaryDetail().equals("")){
                if (!(((ActionItem) visibleItems.get(position)).getSecondaryDetail()).equals("")){
                    detail=((ActionItem) visibleItems.get(position)).getSecondaryDetail();
                }
            }else{
                detail = detail + ((ActionItem) visibleItems.get(position)).getPrimaryDetail();
                if (!((ActionItem) visibleItems.get(position)).getSecondaryDetail().equals("")){
                    detail = detail+", "+((ActionItem) visibleItems.get(position)).getSecondaryDetail();
                }
            }

            viewHolder.detailsText.setText(detail);
            // Name is split on runs of spaces; "alpha beta gamma" gives "AB" and a single word
            // such as "delta" gives " D", with a leading space. A blank name shows no initials.
            splitName=((ActionItem) visibleItems.get(position)).getName().trim().split(" +");
            if (!(((ActionItem) visibleItems.get(position)).getName()).trim().isEmpty()){
                if (splitName.length==1){
                    viewHolder.initialsText.setText(" "+splitName[0].substring(0,1).toUpperCase());
                }else{
                    viewHolder.initialsText.setText(splitName[0].substring(0,1).toUpperCase()+splitName[1].substring(0,1).toUpperCase());
                }
            }else{
                viewHolder.initialsText.setText("");
            }

            viewHolder.leadIdText.setText(""+ ((ActionItem) visibleItems.get(position)).getLeadId());
            // Colors the initials by position: remainder 1 uses testColor, 2 uses a fixed red, and
            // 0 leaves the color as it is.
            int remainder=position%3;


            if (remainder==1){
                viewHolder.initialsText.setTextColor(getResources().getColor(R.color.testColor));
            }

            if (remainder==2){

                viewHolder.initialsText.setTextColor(Color.parseColor("#EE4035"));
            }

            // The last visible row hides its bottom divider; every other row shows it.
            if (position==visibleItems.size() -1){
                viewHolder.bottomDivider.setVisibility(View.GONE);
            }else{
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            }

            // The assigner id is turned into a string to compare with the stored "uid"; a match
            // shows "Myself", otherwise the assigner's name.
            if (String.valueOf(((ActionItem) visibleItems.get(position)).getAssignedById()).equals(userId)){
                viewHolder.assignedByText.setText("Myself");
            }else{
                viewHolder.assignedByText.setText( ((ActionItem) visibleItems.get(position)).getAssignedByName());
            }
            // Pin icon is chosen from the shared map, keyed by the lead id as a string.
            if (pinnedLeads.get(String.valueOf((( ActionItem) visibleItems.get(position)).getLeadId()))!=null){
                viewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            }else{
                viewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);

            }

            // Toggles the pin in both the map and the DAO, then sets the icon directly without
            // rebinding. The position used is the one captured when this row was bound.
            viewHolder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (pinnedLeads.get(String.valueOf((( ActionItem) visibleItems.get(position)).getLeadId()))!=null){
                        pinnedLeads.remove(String.valueOf(((ActionItem) visibleItems.get(position)).getLeadId()));
                        leadStore.deletePin(String.valueOf(((ActionItem) visibleItems.get(position)).getLeadId()),"4");
                        viewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                    }else{
                        leadStore.insertPin(String.valueOf(((ActionItem) visibleItems.get(position)).getLeadId()),"4");
                        pinnedLeads.put(String.valueOf(((ActionItem) visibleItems.get(position)).getLeadId()),String.valueOf(((ActionItem) visibleItems.get(position)).getLeadId()));
                        viewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return visibleItems.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public Filter getFilter() {
            // Created on first use and reused for every later search.
            if (filter == null) {
                filter = new LeadsFilter();
            }

            return filter;
        }

        /**
         * Turns search text into the list of rows the adapter shows.
         */
        public class LeadsFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                int i;
                // Runs on the filter's worker thread and builds the rows that publishResults
                // swaps in on the main thread.
                List rows = new ArrayList();
                FilterResults filterResults = new FilterResults();
                ArrayList temp = new ArrayList();
                // Blank or space-only text copies every loaded row from the activity's leads,
                // which restores the full list.
                if (constraint.toString().trim().length() == 0) {
                    for (i = 0; i < leads.size(); i++) {
                        rows.add(leads.get(i));
                    }
                } else {

                    // Text is split on single spaces; only the first word goes to the DAO, which
                    // returns up to 20 matches from offset 0.
                    String[] constraintWords = constraint.toString().split(" ");

                    if (filterType.equals("duefortheweek")) {
                         rows = leadStore.getLeadsDueForTheWeek("0", "20",constraintWords[0]);
                    }else if (filterType.equals("duefortheday")) {
                        rows = leadStore.getLeadsDueForTheDay("0", "20",constraintWords[0]);
                    }else  if (filterType.equals("totalleads")) {
                        rows = leadStore.getTotalLeads("0", "20",constraintWords[0]);
                    }else  if (filterType.equals("newleads")) {
                        rows = leadStore.getNewLeads("0", "20",constraintWords[0]);
                    }else  if (filterType.equals("unattendedleads")) {
                        rows = leadStore.getUnattendedLeads("0", "20",constraintWords[0]);
                    }
                    // The three flags are reassigned for each word, so after the inner loop they
                    // hold the result for the last word only. For "north star", rows are fetched
                    // by "north" and kept if "star" is in the name or either detail.
                    boolean nameMatch=false,secondaryMatch=false,primaryMatch=false;
                    for (i = 0; i < rows.size(); i++) {
                        for (int j = 0; j < constraintWords.length; j++) {
                            nameMatch = ((ActionItem) (rows.get(i))).getName().toLowerCase().contains(constraintWords[j].toLowerCase());
                            secondaryMatch = ((ActionItem) (rows.get(i))).getSecondaryDetail().toLowerCase().contains(constraintWords[j].toLowerCase());
                            primaryMatch = ((ActionItem) (rows.get(i))).getPrimaryDetail().toLowerCase().contains(constraintWords[j].toLowerCase());
                        }
                        if (nameMatch ||secondaryMatch||primaryMatch) {
                            temp.add(rows.get(i));
                        }

                    }
                    rows = temp;
                }
                filterResults.values = rows;
                filterResults.count = rows.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread: replaces visibleItems with the filtered rows and
                // redraws the whole list.
                visibleItems = (List) results.values;
                notifyDataSetChanged();
            }

            }


    }
}
