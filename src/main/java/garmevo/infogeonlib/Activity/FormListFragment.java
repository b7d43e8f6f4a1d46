/*
 * Shows the forms screen: a toolbar tied to the host activity's navigation drawer, a two-page tab
 * pager ("TO DO" and "DONE"), a search bar and pull-to-refresh. Search text and tab selection go
 * to the selected page through TabPagerAdapter.getFragmentAt, which calls that page's filter
 * method. Pull-to-refresh sets refreshRequested and enqueues DownloadService work when online.
 * FormDataReceiver is registered in onCreateView and unregistered in onDestroyView; it listens for
 * the form-response broadcast, stops the spinner when that flag is set and reloads the visible
 * page. Positions 0 and 1 are cast to OnDemandFormsFragment and FormsListFragment, so the page
 * order in setupViewPager must match those casts.
 */
package garmevo.infogeonlib.Activity;

import app.database.AppDatabaseDao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import util.AppUtils;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class FormListFragment extends Fragment {

    public LinkedHashMap pinnedForms = new LinkedHashMap();
    /**
     * Created in onCreateView from the host activity and used there to read group names and pins.
     */
    AppDatabaseDao formDatabase;
    RelativeLayout emptyView;
    CustomFontTextView emptyTextView, toDoButton, doneButton;
    SwipeRefreshLayout swipeRefresh;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    HashMap groupNames;
    EditText searchInput;
    ImageView backButton, searchButton;
    CardView searchCard;
    AppBarLayout appBar;
    CoordinatorLayout rootLayout;

    Tracker tracker;
    List pendingItems = new ArrayList<>();
    /**
     * Set only by a pull-to-refresh that found a network. It tells FormDataReceiver that a spinner
     * is waiting to be stopped, so broadcasts that arrive without a refresh leave the
     * SwipeRefreshLayout alone.
     */
    boolean refreshRequested = false;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private boolean firstShow = true;
    FormDataReceiver dataReceiver;
    HomePageActivity homeActivity;
    /**
     * Static, so each new instance overwrites the values that all instances share; they are read
     * from the session map under the keys "Cookie" and "token".
     */
    private static String sessionCookie, authToken;

    /**
     * Builds the whole screen on each view creation: toolbar and drawer, view lookups, broadcast
     * receiver, analytics tracker, stored session values, pager and tabs, then the search and
     * refresh listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.activity_on_demand_list, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Forms");
        toolbar.setNavigationIcon(R.drawable.drawer_shadow_new);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));

        // The host must be an AppCompatActivity for the support action bar calls, and a
        // HomePageActivity for the cast below; any other host throws ClassCastException here.
        AppCompatActivity act = ((AppCompatActivity) getActivity());
        act.setSupportActionBar(toolbar);
        act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_shadow_new);


        homeActivity = (HomePageActivity) getActivity();
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        ListView leftDrawerList = getActivity().findViewById(R.id.left_drawer);
        homeActivity.setupDrawer(drawer, leftDrawerList, HomePageActivity.bottomNavPosition);
        formDatabase = new AppDatabaseDao(getActivity());


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activity.findViewById returns null when the host layout has no drawer, so the
                // tap then does nothing instead of throwing.
                if (drawer != null) {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });


        emptyView = rootView.findViewById(R.id.empty_view);
        emptyTextView = rootView.findViewById(android.R.id.empty);
        toDoButton = rootView.findViewById(R.id.to_do_button);
        doneButton = rootView.findViewById(R.id.done_button);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        searchCard = rootView.findViewById(R.id.account_top_view);
        searchInput = rootView.findViewById(R.id.ed_account_search);
        backButton = rootView.findViewById(R.id.im_back_button);
        searchButton = rootView.findViewById(R.id.search_button);


        appBar = rootView.findViewById(R.id.appbar);
        rootLayout = rootView.findViewById(R.id.account_overview);


        IntentFilter innerFilter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_FORM_RESPONSE");
        innerFilter.addCategory(Intent.CATEGORY_DEFAULT);
        dataReceiver = new FormDataReceiver();

        // From Android 14, apps targeting it must state whether a receiver registered at runtime
        // is exported, or registration throws; older releases take the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getActivity().registerReceiver(dataReceiver, innerFilter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(dataReceiver, innerFilter);
        }

        // Obtain the shared Tracker instance.
        tracker = ((GoogleAnalyticsApplication) getActivity().getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);


        // Access the device's key-value storage.
        prefs = getActivity().getSharedPreferences("infogeon",
                Context.MODE_PRIVATE);

        prefsEditor = prefs.edit();

        HashMap<String, String> user = AppUtils.getSessionDetails(getActivity());
        sessionCookie = user.get("Cookie");
        authToken = user.get("token");

        //get forms
        groupNames = formDatabase.getUserGroupNames();
        // The argument is passed to the DAO as it stands; the returned map replaces the empty one
        // the field starts with.
        pinnedForms = formDatabase.getMyPins("3");


        swipeRefresh.setColorSchemeResources(R.color.lightblue, R.color.red, R.color.lightgreen);


        viewPager = rootView.findViewById(R.id.tabanim_viewpager);
        // Setup the Tabs with Fragments
        setupViewPager(viewPager); // ... Defined later
        // Go to the 'First' tab
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both page fragments alive, so the receiver and
        // search can reach either page without it being rebuilt.
        viewPager.setOffscreenPageLimit(2);

        tabLayout = rootView.findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Selecting or reselecting a tab passes an empty filter to that page, which resets any
        // earlier filter on it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tabLayout.getSelectedTabPosition();
                viewPager.setCurrentItem(tab.getPosition());
                // Position 0 is cast to OnDemandFormsFragment and 1 to FormsListFragment, matching
                // the addPage calls in setupViewPager; any other position falls through the
                // switch.
                Fragment fragmentToShow = pagerAdapter.getFragmentAt(tabLayout.getSelectedTabPosition());

                if (fragmentToShow != null) {
                    switch (tabPosition) {
                        case 0:
                            ((OnDemandFormsFragment) fragmentToShow).filterForms("");
                            break;
                        case 1:
                            ((FormsListFragment) fragmentToShow).filterSubmissions("");
                            break;

                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int tabPosition = tabLayout.getSelectedTabPosition();
                viewPager.setCurrentItem(tab.getPosition());
                Fragment fragmentToShow = pagerAdapter.getFragmentAt(tabLayout.getSelectedTabPosition());

                if (fragmentToShow != null) {
                    switch (tabPosition) {
                        case 0:
                            ((OnDemandFormsFragment) fragmentToShow).filterForms("");
                            break;
                        case 1:
                            ((FormsListFragment) fragmentToShow).filterSubmissions("");
                            break;

                    }
                }

            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clearing the text fires the TextWatcher below with an empty string, which
                    // restores the full list on the selected page before the search card is
                    // hidden.
                    searchInput.setText("");
                    hideKeyboard();
                    searchCard.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }

            }
        });


        // Swaps the app bar and tabs for the search card. The tabs stay hidden while searching, so
        // typed text always filters the page that was selected when the search opened.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    searchInput.requestFocus();
                    appBar.setVisibility(View.GONE);
                    searchCard.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.GONE);
                    showKeyboard();
                } catch (Exception e) {

                }

            }
        });

        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setHint("");
            }
        });


        // Each text change filters the selected page at once; typing "inv" on TO DO ends with
        // filterForms("inv"), and on DONE with filterSubmissions("inv").
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The try block also catches the exception from getFragmentAt when no tab is
                // selected, because getSelectedTabPosition then returns -1.
                try {
                    int tabPosition = tabLayout.getSelectedTabPosition();
                    Fragment fragmentToShow = pagerAdapter.getFragmentAt(tabLayout.getSelectedTabPosition());

                    if (fragmentToShow != null) {
                        switch (tabPosition) {
                            case 0:
                                ((OnDemandFormsFragment) fragmentToShow).filterForms(s.toString());
                                break;
                            case 1:
                                ((FormsListFragment) fragmentToShow).filterSubmissions(s.toString());
                                break;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }
        });


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("Swipe", "Refreshing Number");
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    Log.d("Swipe", "Refreshing online");
                    // The spinner keeps turning after this; it is stopped in
                    // FormDataReceiver.onReceive when the form-response broadcast arrives while
                    // this flag is set.
                    refreshRequested = true;

                    Intent intent = new Intent(getActivity(), DownloadService.class);
                    DownloadService.enqueueWork(getActivity(), intent);

                } else {
                    // Offline, no work is enqueued, so the spinner must be stopped here or it
                    // would keep turning with nothing to end it.
                    swipeRefresh.setEnabled(true);
                    swipeRefresh.setRefreshing(false);
                    showSnackbar("Please turn on your Wi-Fi or Mobile Data for continue.");
                }

            }
        });


        return rootView;
    }


    /**
     * Pairs with the registration in onCreateView. Each view creation registers a new receiver
     * instance, so each one must be removed when its view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (dataReceiver != null) {
            getActivity().unregisterReceiver(dataReceiver);
        }

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * The 200 ms delay lets the search card become visible and take focus before the soft keyboard
     * is asked for; showSoftInput on a view that is not yet shown may be ignored.
     */
    private void showKeyboard() {
        try {
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchInput, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Uses the child fragment manager so the page fragments belong to this fragment rather than to
     * the activity. Page order fixes the tab order and the casts made elsewhere.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        pagerAdapter.addPage(0, new OnDemandFormsFragment(), "TO DO");
        pagerAdapter.addPage(1, new FormsListFragment(), "DONE");

        viewPager.setAdapter(pagerAdapter);

    }


    /**
     * An inner class, so it reaches the fragment's swipeRefresh, tabLayout and pagerAdapter fields
     * directly.
     */
    public class FormDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("all form data fragemnt called>>>");
            if (refreshRequested) {
                swipeRefresh.setEnabled(true);
                swipeRefresh.setRefreshing(false);
            }
            // Cleared on every broadcast, so a later broadcast that was not asked for by a refresh
            // leaves the spinner alone.
            refreshRequested = false;

            try {


                // Only the page on screen is reloaded; the other page keeps its current data until
                // a broadcast arrives while it is selected.
                Fragment fragmentToShow = pagerAdapter.getFragmentAt(tabLayout.getSelectedTabPosition());

                // An instanceof check picks DONE. Any other non-null page is assumed to be TO DO;
                // a page of another type would throw ClassCastException, which the catch below
                // logs.
                if (fragmentToShow instanceof FormsListFragment) {
                    ((FormsListFragment) fragmentToShow).loadSubmissions();
                } else if (fragmentToShow != null) {
                    System.out.println("all form data fragemnt not null>>>");
                    ((OnDemandFormsFragment) fragmentToShow).loadForms();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }


    /**
     * Holds a fixed list of page fragments. instantiateItem records the instance the pager actually
     * uses, including one restored by the fragment manager, so the fields in this class point at
     * the fragments the pager shows.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        // Holds the list of Fragments to display
        private final List fragments = new ArrayList<>();
        // Holds the list of Fragment Titles
        private final List titles = new ArrayList<>();

        /**
         * Weak references to each page, keyed by position; addPage and instantiateItem refresh the
         * entry for that position.
         */
        private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();


        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * The index is used only as the key in fragmentRefs; the lists are appended in call order,
         * so calls must come in rising index order starting at 0 for positions to line up.
         */
        public void addPage(int index, Fragment frag, String title) {
            fragmentRefs.put(index, new WeakReference<>(frag));
            fragments.add(frag);
            titles.add(title);
        }

        @Override
        public int getCount() { // return the total Count of Fragments
            // Fixed at the number of addPage calls, two here.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) { // returns the Fragment at the requested position
            // Called by FragmentPagerAdapter only when no fragment for this position is already
            // held by the fragment manager.
            return (Fragment) fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Without this swap, getFragmentAt would still return the fresh instance from
            // setupViewPager after the manager restored an older one, and filter or load calls
            // would reach a fragment that has no view.
            fragments.set(position, fragment);
            fragmentRefs.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) { // returns the Title of a Tab Item
            return (CharSequence) titles.get(position);
        }


        /**
         * Reads the list directly, so a position outside 0 to getCount() - 1, including -1 when no
         * tab is selected, throws IndexOutOfBoundsException instead of returning null.
         */
        public Fragment getFragmentAt(int position){
            Fragment fragment  = (Fragment)fragments.get(position);

            if (fragment != null) {
                return fragment;
            }
            return null;
        }

    }


    /**
     * Delayed like showKeyboard so the call runs after the back button's visibility changes have
     * been posted.
     */
    private void hideKeyboard() {
        try {
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the system navigation bar height to the snackbar's bottom padding so its text clears
     * the bar. For example, a bottom padding of 0 and a bar height of 144 px give a padding of 144
     * px.
     */
    private void showSnackbar(String message) {

        Snackbar snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG);
        View snackbarLayout = snackbar.getView();
        int extraSpace = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int navigationBarHeightResourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the resource does not exist, so the extra space then
            // stays 0.
            if (navigationBarHeightResourceId > 0) {
                extraSpace = getResources().getDimensionPixelSize(navigationBarHeightResourceId);
            }
        }
        snackbarLayout.setPadding(snackbarLayout.getPaddingLeft(), snackbarLayout.getPaddingTop(), snackbarLayout.getPaddingRight(), snackbarLayout.getPaddingBottom() + extraSpace);
        snackbar.show();

    }

}
