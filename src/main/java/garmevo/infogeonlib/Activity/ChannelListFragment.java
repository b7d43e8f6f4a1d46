/*
 * Shows the channels stored in the local database as a swipeable pager of large cards above a
 * searchable list, where each row can be pinned. startLoading shows the spinner and reads the
 * database on a worker thread, then loadChannels posts back to the main thread to refill the
 * shared channels list and rebuild both adapters over it. Typing in the search box filters the
 * list adapter, which rewrites that shared list in place, and the pager is hidden while the text
 * is non-empty. A swipe refresh starts DownloadContentService, and each broadcast on the
 * channel-response action reloads from the database. The receiver is registered in onCreateView
 * and unregistered in onDestroyView, and pins live in a static map mirrored to the database.
 */
package garmevo.infogeonlib.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.database.AppDatabaseDao;
import model.ChannelItem;
import util.AppUtils;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The host must be a HomePageActivity, which is also used as a NavigationDrawerActivity, and must
 * contain drawer_layout and left_drawer. onCreateView casts the host and looks these views up
 * without checking first.
 */
public class ChannelListFragment extends Fragment {
    /**
     * Static, so every onCreateView overwrites the values for all instances. They are read from
     * the "Cookie" and "token" entries of AppUtils.getAuthHeaders.
     */
    private static String cookie, authToken;
    /**
     * Maps a channel id to that same id. A row counts as pinned whenever the lookup by its id is
     * non-null. The map is replaced from the database in onCreateView and updated in place by the
     * pin toggle in ChannelListAdapter.
     */
    public static LinkedHashMap pinnedChannels = new LinkedHashMap();
    /**
     * Public flag that is read and cleared in setMenuVisibility. Setting it to true asks for one
     * full list refresh the next time this fragment becomes visible.
     */
    public static boolean dataChanged = false;
    /**
     * Row index recorded by openChannel, with -1 meaning no row is waiting to be redrawn. onResume
     * rebinds that row once and then resets this to -1.
     */
    private static int clickedPosition = -1;
    ViewPager2 viewPager;
    ChannelDataReceiver dataReceiver;
    /**
     * Card margins for list rows. The first row gets none, and every later row gets a 3 px top
     * margin, which leaves a small gap between cards.
     */
    LinearLayout.LayoutParams firstItemParams, otherItemParams;
    RecyclerViewEmptySupport mChannelsList;
    EditText etSearchText;
    ChannelListAdapter mChannelListAdapter;
    ImageView back, searchIcon;
    ActionBar actionBar;
    CardView topCard;
    AppDatabaseDao channelDatabase;
    SwipeRefreshLayout swiperefresh;
    Tracker tracker;
    SharedPreferences.Editor sharedPreferencesEditor;
    RelativeLayout accountOverView;
    CustomFontTextView empty;
    Toolbar toolbar;
    RelativeLayout mEmptyView;
    AppCompatActivity activity;
    AppBarLayout appBar;
    ProgressBar progressBar;
    /**
     * This single list object is handed to ChannelTopAdapter and becomes
     * ChannelListAdapter.visibleChannels. Refilling it in loadChannels or in a filter result
     * therefore changes what both views show. It is only changed on the main thread.
     */
    List channels = new ArrayList();
    private SharedPreferences sharedPreferences;

    /**
     * Bound to the main looper, so loadChannels can run its view updates from the worker thread
     * that startLoading starts.
     */
    Handler threadHandler = new Handler(Looper.getMainLooper());

    LinkedHashMap temp = new LinkedHashMap();
    int selectedIndex = 0;
    private int currentIndex = 0;
    int previousIndex = 0;
    String query = "";
    List searchChannelList = new ArrayList();
    int[] drawables = new int[]{R.drawable.user_camera, R.drawable.user_default, R.drawable.user_gallery};
    // set when a swipe refresh started a download, so the receiver stops the spinner
    private boolean refreshPending = false;
    /**
     * Sends SearchView text to the list filter. Before loadChannels has built mChannelListAdapter,
     * the call throws and the exception is swallowed, so the text is simply not applied.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
            try {
                mChannelListAdapter.getFilter().filter(s);
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.channel_list_overview_fragment_layout, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Channels");
        toolbar.setNavigationIcon(R.drawable.drawer_shadow_new);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));

        // This is read before setSupportActionBar below, so it holds the activity's previous
        // action bar and not the one built from this fragment's toolbar.
        actionBar = ((HomePageActivity) getActivity()).getSupportActionBar();

        mEmptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        viewPager = view.findViewById(R.id.viewPager);

        firstItemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        firstItemParams.setMargins(0, 0, 0, 0);
        otherItemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        otherItemParams.setMargins(0, 3, 0, 0);
        NavigationDrawerActivity navigationActivity = (HomePageActivity) this.getActivity();
        final DrawerLayout drawerLayout = (DrawerLayout) this.getActivity().findViewById(R.id.drawer_layout);
        activity = (AppCompatActivity) getActivity();
        // Makes this fragment's toolbar the activity's action bar. Its up indicator uses the
        // drawer icon, and the navigation click below opens the drawer instead of going up.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_shadow_new);

        navigationActivity.setupDrawer(drawerLayout, (ListView) getActivity().findViewById(R.id.left_drawer), 0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is looked up in the activity, and the null check skips the click when
                // the layout has no drawer_layout.
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        channelDatabase = new AppDatabaseDao(getActivity());
        // Pins are stored under the key "0". The pin toggle in ChannelListAdapter inserts and
        // deletes with the same key, so the pins read here match what the user last set.
        pinnedChannels = channelDatabase.getMyPins("0");

        empty = (CustomFontTextView) view.findViewById(android.R.id.empty);


        accountOverView = (RelativeLayout) view.findViewById(R.id.account_overview);
        tracker = ((GoogleAnalyticsApplication) getActivity().getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        sharedPreferences = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        HashMap sessionHeaders = AppUtils.getAuthHeaders(getActivity());
        this.cookie = ((String) sessionHeaders.get("Cookie"));
        this.authToken = ((String) sessionHeaders.get("token"));
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swiperefresh.setColorSchemeResources(R.color.lightblue, R.color.red, R.color.lightgreen);

        topCard = (CardView) view.findViewById(R.id.account_top_view);

        mChannelsList = (RecyclerViewEmptySupport) view.findViewById(R.id.accounts_list_view);
        mChannelsList.setItemAnimator(new DefaultItemAnimator());
        mChannelsList.setNestedScrollingEnabled(false);
        // A vertical, non-reversed layout. The custom WrapContentLinearLayoutManager is used in
        // place of the stock LinearLayoutManager.
        mChannelsList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mChannelsList.setFocusable(false);

        etSearchText = (EditText) view.findViewById(R.id.ed_account_search);
        back = (ImageView) view.findViewById(R.id.im_back_button);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        searchIcon = (ImageView) view.findViewById(R.id.search_button);
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);

        // Listens for the channel-response action in the default category. Android 13 (API 33)
        // added the export flag to registerReceiver, so the three-argument form is used only from
        // that version on.
        IntentFilter intentFilter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_CHANNEL_RESPONSE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        dataReceiver = new ChannelDataReceiver();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(dataReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(dataReceiver, intentFilter);
        }

        // Closes search mode. Clearing the text fires the TextWatcher with an empty string, which
        // shows the pager again and refilters to the full list. The keyboard is then hidden and
        // the app bar takes the search card's place.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    etSearchText.setText("");
                    hideSearchKeyboard();
                    topCard.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });

        // Search opens only when the shared channels list has at least one item. The app bar is
        // hidden and the search card is shown in its place, with the keyboard raised after focus
        // moves to the box.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (channels.size() > 0) {
                        etSearchText.requestFocus();
                        appBar.setVisibility(View.GONE);
                        topCard.setVisibility(View.VISIBLE);
                        showSearchKeyboard();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Runs after every view above has been found, because the update that loadChannels posts
        // reads them.
        startLoading();

        // Clears the hint as soon as the box is tapped, so the placeholder text does not sit
        // beside the typed query.
        etSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearchText.setHint("");
            }
        });


        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // With a network, this sets refreshPending and starts a download of channels,
                // modules, module docs, quizzes, polls and HTML. The spinner keeps running until
                // ChannelDataReceiver sees the next broadcast. Without a network, the spinner is
                // stopped at once and a snackbar explains why.
                Log.d("Swipe", "Refreshing Number");
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    refreshPending = true;
                    Intent intent1 = new Intent(getActivity(), DownloadContentService.class);
                    intent1.putExtra("channel", true);
                    intent1.putExtra("module", true);
                    intent1.putExtra("module_docs", true);
                    intent1.putExtra("Quiz", true);
                    intent1.putExtra("Poll", true);
                    intent1.putExtra("HTML", true);
                    DownloadContentService.startWork(getActivity(), intent1);
                } else {
                    swiperefresh.setEnabled(true);
                    swiperefresh.setRefreshing(false);
                    showMessage("Please turn on your Wi-Fi or Mobile Data for continue.");
                }

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(dataReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mChannelListAdapter != null && clickedPosition != -1) {
            mChannelListAdapter.notifyItemChanged(clickedPosition);
            clickedPosition = -1;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (swiperefresh.isRefreshing()) {
                swiperefresh.setEnabled(true);
                swiperefresh.setRefreshing(false);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            try {
                if (mChannelListAdapter != null) {
                    if (dataChanged) {
                        dataChanged = false;
                        mChannelListAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Runs on the worker thread from startLoading. It reads every row that getChannels returns for
     * two empty arguments, then posts the list and view rebuild to the main thread. Any exception,
     * including one from the database, is printed and leaves the current list unchanged.
     */
    private void loadChannels() {
        try {
            List storedChannels = this.channelDatabase.getChannels("", "");
            System.out.println("Count>>>" + storedChannels.size());

            // Each element is cast to ChannelItem while it is copied. A stored entry of another
            // type throws here and is caught below, before anything is posted.
            final List loadedChannels = new ArrayList();
            for (int i = 0; i < storedChannels.size(); i++) {
                loadedChannels.add((ChannelItem) storedChannels.get(i));
            }
            System.out.println("Count channel new>>>" + loadedChannels.size());
            // List and view updates are posted to the main looper, because this method runs on the
            // worker thread started by startLoading.
            threadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Refills the existing list in place instead of replacing it, because the
                    // adapters and the search handlers hold this same object.
                    channels.clear();
                    channels.addAll(loadedChannels);

                    // The fragment may have been detached while the worker ran. In that case no
                    // view is touched.
                    if (getActivity() != null) {
                        // When channels exist, an empty list can only come from a search, so the
                        // empty text is changed to a no-match message.
                        if (channels.size() > 0)
                            empty.setText("No match found.");

                        // A new pager adapter is built on each load and is given the shared
                        // channels list.
                        viewPager.setAdapter(new ChannelTopAdapter(channels));
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        // The old adapter is detached before the new one is built over the
                        // refreshed list.
                        mChannelsList.setAdapter(null);
                        if (channels != null && getActivity() != null) {
                            mChannelListAdapter = new ChannelListAdapter(getActivity(), R.layout.channel_list_overview_single_layout, channels);
                            mChannelsList.setAdapter(mChannelListAdapter);
                        }

                        mChannelsList.setEmptyView(mEmptyView);
                        // With no channels, the empty view replaces the pager. With one or more,
                        // the pager is shown and the empty view is hidden.
                        if (channels.size() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.GONE);
                        }

                        // A new watcher is added to the box on each load. It hides the pager while
                        // any text is present and passes every change to the list filter. An
                        // exception from the filter is swallowed.
                        etSearchText.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
                                // When user changed the Text

                                try {

                                    if (charSequence.toString().isEmpty()) {
                                        viewPager.setVisibility(View.VISIBLE);
                                    } else {
                                        viewPager.setVisibility(View.GONE);
                                    }

                                    mChannelListAdapter.getFilter().filter(charSequence);

                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence arg0, int arg1,
                                                          int arg2, int arg3) {

                            }

                            @Override
                            public void afterTextChanged(Editable arg0) {
                            }
                        });

                        // With nothing to search, the search box is hidden.
                        if (channels.size() == 0)
                            etSearchText.setVisibility(View.GONE);
                        else
                            etSearchText.setVisibility(View.VISIBLE);
                        // The spinner shown by startLoading is hidden here, after both adapters
                        // are in place.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the keyboard 200 ms later, which gives the newly visible search box time to take focus
     * before showSoftInput is called.
     */
    private void showSearchKeyboard() {
        try {
            etSearchText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etSearchText, 0);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the spinner on the calling thread and then does the database read on a new thread. It
     * is called from onCreateView and from every ChannelDataReceiver broadcast, so each call
     * starts its own load.
     */
    private void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadChannels();
            }
        }).start();
    }

    /**
     * Records the position for onResume and then opens ChannelDetailsActivity with the channel's
     * id, name and description. Any exception is printed and the screen stays as it is.
     */
    private void openChannel(final ChannelItem channel, int position, ImageView view) {
        try {
            clickedPosition = position;

            Intent channelDetailsIntent = new Intent(getActivity(), ChannelDetailsActivity.class);
            channelDetailsIntent.putExtra("chid", channel.getChannelId());
            channelDetailsIntent.putExtra("channel_name", channel.getName());
            channelDetailsIntent.putExtra("channel_desc", channel.getDescription());
            startActivity(channelDetailsIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard after the same 200 ms delay that showSearchKeyboard uses, using the
     * search box's window token.
     */
    private void hideSearchKeyboard() {
        try {
            etSearchText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchText.getWindowToken(), 0);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a long snackbar anchored on accountOverView.
     */
    private void showMessage(String msg) {
        Snackbar snackbar = Snackbar.make(accountOverView, msg, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        int padding = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // getIdentifier returns 0 when the system has no navigation_bar_height dimension. The
            // padding then stays 0, and otherwise the snackbar's bottom padding grows by that
            // height so its text clears the navigation bar.
            int resId = this.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resId > 0) {
                padding = getResources().getDimensionPixelSize(resId);
            }
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + padding);
        snackbar.show();
    }
    //--------------------------------------------Top View Adapter Begin--------------------------------------------------------------------------------

    class ChannelTopAdapter extends RecyclerView.Adapter<ChannelTopAdapter.ChannelTopViewHolder> {

        /**
         * The same list object as the fragment's channels, so a search filter also changes the
         * pager's pages. The pager is hidden while the search text is non-empty.
         */
        List<ChannelItem> channels;

        ChannelTopAdapter(List<ChannelItem> channelItems) {
            this.channels = channelItems;
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public void onBindViewHolder(ChannelTopViewHolder holder, final int position) {
            // Reads the item by the holder's current adapter position instead of the bound
            // position argument.
            final ChannelItem channel = channels.get(holder.getAdapterPosition());

            Glide.with(holder.image.getContext())
                    .load(channel.getImageUrl())
                    .placeholder(R.drawable.channels_default_image)
                    .into(holder.image);

            holder.description.setText(channel.getDescription());
            holder.name.setText(channel.getName());
            // Shows the page number out of the total, for example "3/5" for the third of five
            // channels.
            holder.modules.setText((holder.getAdapterPosition() + 1) + "/" + ChannelListFragment.this.channels.size());
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            double width = displaymetrics.widthPixels;
            int imageHeight = 0;
            // Sets the image height for a 16:9 box across the full screen width. A 1080 px wide
            // screen gives about 607.5, which the cast truncates to 607.
            imageHeight = (int) ((width) / 1.77777778);
            holder.image.requestLayout();
            holder.image.getLayoutParams().height = imageHeight;

            // Reads the channel again at click time by the holder's position. The image is passed
            // as a shared element named "channelImage" for the scene transition into
            // ChannelDetailsActivity.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ChannelDetailsActivity.class);
                    intent.putExtra("chid", ((ChannelItem) ChannelListFragment.this.channels.get(holder.getAdapterPosition())).getChannelId());
                    intent.putExtra("channel_name", ((ChannelItem) ChannelListFragment.this.channels.get(holder.getAdapterPosition())).getName());
                    intent.putExtra("channel_desc", ((ChannelItem) ChannelListFragment.this.channels.get(holder.getAdapterPosition())).getDescription());
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), holder.image, "channelImage");
                    startActivity(intent, options.toBundle());
                }
            });

        }

        @Override
        public ChannelTopViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_channel_top_layout, viewGroup, false);
            return new ChannelTopViewHolder(itemView);
        }

        class ChannelTopViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            TextView name, description, modules;

            ChannelTopViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.channelImage);
                name = itemView.findViewById(R.id.channelName);
                description = itemView.findViewById(R.id.channelDesc);
                modules = itemView.findViewById(R.id.channelModules);
            }
        }

    }
    //--------------------------------------------Top View Adapter End----------------------------------------------------------------------------------

    //--------------------------------------------Channel List Begin------------------------------------------------------------------------------------

    public class ChannelListAdapter extends RecyclerView.Adapter implements Filterable {
        /**
         * A full copy of the list the adapter was built with. The filter always searches this
         * list, so earlier searches never narrow later ones.
         */
        private List allChannels = new ArrayList();
        /**
         * Holds the rows currently shown.
         */
        private List visibleChannels = null;
        private ChannelFilter filter;
        private boolean showInitials = true;
        Context context;
        int layoutRes;

        public ChannelListAdapter(Context context, int resource, List channelList) {
            this.allChannels.addAll(channelList);
            this.visibleChannels = channelList;
            this.context = context;
            this.layoutRes = resource;
        }

        /**
         * Created on first use and then reused, so every query runs through the same
         * ChannelFilter.
         */
        @Override
        public Filter getFilter() {

            if (filter == null)
                filter = new ChannelFilter();
            return filter;
        }

        @Override
        public int getItemCount() {
            return visibleChannels.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int boundPosition) {
            ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            final int position = holder.getAdapterPosition();
            viewHolder.name.setText(((ChannelItem) visibleChannels.get(position)).getName());
            viewHolder.description.setText(((ChannelItem) visibleChannels.get(position)).getDescription());

            // Badge backgrounds cycle every four rows: orange, purple, pink, yellow. For example,
            // position 5 gives 5 % 4 = 1, which is purple.
            if (position % 4 == 0)
                viewHolder.modules.setBackgroundResource(R.drawable.ripple_account_orange_bg);
            else if (position % 4 == 1)
                viewHolder.modules.setBackgroundResource(R.drawable.ripple_account_purple_bg);
            else if (position % 4 == 2)
                viewHolder.modules.setBackgroundResource(R.drawable.ripple_account_pink_bg);
            else
                viewHolder.modules.setBackgroundResource(R.drawable.ripple_account_yellow_bg);

            try {
                // showInitials is true from construction and is never set to false,
                // so this branch always runs. The initial letter is set but left hidden, and the
                // image is shown instead.
                if (showInitials) {
                    viewHolder.initials.setVisibility(View.GONE);
                    viewHolder.initials.setText(((ChannelItem) visibleChannels.get(position)).getName().substring(0, 1).toUpperCase());

                    // A null or empty image URL gets the default channel image. Otherwise Glide
                    // loads the URL. The constant ObjectKey signature becomes part of Glide's
                    // cache key, so the key for a URL stays the same from one load to the next.
                    if (((ChannelItem) visibleChannels.get(position)).getImageUrl() != null && !(((ChannelItem) visibleChannels.get(position)).getImageUrl().equals(""))) {
                        Glide.with(getActivity())
                                .load(((ChannelItem) visibleChannels.get(position)).getImageUrl())
                                .signature(new ObjectKey(123)).into(viewHolder.image);

                        viewHolder.image.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.image.setImageResource(R.drawable.channels_default_image);
                    }

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    double width = displaymetrics.widthPixels;
                    // The image is sized to 40% of the screen width at 16:9. On a 1080 px screen,
                    // 1080 / 2.5 = 432 wide, and 432 / 1.77777778 is a hair under 243 because the
                    // divisor is slightly above 16/9, so the cast gives 242 high.
                    int imageWidth = (int) (width / 2.5);
                    int imageHeight = (int) (imageWidth / 1.77777778);
                    try {
                        viewHolder.image.requestLayout();
                        viewHolder.image.getLayoutParams().width = imageWidth;
                        viewHolder.image.getLayoutParams().height = imageHeight;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A row is shown as pinned when its channel id has a non-null entry in the shared
            // pinnedChannels map.
            if (pinnedChannels.get(((ChannelItem) visibleChannels.get(position)).getChannelId()) != null) {
                viewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            } else {
                viewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }

            // Toggles the pin in both the in-memory map and the database under the key "0", so the
            // icon, the map and the stored pins stay in step. The next onCreateView reloads the
            // map from the database.
            viewHolder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pinnedChannels.get(((ChannelItem) visibleChannels.get(position)).getChannelId()) != null) {
                        pinnedChannels.remove(((ChannelItem) visibleChannels.get(position)).getChannelId());
                        channelDatabase.deletePin(((ChannelItem) visibleChannels.get(position)).getChannelId(), "0");
                        viewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                    } else {
                        channelDatabase.insertPin(((ChannelItem) visibleChannels.get(position)).getChannelId(), "0");
                        pinnedChannels.put(((ChannelItem) visibleChannels.get(position)).getChannelId(), ((ChannelItem) visibleChannels.get(position)).getChannelId());
                        viewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                    }
                }
            });

            // The first row gets no margin, and every other row gets the 3 px top gap.
            if (position == 0) {
                viewHolder.card.setLayoutParams(firstItemParams);
            } else {
                viewHolder.card.setLayoutParams(otherItemParams);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_overview_single_layout, null);
            ChannelViewHolder row = new ChannelViewHolder(v);
            return row;
        }

        /**
         * The whole row is clickable. A click opens the channel at the holder's current position
         * in visibleChannels and passes that position on for onResume.
         */
        private class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView name, description, modules;
            ImageView image, pinIcon;
            TextView initials;
            CardView card;

            public ChannelViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.channelName);
                description = itemView.findViewById(R.id.channelDesc);
                modules = itemView.findViewById(R.id.channelModules);
                image = itemView.findViewById(R.id.accountImage);
                initials = itemView.findViewById(R.id.accountImageText);
                pinIcon = itemView.findViewById(R.id.channelPinIcon);
                card = itemView.findViewById(R.id.card_view);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                openChannel((ChannelItem) visibleChannels.get(getPosition()), getPosition(), image);
            }
        }

        private class ChannelFilter extends Filter {

            /**
             * Runs on the Filter's background thread and reads only allChannels, which is never
             * changed after construction. The shared visibleChannels list is touched only in
             * publishResults.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // visibleChannels is the same list object as the fragment's channels list, not a
                // copy, so refilling it in publishResults also changes channels, which the search
                // button and the top pager read. Matches are gathered in a separate list here.
                // allChannels is the only copy that keeps the full set, so it must never be
                // cleared.
                List filtered = new ArrayList();
                FilterResults results = new FilterResults();
                // An empty query puts back every channel.
                if (constraint.length() == 0) {
                    filtered.addAll(allChannels);
                } else {
                    // The query is lowercased, trimmed and split on single spaces. For example, "
                    // Sales Team " becomes the words "sales" and "team". A channel named "Sales
                    // Updates" with the keywords "team news" matches, because every word is found
                    // in either the name or the keywords.
                    String stringfilter = constraint.toString().toLowerCase().trim();
                    boolean check = false;
                    // Two spaces in a row produce an empty word, and every string contains the
                    // empty string, so such a word matches every channel. A query of only spaces
                    // trims to one empty word and therefore matches all channels.
                    String substr[] = stringfilter.split(" ");
                    // every word must appear in the name or the keywords
                    for (ChannelItem searchModel : (List<ChannelItem>) allChannels) {
                        for (int j = 0; j < substr.length; j++) {
                            if (searchModel.getName().toLowerCase().contains(substr[j]) || searchModel.getKeywords().toLowerCase().contains(substr[j])) {
                                check = true;
                            } else {
                                check = false;
                                break;
                            }
                        }
                        // The flag holds the result of the last word that was checked. It is false
                        // after any miss because the loop breaks there.
                        if (check)
                            filtered.add(searchModel);
                    }
                }
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // visibleChannels is refilled in place from the results on the main thread, so a
                // plain refresh of the adapter shows the new contents.
                visibleChannels.clear();
                visibleChannels.addAll((List) results.values);
                ChannelListAdapter.this.notifyDataSetChanged();
            }
        }


    }
//--------------------------------------------Channel List End------------------------------------------------------------------------------------

    public class ChannelDataReceiver extends BroadcastReceiver {

        /**
         * Every broadcast reloads the list from the database. The swipe spinner is stopped only
         * when this fragment's own refresh set refreshPending, and the flag is cleared on every
         * broadcast, so one broadcast ends at most one pending refresh.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            startLoading();
            if (refreshPending) {
                swiperefresh.setRefreshing(false);
                swiperefresh.setEnabled(true);
            }
            refreshPending = false;
        }
    }


}
