/*
 * Shows the user's rewards and badges read from the local database: a horizontal list of rewards,
 * a horizontal list of module badges and a single welcome badge card. onCreateView finds the views
 * and loads both badge lists once. onResume reloads the rewards each time the fragment comes back,
 * sums the prices of opened rewards into the total shown on ProfileActivityTab, and posts the
 * building of both list adapters. The two inner adapters bind rows and open a detail activity on
 * tap. onDestroy records the last-seen times in shared preferences.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.Activity.BadgeFullScreenActivity;
import garmevo.infogeonlib.Activity.GloryRewardActivity;
import garmevo.infogeonlib.Activity.PriceRewardActivity;
import garmevo.infogeonlib.Activity.ProfileActivityTab;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.database.AppDatabaseDao;
import model.Badge;
import model.Reward;

public class RewardsFragment extends Fragment {

    RecyclerView rewardsRecycler, badgesRecycler;
    CustomFontTextView noRewardsText, welcomeTitleText, createdOnText;
    ImageView welcomeBadgeImage;
    LinearLayout winnerBadgeLayout, welcomeBadgeLayout, rewardsLayout;

    AppDatabaseDao db;

    RewardsAdapter rewardsAdapter;
    BadgesAdapter badgesAdapter;
    /**
     * Replaced by a fresh database read on every onResume; the rewards adapter holds whichever
     * list it was given when it was built.
     */
    ArrayList<Reward> rewards = new ArrayList<>();
    /**
     * Loaded once in onCreateView; only its last element is displayed and opened.
     */
    ArrayList<Badge> welcomeBadges = new ArrayList<>();
    /**
     * Loaded once in onCreateView and passed by reference to BadgesAdapter.
     */
    ArrayList<Badge> badges = new ArrayList<>();

    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Sum of the prices of opened rewards. It is recomputed from zero on each onResume and passed
     * to ProfileActivityTab as text.
     */
    int rewardTotal = 0;

    long lastSeenTime;

    public static Fragment newInstance() {

        RewardsFragment fragment = new RewardsFragment();

        return fragment;

    }

    /**
     * Bound to the looper of the thread that creates the fragment; a posted runnable runs only
     * after the callback that posted it returns.
     */
    Handler handler = new Handler(Looper.myLooper());

    /**
     * Builds a new adapter over the current badges list on each call. It is called from the
     * runnable posted in onResume, so it runs after onCreateView has set badgesRecycler.
     */
    public void setupBadgesList() {

        badgesAdapter = new BadgesAdapter(getActivity(), R.layout.fast_finisher_badges_list_fragment, badges);
        // setHasFixedSize tells RecyclerView that item changes don't change the recycler's own
        // size, so it can skip a full relayout.
        badgesRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);


        badgesRecycler.setLayoutManager(linearLayoutManager1);
        badgesRecycler.setItemAnimator(new DefaultItemAnimator());
        badgesRecycler.setAdapter(badgesAdapter);
    }

    /**
     * Called on every resume, so a new adapter wraps the freshly read rewards list instead of an
     * old adapter that still points at the previous list.
     */
    public void setupRewardsList() {

        rewardsAdapter = new RewardsAdapter(getActivity(), R.layout.rewards_list_fragment, rewards);
        rewardsRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);


        rewardsRecycler.setLayoutManager(linearLayoutManager);
        rewardsRecycler.setItemAnimator(new DefaultItemAnimator());
        rewardsRecycler.setAdapter(rewardsAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs before onResume, so this pushes the total left by the previous
        // onResume, or 0 on first creation; onResume then sends the fresh total.
        ProfileActivityTab.setRewardsValueText(String.valueOf(rewardTotal));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rewards, container, false);

        rewardsRecycler = (RecyclerView) v.findViewById(R.id.recyclerview_rewards);
        badgesRecycler = (RecyclerView) v.findViewById(R.id.recyclerview_winnerBDG);
        noRewardsText =(CustomFontTextView)v.findViewById(R.id.noRewardsTv);

        welcomeTitleText = (CustomFontTextView) v.findViewById(R.id.welcome_badge_title_tv);
        createdOnText = (CustomFontTextView) v.findViewById(R.id.welcome_created_on_tv);
        welcomeBadgeImage = (ImageView) v.findViewById(R.id.welcome_badge_image_iv);

        welcomeBadgeLayout = (LinearLayout) v.findViewById(R.id.welcomeBadgeparentLL);
        winnerBadgeLayout = (LinearLayout) v.findViewById(R.id.winnerBadgeLL);
        rewardsLayout = (LinearLayout) v.findViewById(R.id.rewardsLL);

        // The database and preferences are opened here, not in onCreate, so onResume and onDestroy
        // rely on onCreateView having run first.
        db = new AppDatabaseDao(getActivity());
        prefs = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Badges are read only here, so new badges appear after the view is recreated, not on a
        // plain resume.
        welcomeBadges = db.getBadgesOfType("welcome");
        badges = db.getBadgesOfType("module");

        // An empty list hides its section. Nothing sets the section back to visible, because the
        // lists are not reloaded while this view exists.
        if(badges.size() <= 0){
            winnerBadgeLayout.setVisibility(View.GONE);
        }
        if(welcomeBadges.size() <= 0){
            welcomeBadgeLayout.setVisibility(View.GONE);
        }

        // Only the last welcome badge, the one shown, is opened. The layout is gone when the list
        // is empty, which keeps get() from being reached by a tap.
        welcomeBadgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Badge shown = welcomeBadges.get(welcomeBadges.size() - 1);
                Intent intent = new Intent(getActivity(), BadgeFullScreenActivity.class);
                intent.putExtra("Badge_Title", shown.getTitle());
                intent.putExtra("Badge_CreatedOn", shown.getCreatedOn());
                intent.putExtra("Badge_entityType", shown.getEntityType());
                intent.putExtra("Badge_entityId", shown.getEntityId());
                intent.putExtra("Badge_Image", shown.getImage());
                intent.putExtra("viewed_time", shown.getViewedTime());
                startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prefsEditor.putLong("rewards_last_seen_time", System.currentTimeMillis());
        prefsEditor.putLong("badges_last_seen_time", System.currentTimeMillis());
        prefsEditor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on each resume, so database changes made while another screen was in front show
        // up here.
        rewards  = db.getRewards("");

        if(rewards.size() <= 0){
            rewardsLayout.setVisibility(View.GONE);
        } else {
            rewardsLayout.setVisibility(View.VISIBLE);
        }

        // Reset before summing so that repeated resumes don't add the same rewards twice.
        rewardTotal = 0;

        for (int j = 0; j < rewards.size(); j++) {

            String price = rewards.get(j).getPrice();
            // Only a reward with a non-empty price and a viewed time other than "0" counts; the
            // adapter uses the same "0" test to show the unbox view. For example, prices "100"
            // (viewed), "50" (viewed time "0") and "" (viewed) give a total of 100. A price that
            // isn't a whole number makes parseInt throw, and nothing here catches it.
            if(!price.equals("") && !rewards.get(j).getViewedTime().equals("0"))
            rewardTotal = rewardTotal + Integer.parseInt(price);

        }

        ProfileActivityTab.setRewardsValueText(String.valueOf(rewardTotal));

        lastSeenTime = prefs.getLong("rewards_last_seen_time", 0);

        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastSeenTime * 1000);

        String date = df.format(calendar.getTime());
        System.out.println(date);

        // Posted rather than run inline, so both recyclers get their adapters after onResume
        // returns; by then rewards already holds the list read above.
        handler.post(new Runnable() {
            @Override
            public void run() {

                setupRewardsList();
                setupBadgesList();
            }
        });

        // Each pass overwrites the same three views, so the last welcome badge in the list is the
        // one left on screen, which matches the badge the click listener opens. createdOn is taken
        // as seconds and multiplied by 1000 for formatDate; a non-numeric value makes parseLong
        // throw.
        for(int i=0; i<welcomeBadges.size(); i++){
            welcomeTitleText.setText(welcomeBadges.get(i).getTitle());

            long  createdTimeStamp = Long.parseLong(welcomeBadges.get(i).getCreatedOn());
            createdOnText.setText(formatDate(createdTimeStamp * 1000));
            Glide.with(this).load(welcomeBadges.get(i).getImage()).into(welcomeBadgeImage);
        }
    }

    /**
     * Takes milliseconds since the epoch and renders them as day, full month name and year, in the
     * device's default time zone and locale.
     */
    public String formatDate(long timestamp) {
        DateFormat sfd = new SimpleDateFormat("dd MMMM yyyy");
        return sfd.format(new Date(timestamp));
    }

    /**
     * Row adapter for the rewards recycler. Its rows use the enclosing fragment's getActivity,
     * getResources and startActivity, so binding and taps depend on the fragment being attached.
     */
    public class RewardsAdapter extends RecyclerView.Adapter {

        ArrayList<Reward> rewards;

        Context context;


        private class RewardViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout cardView, parentLayout;
            CustomFontTextView taglineText, priceText, unboxText;
            ImageView rewardImage, unboxedImage;

            public RewardViewHolder(View v) {
                super(v);
                cardView = (RelativeLayout) v.findViewById(R.id.rewards_cardview);
                parentLayout = (RelativeLayout) v.findViewById(R.id.rewards_parentLL);
                taglineText = (CustomFontTextView) v.findViewById(R.id.rewardTagline);
                priceText = (CustomFontTextView) v.findViewById(R.id.rewardPrice);
                unboxText = (CustomFontTextView) v.findViewById(R.id.unbox_TV);
                rewardImage = (ImageView) v.findViewById(R.id.rewardImage);
                unboxedImage = (ImageView) v.findViewById(R.id.unboxedImage);

            }

        }

        public RewardsAdapter(Context context, int rowLayout, ArrayList<Reward> rewards) {
            this.rewards = rewards;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rewards_list_fragment, null);
            RewardViewHolder rcv = new RewardViewHolder(v);
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            RewardViewHolder rewardViewHolder = (RewardViewHolder) holder;

            final Reward reward = rewards.get(position);

            long sentOnTimeStamp = Long.parseLong(reward.getSentOn());
            DateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(sentOnTimeStamp * 1000);

            String date = df.format(calendar.getTime());
            System.out.println(date);


            // setClipToOutline exists only from Lollipop on, so earlier releases skip the
            // clipping.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rewardViewHolder.unboxedImage.setClipToOutline(true);
            }

            // A viewed time of "0" shows the unbox image and text in place of the card. The other
            // branch reverses all three, because a recycled holder may still carry the previous
            // row's visibility.
            if(reward.getViewedTime().equals("0")){

                rewardViewHolder.unboxedImage.setVisibility(View.VISIBLE);
                rewardViewHolder.unboxText.setVisibility(View.VISIBLE);
                rewardViewHolder.cardView.setVisibility(View.GONE);
            }else{

                rewardViewHolder.unboxedImage.setVisibility(View.GONE);
                rewardViewHolder.unboxText.setVisibility(View.GONE);
                rewardViewHolder.cardView.setVisibility(View.VISIBLE);
            }

            // Type "1" is a money reward: it shows currency and price and opens
            // PriceRewardActivity. Any other value is shown as a glory reward with no price.
            if (reward.getRewardType().equals("1")) {
                rewardViewHolder.taglineText.setText("You Won");
                rewardViewHolder.priceText.setText(reward.getCurrency() + " " + reward.getPrice());
                rewardViewHolder.rewardImage.setImageDrawable(getResources().getDrawable(R.drawable.trophy));

                // A new listener is set on each bind, replacing the one left from the row this
                // holder showed before. ReferenceNo and rwdid both carry the reward id.
                rewardViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PriceRewardActivity.class);
                        intent.putExtra("Currency", reward.getCurrency());
                        intent.putExtra("Price", reward.getPrice());
                        intent.putExtra("Description", reward.getDescription());
                        intent.putExtra("Title", reward.getTitle());
                        intent.putExtra("PaidOn", reward.getSentOn());
                        intent.putExtra("ReferenceNo", reward.getRewardId());
                        intent.putExtra("SentBy", reward.getSentBy());
                        intent.putExtra("rwdid", reward.getRewardId());
                        intent.putExtra("viewed_time", reward.getViewedTime());
                        startActivity(intent);
                    }
                });

            } else {
                rewardViewHolder.taglineText.setText("It's your moment of glory!");
                // Cleared explicitly because a recycled holder may still show the price from a
                // type "1" row.
                rewardViewHolder.priceText.setText("");
                rewardViewHolder.rewardImage.setImageDrawable(getResources().getDrawable(R.drawable.medal));

                rewardViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), GloryRewardActivity.class);
                        intent.putExtra("Description", reward.getDescription());
                        intent.putExtra("Title", reward.getTitle());
                        intent.putExtra("SentOn", reward.getSentOn());
                        intent.putExtra("ReferenceNo", reward.getRewardId());
                        intent.putExtra("SentBy", reward.getSentBy());
                        intent.putExtra("rwdid", reward.getRewardId());
                        intent.putExtra("viewed_time", reward.getViewedTime());
                        startActivity(intent);
                    }
                });
            }
        }

        // Counts the rewards list passed to this adapter
        @Override
        public int getItemCount() {
            return rewards.size();
        }

    }

    /**
     * Row adapter for module badges. Its count comes from the fragment's badges field, which is
     * the same list it was built with as long as badges is not reassigned after setupBadgesList.
     */
    public class BadgesAdapter extends RecyclerView.Adapter {

        ArrayList<Badge> badges;

        Context context;


        private class BadgeViewHolder extends RecyclerView.ViewHolder {

            LinearLayout parentLayout;
            CustomFontTextView titleText, createdOnText;
            ImageView badgeImage;

            public BadgeViewHolder(final View v) {
                super(v);
                parentLayout = (LinearLayout) v.findViewById(R.id.parentLL);
                titleText = (CustomFontTextView) v.findViewById(R.id.badge_title_tv);
                createdOnText = (CustomFontTextView) v.findViewById(R.id.created_on_tv);
                badgeImage = (ImageView) v.findViewById(R.id.badge_image_iv);

            }

        }

        public BadgesAdapter(Context context, int rowLayout, ArrayList<Badge> badges) {
            this.badges = badges;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fast_finisher_badges_list_fragment, null);
            BadgeViewHolder rcv = new BadgeViewHolder(v);
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            BadgeViewHolder badgeViewHolder = (BadgeViewHolder) holder;

            final Badge badge = badges.get(position);
            badgeViewHolder.titleText.setText(badge.getTitle());
            // Glide is bound to the fragment, so image loads follow the fragment's lifecycle.
            Glide.with(RewardsFragment.this).load(badge.getImage()).into(badgeViewHolder.badgeImage);

            // createdOn is read as seconds; for example, "60" becomes 60000 ms, one minute past
            // the epoch, before formatting.
            long  createdTimeStamp = Long.parseLong(badge.getCreatedOn());
            badgeViewHolder.createdOnText.setText(formatDate(createdTimeStamp * 1000));

            badgeViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike the welcome badge click, this passes the entity name and no
                    // viewed_time extra.
                    Intent intent = new Intent(getActivity(), BadgeFullScreenActivity.class);
                    intent.putExtra("Badge_Title", badge.getTitle());
                    intent.putExtra("Badge_CreatedOn", badge.getCreatedOn());
                    intent.putExtra("Badge_entityType", badge.getEntityType());
                    intent.putExtra("Badge_entityId", badge.getEntityId());
                    intent.putExtra("Badge_entity_name", badge.getEntityName());
                    intent.putExtra("Badge_Image", badge.getImage());
                    startActivity(intent);
                }
            });

        }

        // Counts the fragment's current badges list
        @Override
        public int getItemCount() {
            return RewardsFragment.this.badges.size();
        }

    }
}
