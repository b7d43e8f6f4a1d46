/*
 * Shows achievement items in a RecyclerView: each row loads the item's image with Glide, reformats
 * its stored date for display, and on tap opens the certificate screen if the network is up, or
 * shows an alert otherwise. Rows come from the achievement_list layout, and onBindViewHolder reads
 * each element by position and casts it to AchievementItem.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import util.AppUtils;
import garmevo.infogeonlib.Activity.CertificateViewPageActivity;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.AchievementItem;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder> {


    /**
     * Each element must be an AchievementItem. The constructor replaces this empty list with the
     * caller's list.
     */
    private List items = new ArrayList();
    Context context;
    public AchievementAdapter(List data, Context context){
        this.items = data;
        this.context = context;
    }

    /**
     * Turns epoch milliseconds into day, full month name and four-digit year, with month names in
     * the default locale; a 5 March 2021 timestamp gives "05 March 2021". A new formatter per call
     * means no SimpleDateFormat instance is shared between calls.
     */
    public String formatDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Using the position as the view type gives each row its own type, so RecyclerView only hands
     * a holder back to the position it was made for.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public AchievementViewHolder onCreateViewHolder(final ViewGroup parent, int viewTypecount) {
        View itemView = null;
        itemView = LayoutInflater.from(context).inflate(R.layout.achievement_list, null, false);
        AchievementViewHolder viewHolder = new AchievementViewHolder(itemView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(AchievementViewHolder achievementViewHolder, final int i) {
        final AchievementItem item = (AchievementItem) items.get(i);
        // Both badge views are hidden on every bind, so no row shows them.
        achievementViewHolder.badgeImage.setVisibility(View.GONE);
        achievementViewHolder.badgeBack.setVisibility(View.GONE);

        Glide.with(context)
                .load(item.getImageUrl())
                .placeholder(R.drawable.channels_default_image)
                .into(achievementViewHolder.achievementImage);

        // The stored date is read as day/short month/year, so "05/Mar/2021" is parsed to
        // milliseconds and shown as "05 March 2021". Text that does not match shows "Invalid date"
        // instead.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy");
            long timestamp = formatter.parse(item.getDate()).getTime();
           achievementViewHolder.givenDateText.setText(formatDate(timestamp));
        } catch (ParseException e) {
            e.printStackTrace();
            achievementViewHolder.givenDateText.setText("Invalid date");
        }



        String temp = item.getModuleId();
        System.out.println("Module_ID>>>" + temp);

        // The listener reads the final item captured at bind time. The certificate screen gets the
        // raw stored date string, not the reformatted one.
        achievementViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(context)) {
                    Intent intent = new Intent(context, CertificateViewPageActivity.class);
                    intent.putExtra("mid", item.getModuleId());
                    intent.putExtra("name", item.getName());
                    intent.putExtra("cdate", item.getDate());
                    context.startActivity(intent);
                } else {
                    AppUtils.showAlertDialog(context, "Please turn on your Wi-Fi or Mobile Data for continue.",
                            "No internet");
                }
            }
        });

    }
    public class AchievementViewHolder extends RecyclerView.ViewHolder {
        ImageView achievementImage,badgeImage,badgeBack;
        CustomFontTextView givenDateText;
        LinearLayout parentLayout;

        public AchievementViewHolder(View itemView) {
            super(itemView);

            achievementImage = itemView.findViewById(R.id.achievement_img);
            badgeImage = itemView.findViewById(R.id.badge_img);
            badgeBack = itemView.findViewById(R.id.badge_back);
            givenDateText = itemView.findViewById(R.id.given_date);
            parentLayout = itemView.findViewById(R.id.parent_layout);

        }
    }
}
