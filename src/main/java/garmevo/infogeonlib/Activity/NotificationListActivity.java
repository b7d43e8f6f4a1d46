/*
 * Shows the stored notifications in a searchable list where a left swipe deletes a row and a tap
 * opens the screen that matches the row's type code. onCreate reads the active accounts and the
 * visible module ids. loadInBackground then queries the notifications on a worker thread and posts
 * the adapter, the swipe helper and the search listener to the main thread through handler. The
 * activity's notifications list and the adapter's visibleItems are shared state: the filter
 * rebuilds visibleItems from notifications, and a swipe removes the bean from both after deleting
 * it in the database. Tapping a form notification may pass through a dialog before openSalesForm
 * picks the form screen.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.R;
import app.database.AppDatabaseDao;
import app.modules.ItemSpacingDecoration;
import model.ChannelItem;
import model.Form;
import model.NotificationBean;
import util.AppUtils;

import com.google.android.material.appbar.AppBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class NotificationListActivity extends AppCompatActivity {

    /**
     * Replaced on the worker thread by loadNotifications and read by the filter, the search menu
     * item and removeItem; it starts empty, so size checks made before loading see zero.
     */
    ArrayList notifications = new ArrayList();
    RecyclerViewEmptySupport recyclerView;

    private SharedPreferences prefs;
    CardView accountTopCard;
    AppBarLayout appBar;
    SharedPreferences.Editor prefsEditor;
    ImageView backButton;
    RelativeLayout emptyView;
    CustomFontTextView emptyText;
    /**
     * Bound to the main looper, so work posted from the loading thread touches views only on the
     * UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    EditText searchEdit;
    AppDatabaseDao dataManager;
    /**
     * Active accounts keyed by id; openNotification opens an account notification only when its id
     * is a key here.
     */
    LinkedHashMap accountMap = new LinkedHashMap();
    /**
     * Shared by every swipe frame to paint the background and the icon; only its colour is set on
     * each draw.
     */
    private Paint paint = new Paint();
    NotificationAdapter adapter;
    /**
     * Visible module ids from channels that have modules; if that lookup throws it stays empty,
     * and then module notifications open nothing.
     */
    ArrayList moduleIds=new ArrayList();

    /**
     * Runs the database query off the main thread; loadNotifications itself posts the view work
     * back through handler.
     */
    private void loadInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadNotifications();
            }
        }).start();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the custom animation applies to the transition that closing this
        // activity starts.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Notifications");
        setSupportActionBar(toolbar);
        dataManager=new AppDatabaseDao(NotificationListActivity.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = this.getSharedPreferences(
                "infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Stores the time this list was opened under noti_timestamp on every creation; commit
        // writes it synchronously.
        prefsEditor.putLong("noti_timestamp", AppUtils.getCurrentTime()).commit();
        accountMap = dataManager.getActiveAccounts();
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView)  findViewById(android.R.id.empty);
        appBar=(AppBarLayout)findViewById(R.id.appbar);
        accountTopCard=(CardView)findViewById(R.id.account_top_view) ;
        searchEdit=(EditText) findViewById(R.id.ed_account_search) ;
        backButton=(ImageView) findViewById(R.id.im_back_button) ;
        try {
            // Keeps only channels that appear in the module count map, then asks for the visible
            // module ids within them; any exception here is swallowed and leaves moduleIds empty.
            ArrayList channels=dataManager.getChannels("","");

            LinkedHashMap moduleMap=dataManager.countModulesByChannel();
            ArrayList myChannels=new ArrayList();
            for(int i=0;i<channels.size();i++){
                // A channel id with no entry in the map has no counted modules and is left out of
                // the module lookup.
                if(moduleMap.get(((ChannelItem)channels.get(i)).getChannelId())!=null){
                    myChannels.add(((ChannelItem)channels.get(i)).getChannelId());
                }
            }
            moduleIds = dataManager.listVisibleModuleIds("", myChannels);
        }catch (Exception e){

        }

        recyclerView = (RecyclerViewEmptySupport) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemSpacingDecoration(5));
        // The empty view appears whenever the adapter has no rows, both when nothing is stored and
        // when a search matches nothing.
        recyclerView.setEmptyView(emptyView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Clearing the text fires the TextWatcher with an empty query, so the filter
                    // restores the full list before the search card is hidden.
                    searchEdit.setText("");
                    hideSearchKeyboard();
                    accountTopCard.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                }catch (Exception e){

                }
            }
        });
        // Started last so every view the posted UI work uses is already bound.
        loadInBackground();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.search_account) {
            // Search opens only when the last load found notifications; the search card replaces
            // the app bar until the card's back button swaps them back.
            if(notifications.size()>0) {
                searchEdit.requestFocus();
                appBar.setVisibility(View.GONE);
                accountTopCard.setVisibility(View.VISIBLE);
                showSearchKeyboard();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void loadNotifications() {
        try {

            // Runs on the worker thread and replaces the field, so the adapter built below copies
            // this new list.
            notifications = dataManager.getNotifications("");
            System.out.println("my pins Count" + ">>>" + notifications.size());


            handler.post(new Runnable() {
                @Override
                public void run() {


                    // Attached once, because loadNotifications runs only through loadInBackground
                    // from onCreate, so no second helper is stacked on the list.
                    attachSwipeHelper();
                    // With rows present, the empty view can only show after a search, so its text
                    // becomes the no-match message; an empty load keeps the layout's own text.
                    if (notifications.size() > 0)
                        emptyText.setText("No match found.");

                    if (notifications != null) {
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(NotificationListActivity.this);
                        recyclerView.setLayoutManager(mLayoutManager);
                        // The adapter copies the list into its allItems, so later changes to
                        // notifications reach the rows only when the filter rebuilds them.
                        adapter = new NotificationAdapter(NotificationListActivity.this, R.layout.channel_list_overview_single_layout, notifications);
                        recyclerView.setAdapter(adapter);

                    }

                    // Added after the adapter exists because every text change calls
                    // adapter.getFilter(); the filter works asynchronously and publishes on the UI
                    // thread.
                    searchEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            adapter.getFilter().filter(s.toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });


                }
            });
        } catch (Exception E) {
            // A failing query is only logged; nothing is posted, so no adapter, swipe helper or
            // search listener gets attached.
            E.printStackTrace();

        }
    }

    private void attachSwipeHelper() {

        // No drag directions and only LEFT swipes are enabled, so rows cannot be reordered and
        // right swipes do nothing.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Returning false refuses any reordering.
                return false;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    int position = viewHolder.getAdapterPosition();
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon is a square one third of the row height, inset by that same third
                    // from the top, bottom and right edges. Example: a 90 px row gives width 30,
                    // so the icon spans right-60 to right-30 and top+30 to top+60.
                    float width = height / 3;
                    System.out.println("dx>>>" + dX);
                    // Paints only while dX is negative, that is, while the row moves left; the
                    // fill grows from the right edge by the size of dX, so a dX of -120 paints the
                    // last 120 px.
                    if (!(dX == 0.0f) && !(dX > 0)) {
                        paint.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        // The delete bitmap is decoded from resources again on every swipe frame.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(bitmap, null, icon_dest, paint);
                    }
                }
                // The default drawing moves the row by dX; the background was painted first, so
                // the moving row covers it and shows only the uncovered strip.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position indexes visibleItems, so a swipe during a search removes
                // the matching row of the filtered list.
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    if (adapter != null) {

                        // removeItem deletes the notification from the database before it updates
                        // the lists.
                        adapter.removeItem(position);
                    }
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void showSearchKeyboard() {
        try {
            // The 200 ms delay lets the caller's focus request and visibility changes be handled
            // on the main thread before the keyboard is asked for.
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEdit, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openNotification(NotificationBean bean){
        try {
            System.out.println("bean id>>>"+bean.getId());
            // Titles containing "deleted" open nothing; otherwise the type code picks the
            // destination, and a code outside 2 to 7 also opens nothing.
            if(!bean.getTitle().contains("deleted")) {
                if (bean.getType().equals("5")) {
                    Intent intent = new Intent(NotificationListActivity.this, ChannelDetailsActivity.class);
                    intent.putExtra("chid", bean.getId());
                    startActivity(intent);
                } else if (bean.getType().equals("3")) {
                    // Account notifications open only when the id is among the active accounts
                    // read in onCreate.
                    if (accountMap.get(bean.getId()) != null) {
                        Intent intent = new Intent(NotificationListActivity.this, AccountDetailsActivityParallaxView.class);
                        intent.putExtra("guid", bean.getId());
                        startActivity(intent);
                    }
                }
                else if(bean.getType().equals("2")||bean.getType().equals("4")){
                    // Formats today's date as dd-MM-yyyy, turns it into the dueDate timestamp, and
                    // counts this form's submissions using that and createdOn from
                    // getOffsetTimestamp("0").
                    Date date = Calendar.getInstance().getTime();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    String dateString = simpleDateFormat.format(date);

                    String createdOn = String.valueOf(AppUtils.getOffsetTimestamp("0"));
                    String dueDate = String.valueOf(AppUtils.getDateTimestamp(dateString));
                    int inserted = dataManager.countSubmissionsByDate("0", String.valueOf(bean.getId()), createdOn, dueDate,0);
                    // parseInt throws on a non-numeric id, and the outer catch absorbs it, so
                    // nothing opens. With the report setting at 1 the form never opens directly:
                    // an existing submission shows only the submission dialog, and otherwise the
                    // alert dialog's select action opens the form.
                    if(dataManager.getReportSetting(Integer.parseInt(bean.getId()),true)==1) {
                        if (inserted > 0) {
                            final Dialog dialog = new Dialog(this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.form_submission_dialog);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.setCancelable(true);
                            dialog.show();
                            TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            // Returns so that the direct openSalesForm call below is skipped; the
                            // dialog stays until it is cancelled.
                            return;
                        } else {
                            final Dialog dialog = new Dialog(this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.form_alert_dialog);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.setCancelable(true);
                            dialog.show();
                            TextView SelectTv = (TextView) dialog.findViewById(R.id.selectTv);
                            TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);
                            SelectTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {

                                    dialog.dismiss();
                                    openSalesForm(String.valueOf(bean.getId()));

                                }
                            });


                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            // Returns so that the form opens only from the dialog's select action.
                            return;
                        }


                    }
                    // Reached when the report setting is not 1, so the form opens whether or not
                    // earlier submissions exist.
                    openSalesForm(bean.getId());
                }
                else if (bean.getType().equals("6") || bean.getType().equals("7")){
                    // Module notifications open only for ids in moduleIds, which holds the modules
                    // of channels that have modules.
                    if (moduleIds.contains(bean.getId())) {
                        Intent intent = new Intent(NotificationListActivity.this, ModuleDocumentShowcaseActivity.class);
                        intent.putExtra("mid", bean.getId());
                        startActivity(intent);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * visibleItems starts as the very same list object as allItems. The filter replaces it with a
     * new list rebuilt from the activity's notifications rather than from allItems.
     */
    public class NotificationAdapter
            extends RecyclerView.Adapter
            implements Filterable {

        /**
         * Created lazily by getFilter and reused for every query.
         */
        private NotificationFilter filter;
        private List<NotificationBean> allItems = new ArrayList<NotificationBean>();
        /**
         * The rows on screen; getItemCount, binding, removal and clicks all index into this list
         * by adapter position.
         */
        private List<NotificationBean> visibleItems;
        Context context;
        int layoutId;


        public NotificationAdapter(Context context, int layoutId, List items) {
            this.allItems.addAll(items);

            this.context = context;
            this.layoutId = layoutId;
            visibleItems = allItems;
        }


        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new NotificationFilter();
            }
            return filter;
        }

        @Override
        public int getItemCount() {

            // Counts only the visible rows, so the count shrinks while a search narrows the list.
            return visibleItems.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            NotificationViewHolder h = (NotificationViewHolder) holder;
            h.channelName.setText(visibleItems.get(position).getTitle());

            // Each type code maps to a subtitle here; any other code leaves the subtitle blank.
            if (visibleItems.get(position).getType().equals("0")) {
                h.channelDesc.setText("Channel");
            } else if (visibleItems.get(position).getType().equals("2")) {
                h.channelDesc.setText("Account");
            } else if (visibleItems.get(position).getType().equals("1")) {
                h.channelDesc.setText("Module");
            }else if (visibleItems.get(position).getType().equals("3")) {
                h.channelDesc.setText("Report");
            } else {
                h.channelDesc.setText("");
            }

            h.channelModules.setText(AppUtils.formatDate(visibleItems.get(position).getDate()));
            h.ratingIcon.setVisibility(View.GONE);
            h.pinIcon.setVisibility(View.GONE);


            // Cycles four backgrounds by position: for example, positions 0, 4 and 8 share the
            // first, and position 5 gets the second.
            if(position%4==0)
                h.accountImageText.setBackgroundResource(R.drawable.ripple_account_orange_bg);
            else if (position%4==1)
                h.accountImageText.setBackgroundResource(R.drawable.ripple_account_purple_bg);
            else if(position%4==2)
                h.accountImageText.setBackgroundResource(R.drawable.ripple_account_pink_bg);
            else
                h.accountImageText.setBackgroundResource(R.drawable.ripple_account_yellow_bg);



            // Both avatar views are hidden, but the first letter is still set; an empty title
            // makes substring throw, and the catch absorbs it.
            try {

                h.accountImage.setVisibility(View.GONE);
                h.accountImageText.setVisibility(View.GONE);
                h.accountImageText.setText(visibleItems.get(position).getTitle().substring(0, 1).toUpperCase());

            }catch (Exception e){

            }



        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the root layout params written in the row XML are
            // not applied.
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_overview_single_layout, null);


            NotificationViewHolder pvh = new NotificationViewHolder(itemLayoutView);
            return pvh;
        }

        public void removeItem(int position) {
            System.out.println("Count Number 2" + " " + visibleItems.get(position).getRowNumber() + ">>>" + visibleItems.get(position).getType());
            // The row is deleted in the database by its id and type before the in-memory lists
            // change.
            dataManager.deleteNotifications(visibleItems.get(position).getId(), visibleItems.get(position).getType());

            NotificationBean removed = visibleItems.remove(position);
            // Also removed from the activity's list so the next filter rebuild does not bring it
            // back.
            notifications.remove(removed);//remove the item from list
            notifyItemRemoved(position);
            // Rebinds the rows after the gap so their positions, background colours and click
            // targets follow the shift.
            notifyItemRangeChanged(position, visibleItems.size());//shift the items

        }


        private class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView channelName;
            TextView channelDesc;
            TextView channelModules;
            ImageView accountImage;
            TextView accountImageText;
            TextView ratingIcon;
            ImageView pinIcon;


            public NotificationViewHolder(View itemView) {
                super(itemView);

                channelName = (TextView) itemView.findViewById(R.id.channelName);
                channelDesc = (TextView) itemView.findViewById(R.id.channelDesc);
                channelModules=(TextView)itemView.findViewById(R.id.channelModules) ;
                accountImage=(ImageView)itemView.findViewById(R.id.accountImage) ;
                accountImageText=(TextView)itemView.findViewById(R.id.accountImageText) ;
                ratingIcon=(TextView)itemView.findViewById(R.id.channelRatingIcon) ;
                pinIcon=(ImageView)itemView.findViewById(R.id.channelPinIcon);

                // The holder handles its own clicks and maps its current position back to
                // visibleItems.
                itemView.setOnClickListener(this);

            }


            @Override
            public void onClick(View v) {
                // getPosition gives the holder's current position, which lines up with
                // visibleItems after filtering or removal.
                openNotification(visibleItems.get(getPosition()));

            }


        }


        public class NotificationFilter extends Filter {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                List<NotificationBean> filtered = new ArrayList<NotificationBean>();
                System.out.println("Count search" + " " + constraint.toString());
                System.out.println("Count list size" + " " + notifications.size());
                FilterResults results = new FilterResults();
                // An empty query returns a copy of every notification in the activity's list.
                if (constraint.length() == 0) {
                    filtered.addAll(notifications);
                } else {
                    String slText = constraint.toString().toLowerCase().trim();
                    // Splits on single spaces and keeps a title only if it contains every token.
                    // Example: "sales rep" keeps "Weekly Sales Report" but drops "Sales meeting",
                    // which lacks "rep". Doubled spaces give empty tokens, and every title
                    // contains those.
                    String[] arr = slText.split(" ");
                    for (Object entry : notifications) {
                        NotificationBean item = (NotificationBean) entry;
                        // checkBoolean ends true only if the loop passes every token; the first
                        // missing token breaks out with false.
                        boolean checkBoolean = false;
                        for (String itm : arr) {
                            if (!item.getTitle().toLowerCase().contains(itm)) {
                                checkBoolean = false;
                                break;
                            } else {
                                checkBoolean = true;
                            }

                        }

                        if (checkBoolean == true) {
                            filtered.add(item);
                        }
                    }


                }

                // values is a new list, which publishResults hands to the adapter on the UI
                // thread.
                results.values = filtered;
                results.count = filtered.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                System.out.println("Count Number 2" + " " + ((List) results.values).size());
                // Replacing visibleItems detaches it from allItems, so later removals act on the
                // filtered list.
                visibleItems = (List<NotificationBean>) results.values;
                notifyDataSetChanged();
            }
        }

    }


    /**
     * Hide search keyboard
     */
    private void hideSearchKeyboard() {
        try {
            // Delayed 200 ms like showSearchKeyboard, so it runs after the click handler has
            // cleared the text and swapped the views.
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first Form returned for nid is used; an empty result opens nothing.
     */
    private void openSalesForm(String nid) {
        try {
            List formList=dataManager.getFormDetails(nid);
            if(formList.size()>0) {
                Form bean=(Form) formList.get(0);
                // Branch order matters. Forms that need an account go to account selection with
                // nid alone. Each branching check must come before the plain check on the same
                // code, or branching forms would open the plain screen.
                if(bean.getAccountRequired().equals("1")){
                    Intent intent=new Intent(NotificationListActivity.this,AccountSelectActivity.class) ;
                    intent.putExtra("nid",nid) ;
                    startActivity(intent);

                }else if (bean.getCode().equals("0") && bean.getFormType().contains("branching")) {
                    Intent intent = new Intent(NotificationListActivity.this, OnDemandFromBranchActivity.class);
                    intent.putExtra("nid", String.valueOf(bean.getNid()));
                    intent.putExtra("rid", String.valueOf(bean.getRid()));
                    intent.putExtra("rdid", String.valueOf(bean.getRdid()));
                    intent.putExtra("title", String.valueOf(bean.getTitle()));
                    intent.putExtra("gps", String.valueOf(bean.getGps()));
                    intent.putExtra("duedate", AppUtils.getDueDate());
                    intent.putExtra("cust_guid", "0");
                    // parseInt and parseFloat throw on non-numeric fields; the catch at the end
                    // drops the exception silently, so no screen opens.
                    intent.putExtra("code", Integer.parseInt(bean.getCode()));
                    intent.putExtra("volume", Float.parseFloat(bean.getVolume()));
                    intent.putExtra("revenue", Integer.parseInt(bean.getRevenue()));
                    intent.putExtra("comment", Integer.parseInt(bean.getComment()));
                    intent.putExtra("discount", Float.parseFloat(bean.getDiscount()));
                    // Every form opened from a notification gets the same fixed values:
                    // occurrence_type 1, cust_guid "0" and an empty account_name.
                    intent.putExtra("occurrence_type", 1);
                    intent.putExtra("account_name", "");
                    intent.putExtra("barcode", Integer.parseInt(bean.getBarcode()));
                    intent.putExtra("gps_mandatory", bean.getGpsMandatory());
                    intent.putExtra("revenue_mandatory", bean.getRevenueMandatory());
                    intent.putExtra("discount_mandatory", bean.getDiscountMandatory());
                    intent.putExtra("comment_mandatory", bean.getCommentMandatory());
                    startActivity(intent);

                } else if (bean.getCode().equals("0")) {
                    Intent intent = new Intent(NotificationListActivity.this, OnDemandFromActivity.class);
                    intent.putExtra("nid", String.valueOf(bean.getNid()));
                    intent.putExtra("rid", String.valueOf(bean.getRid()));
                    intent.putExtra("rdid", String.valueOf(bean.getRdid()));
                    intent.putExtra("title", String.valueOf(bean.getTitle()));
                    intent.putExtra("gps", String.valueOf(bean.getGps()));
                    intent.putExtra("duedate", AppUtils.getDueDate());
                    intent.putExtra("cust_guid", "0");
                    intent.putExtra("code", Integer.parseInt(bean.getCode()));
                    intent.putExtra("volume", Float.parseFloat(bean.getVolume()));
                    intent.putExtra("revenue", Integer.parseInt(bean.getRevenue()));
                    intent.putExtra("comment", Integer.parseInt(bean.getComment()));
                    intent.putExtra("occurrence_type", 1);
                    intent.putExtra("account_name", "");

                    intent.putExtra("discount", Float.parseFloat(bean.getDiscount()));
                    intent.putExtra("barcode", Integer.parseInt(bean.getBarcode()));
                    intent.putExtra("gps_mandatory", bean.getGpsMandatory());
                    intent.putExtra("revenue_mandatory", bean.getRevenueMandatory());
                    intent.putExtra("discount_mandatory", bean.getDiscountMandatory());
                    intent.putExtra("comment_mandatory", bean.getCommentMandatory());
                    startActivity(intent);

                } else if (bean.getCode().equals("1") && bean.getFormType().contains("branching")) {
                    Intent intent = new Intent(NotificationListActivity.this, SalesCaptureBranchFormActivity.class);
                    intent.putExtra("nid", String.valueOf(bean.getNid()));
                    intent.putExtra("rid", String.valueOf(bean.getRid()));
                    intent.putExtra("rdid", String.valueOf(bean.getRdid()));
                    intent.putExtra("title", String.valueOf(bean.getTitle()));
                    intent.putExtra("gps", String.valueOf(bean.getGps()));
                    intent.putExtra("duedate", AppUtils.getDueDate());
                    intent.putExtra("cust_guid", "0");
                    intent.putExtra("code", Integer.parseInt(bean.getCode()));
                    intent.putExtra("volume", Float.parseFloat(bean.getVolume()));
                    intent.putExtra("revenue", Integer.parseInt(bean.getRevenue()));
                    intent.putExtra("comment", Integer.parseInt(bean.getComment()));
                    intent.putExtra("occurrence_type", 1);
                    intent.putExtra("account_name", "");

                    intent.putExtra("discount", Float.parseFloat(bean.getDiscount()));
                    intent.putExtra("barcode", Integer.parseInt(bean.getBarcode()));
                    intent.putExtra("gps_mandatory", bean.getGpsMandatory());
                    intent.putExtra("revenue_mandatory", bean.getRevenueMandatory());
                    intent.putExtra("discount_mandatory", bean.getDiscountMandatory());
                    intent.putExtra("comment_mandatory", bean.getCommentMandatory());

                    startActivity(intent);
                } else {
                    // Fallback for every remaining case: code 1 without a branching type, and any
                    // code that is neither 0 nor 1.
                    Intent intent = new Intent(NotificationListActivity.this, SalesCaptureFormActivity.class);
                    intent.putExtra("nid", String.valueOf(bean.getNid()));
                    intent.putExtra("rid", String.valueOf(bean.getRid()));
                    intent.putExtra("rdid", String.valueOf(bean.getRdid()));
                    intent.putExtra("title", String.valueOf(bean.getTitle()));
                    intent.putExtra("gps", String.valueOf(bean.getGps()));
                    intent.putExtra("duedate", AppUtils.getDueDate());
                    intent.putExtra("cust_guid", "0");
                    intent.putExtra("code", Integer.parseInt(bean.getCode()));
                    intent.putExtra("volume", Float.parseFloat(bean.getVolume()));
                    intent.putExtra("revenue", Integer.parseInt(bean.getRevenue()));
                    intent.putExtra("comment", Integer.parseInt(bean.getComment()));
                    intent.putExtra("occurrence_type", 1);
                    intent.putExtra("account_name", "");

                    intent.putExtra("discount", Float.parseFloat(bean.getDiscount()));
                    intent.putExtra("barcode", Integer.parseInt(bean.getBarcode()));

                    intent.putExtra("gps_mandatory", bean.getGpsMandatory());
                    intent.putExtra("revenue_mandatory", bean.getRevenueMandatory());
                    intent.putExtra("discount_mandatory", bean.getDiscountMandatory());
                    intent.putExtra("comment_mandatory", bean.getCommentMandatory());

                    startActivity(intent);
                }

            }
        }catch (Exception E){

        }
    }
}
