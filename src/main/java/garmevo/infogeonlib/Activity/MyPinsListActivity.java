/*
 * Shows the user's pinned items in a searchable list and opens the matching screen when one is
 * tapped. onCreate wires up the views, loads an id-to-guid map for accounts, and starts a
 * background thread that reads the pins. That thread posts back to the main-thread handler, which
 * builds the adapter and attaches a text watcher, so each edit in the search field runs the
 * adapter's filter over the shared pins field. The search menu action swaps the app bar for a
 * search card, and the card's back arrow clears the query and swaps them back. Tapping a row
 * dispatches on the pin's type string to a channel, module, account or report screen.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.modules.ItemSpacingDecoration;
import util.AppUtils;

import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.database.AppDatabaseDao;
import model.Form;
import model.PinEntry;

public class MyPinsListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    AppDatabaseDao dataManager;
    PinsAdapter adapter;
    CardView searchCard;
    EditText searchField;
    ImageView backButton;
    AppBarLayout appBar;
    /**
     * Shared across threads: the loader thread replaces it, the menu handler checks its size, and
     * PinFilter reads it on the filter worker thread. It starts empty, so the search action does
     * nothing until loading finishes.
     */
    List pins = new ArrayList<PinEntry>();
    /**
     * Bound to the main looper, so Runnables posted from the loader thread run where views may be
     * touched.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps a pin id to an account guid. It is filled in onCreate on the main thread and read by
     * openPin for type "2" pins.
     */
    LinkedHashMap accountGuids = new LinkedHashMap<String, String>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is called after super.onBackPressed so the closing transition uses these two
        // animation resources.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_toplist_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("My Pins");
        setSupportActionBar(toolbar);

        dataManager = new AppDatabaseDao(this);

        // getSupportActionBar only returns the toolbar after setSupportActionBar above, so this
        // order is required.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        accountGuids = dataManager.getAccountGuidMap();
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        searchCard = (CardView) findViewById(R.id.account_top_view);
        searchField = (EditText) findViewById(R.id.ed_account_search);
        backButton = (ImageView) findViewById(R.id.im_back_button);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemSpacingDecoration(5));
        // Leaves search mode. The steps are wrapped so that any exception is dropped silently.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Once loadPins has attached the watcher, clearing the text fires it with an
                    // empty query, which makes the filter restore every pin.
                    searchField.setText("");
                    hideSearchKeyboard();
                    searchCard.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);

                } catch (Exception ex) {
                }
            }
        });
        // Runs last, so dataManager, the views and the map already exist when the loader thread
        // uses them.
        startLoadingPins();
    }

    private void showSearchKeyboard() {

        try {

            // The request runs 200 ms later on the UI thread, after the card's visibility change
            // and the focus request have been queued.
            searchField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(searchField, 0);
                }
            }, 200);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    private void startLoadingPins() {

        // Keeps the database read off the main thread. It is called only from onCreate, so there
        // is one loader per activity instance.
        new Thread(new Runnable() {
            public void run() {

                loadPins();
            }
        }).start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (menuItem.getItemId() == R.id.search_account) {
            // With no pins (including before loading completes) the tap is consumed but search
            // mode does not open.
            if (pins.size() > 0) {
                searchField.requestFocus();
                appBar.setVisibility(View.GONE);
                searchCard.setVisibility(View.VISIBLE);
                showSearchKeyboard();
            }

            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(menuItem);
    }

    private void loadPins() {

        try {

            // Replaces the shared list. The adapter built below copies these entries into its own
            // allItems.
            pins = dataManager.getPinnedItems("");
            System.out.println("my pins Count>>>" + pins.size());
            // Everything from here touches views, so it is posted to the main-thread handler.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (pins != null) {

                        recyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MyPinsListActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        // Built once per load. Its visible list starts with every pin.
                        adapter = new PinsAdapter(MyPinsListActivity.this, R.layout.channel_list_overview_single_layout, pins);
                        recyclerView.setAdapter(adapter);
                    }

                    // Attached only after the adapter exists, because each text change calls
                    // adapter.getFilter.
                    final TextWatcher txwatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int count, int after) {
                            // Filter.filter works asynchronously: performFiltering runs on a
                            // worker thread, and publishResults returns on the UI thread with the
                            // latest query.
                            adapter.getFilter().filter(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    searchField.addTextChangedListener(txwatcher);

                }
            });

        } catch (Exception ex) {

            ex.printStackTrace();

        }

    }

    // Pin types: "0" channel, "1" module, "2" account, "3" report
    private void openPin(PinEntry pin) {

        try {
            if (pin.getType().equals("0")) {

                Intent singleIntent = new Intent(MyPinsListActivity.this, ChannelDetailsActivity.class);
                singleIntent.putExtra("chid", pin.getId());
                startActivity(singleIntent);
            } else if (pin.getType().equals("1")) {
                Intent moduleIntent = new Intent(MyPinsListActivity.this, ModuleDocumentShowcaseActivity.class);
                moduleIntent.putExtra("mid", pin.getId());
                startActivity(moduleIntent);
            } else if (pin.getType().equals("2")) {
                // A type "2" pin opens only if the map has a guid for its id. Otherwise the tap
                // does nothing, and so does any type other than "0" to "3".
                if (accountGuids.get(pin.getId()) != null) {

                    Intent activityIntent = new Intent(MyPinsListActivity.this, AccountDetailsActivityParallaxView.class);
                    activityIntent.putExtra("guid", (String) accountGuids.get(pin.getId()));
                    startActivity(activityIntent);
                }

            } else if (pin.getType().equals("3")) {
                openReport(pin.getId());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideSearchKeyboard() {

        try {

            searchField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                }
            }, 200);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Looks up report rows for the uid and uses only the first. An empty result does nothing. The
     * row's flag picks the home page or one of two form screens, and any exception (for example a
     * non-numeric field) is swallowed, so the tap just has no effect.
     */
    private void openReport(String reportuid) {

        try {
            List fArray = dataManager.getReports2(reportuid);

            if (fArray.size() > 0) {

                Form form = (Form) fArray.get(0);

                // An order flag of "1" opens the home page with bottom_pos 3 instead of a form.
                if (form.getOrderFlag().equals("1")) {

                    Intent homeOrderIntent = new Intent(this, HomePageActivity.class);
                    homeOrderIntent.putExtra("bottom_pos", 3);
                    startActivity(homeOrderIntent);
                } else {

                    Intent formIntent;
                    // Code "0" chooses OnDemandFromActivity and any other code chooses
                    // SalesCaptureFormActivity. The same string is parsed to an int for the "code"
                    // extra below.
                    if (form.getCode().equals("0")) {

                        formIntent = new Intent(MyPinsListActivity.this, OnDemandFromActivity.class);
                    } else {

                        formIntent = new Intent(MyPinsListActivity.this, SalesCaptureFormActivity.class);
                    }

                    // String.valueOf makes these extras strings whatever the getter returns. A
                    // null object becomes the text "null".
                    formIntent.putExtra("nid", String.valueOf(form.getNid()));
                    formIntent.putExtra("rid", String.valueOf(form.getRid()));
                    formIntent.putExtra("rdid", String.valueOf(form.getRdid()));
                    formIntent.putExtra("title", String.valueOf(form.getTitle()));
                    formIntent.putExtra("gps", String.valueOf(form.getGps()));
                    formIntent.putExtra("duedate", AppUtils.getDueDate());
                    formIntent.putExtra("cust_guid", "0");
                    // Each parse throws NumberFormatException on text such as "" or "1.5" for the
                    // int fields, which lands in the empty catch. For example, a volume of "2.5"
                    // is sent as 2.5f.
                    formIntent.putExtra("code", Integer.parseInt(form.getCode()));
                    formIntent.putExtra("volume", Float.parseFloat(form.getVolume()));
                    formIntent.putExtra("revenue", Integer.parseInt(form.getRevenue()));
                    formIntent.putExtra("comment", Integer.parseInt(form.getComment()));
                    formIntent.putExtra("discount", Float.parseFloat(form.getDiscount()));
                    formIntent.putExtra("occurrence_type", 1);
                    formIntent.putExtra("account_name", "");
                    startActivity(formIntent);

                }

            }
        } catch (Exception ex) {

        }

    }

    /**
     * Lists pins in a filterable RecyclerView. The adapter shows visibleItems, which starts as
     * the same object as allItems, and the filter replaces it with a new list built from the
     * activity's pins field rather than from its own copy.
     */
    public class PinsAdapter extends RecyclerView.Adapter implements Filterable {

        Context context;
        int layoutRes;
        PinFilter filter;
        /**
         * Holds its own list of the entries passed in, so a later reassignment of the activity's
         * pins does not change it.
         */
        private List allItems = new ArrayList();
        /**
         * The list the rows are drawn from. After a filter it is the filtered list.
         */
        private List visibleItems;

        public PinsAdapter(Context context, int layoutRes, List items) {
            super();

            this.allItems.addAll(items);
            this.context = context;
            this.layoutRes = layoutRes;
            // Aliased, not copied. The filter later swaps in a new list built from pins.
            this.visibleItems=allItems;

        }

        @Override
        public Filter getFilter() {

            // Created lazily, so one PinFilter is reused for every query.
            if (filter == null) {
                filter = new PinFilter();
            }
            return filter;
        }

        @Override
        public int getItemCount() {
            // Follows visibleItems, so after a filter it equals the number of matches.
            return visibleItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

            // The cast holds because onCreateViewHolder only ever returns a PinViewHolder.
            PinViewHolder viewHolder = (PinViewHolder) holder;
            viewHolder.nameView.setText(((PinEntry) visibleItems.get(i)).getName());

            // Maps the type string to a label. An unknown type shows an empty description.
            if (((PinEntry) visibleItems.get(i)).getType().equals("0")) {
                viewHolder.descView.setText("Channel");
            } else if (((PinEntry) visibleItems.get(i)).getType().equals("2")) {
                viewHolder.descView.setText("Account");

            } else if (((PinEntry) visibleItems.get(i)).getType().equals("1")) {

                viewHolder.descView.setText("Module");
            } else if (((PinEntry) visibleItems.get(i)).getType().equals("3")) {

                viewHolder.descView.setText("Report");
            } else {
                viewHolder.descView.setText("");
            }

            // The row layout is shared with other lists, and these parts are hidden for pins.
            viewHolder.modulesView.setVisibility(View.GONE);
            viewHolder.ratingView.setVisibility(View.GONE);
            viewHolder.pinIcon.setVisibility(View.GONE);

            // The badge colour cycles by row position: 0 is orange, 1 purple, 2 pink, 3 yellow,
            // and 6 % 4 = 2 gives pink. Because the position is in visibleItems, filtering can
            // change a pin's colour.
            if (i % 4 == 0) {

                viewHolder.accountImageText.setBackgroundResource(R.drawable.ripple_account_orange_bg);
            } else if (i % 4 == 1) {

                viewHolder.accountImageText.setBackgroundResource(R.drawable.ripple_account_purple_bg);
            } else if (i % 4 == 2) {

                viewHolder.accountImageText.setBackgroundResource(R.drawable.ripple_account_pink_bg);
            } else {

                viewHolder.accountImageText.setBackgroundResource(R.drawable.ripple_account_yellow_bg);
            }

            try {

                viewHolder.accountImage.setVisibility(View.GONE);
                viewHolder.accountImageText.setVisibility(View.VISIBLE);
                // The badge shows the first character of the name. An empty name makes substring
                // throw, and the catch skips only this step.
                viewHolder.accountImageText.setText(((PinEntry) visibleItems.get(i)).getName().substring(0, 1));
            } catch (Exception ex) {

            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.channel_list_overview_single_layout, null);

            PinViewHolder customViewHolder = new PinViewHolder(view);
            return customViewHolder;
        }

        private class PinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameView;
            TextView descView;
            TextView modulesView;
            TextView ratingView;
            TextView accountImageText;
            ImageView accountImage;
            ImageView pinIcon;

            public PinViewHolder(View view) {
                super(view);

                this.nameView = (TextView) view.findViewById(R.id.channelName);
                this.descView = (TextView) view.findViewById(R.id.channelDesc);
                this.modulesView = (TextView) view.findViewById(R.id.channelModules);
                this.accountImage = (ImageView) view.findViewById(R.id.accountImage);
                this.accountImageText = (TextView) view.findViewById(R.id.accountImageText);
                this.ratingView = (TextView) view.findViewById(R.id.channelRatingIcon);
                this.pinIcon = (ImageView) view.findViewById(R.id.channelPinIcon);
                // The whole row is the click target.
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // getAdapterPosition gives NO_POSITION while a change is pending. The size check
                // also covers a filter having swapped in a shorter list before the click is
                // handled.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && position < visibleItems.size()) {
                    openPin(((PinEntry) visibleItems.get(position)));
                }
            }
        }

        public class PinFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Builds a new list, so every search starts from the full pins list.
                // This runs on the Filter's worker thread, not the main thread.
                List filtered = new ArrayList();
                System.out.println("Count search " + charSequence.toString());
                System.out.println("Count list size " + pins.size());
                FilterResults results = new FilterResults();

                // An empty query copies every pin. A non-empty query is lowercased and trimmed, so
                // "  " becomes "" and contains("") matches every name, while "ac" matches "Acme".
                if (charSequence.length() == 0) {
                    filtered.addAll(pins);
                } else {
                    String searchTerm = charSequence.toString().toLowerCase().trim();
                    // Reads the activity's shared pins field on the worker thread, not allItems.
                    for (PinEntry f : (List<PinEntry>) pins) {
                        if (f.getName().toLowerCase().contains(searchTerm)) {
                            filtered.add(f);
                        }
                    }

                }
                // The returned values list is a new list each time, never the adapter's current
                // one.
                results.values = filtered;
                results.count = filtered.size();
                return results;


            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                System.out.println("Count Number 2 " + ((List<PinEntry>) filterResults.values).size());
                // results.values is the new list. It becomes the adapter's list here, on the main
                // thread, before redrawing.
                visibleItems = (List) filterResults.values;
                // Redraws every row, which also recomputes the position-based badge colours.
                notifyDataSetChanged();

            }


        }

    }


}
