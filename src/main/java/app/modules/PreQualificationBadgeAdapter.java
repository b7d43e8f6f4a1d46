/*
 * Binds Badge objects into RecyclerView rows inflated from pre_qualification_badges_list, showing
 * a circle-cropped image and the title of each badge. Both branches load the image the same way
 * and differ only in the colour filter: greyscale when the status is not 1, none when it is 1.
 * Tapping a row opens BadgeDetailsActivity with the badge title and id and finishes the current
 * activity.
 */
package app.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.Activity.BadgeDetailsActivity;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import model.Badge;

public class PreQualificationBadgeAdapter extends RecyclerView.Adapter {

    private List items;
    Context context;

    public PreQualificationBadgeAdapter(List items, Context context) {
        this.items = new ArrayList();
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PreQualViewHolder instances.
        onBindViewHolder((PreQualViewHolder) holder, position);
    }

    public void onBindViewHolder(PreQualViewHolder holder, int position) {
        Badge badge = (Badge) items.get(position);

        ColorMatrix colorMatrix = new ColorMatrix();
        // A ColorMatrix with saturation 0 turns every pixel grey.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

        // badges whose status is not 1 are shown in greyscale
        if (badge.getStatus() != 1) {
            Glide.with(context).load(badge.getImageUrl()).apply(RequestOptions.circleCropTransform()).into(holder.badgeImage);
            holder.badgeImage.setColorFilter(colorFilter);
        } else {
            Glide.with(context).load(badge.getImageUrl()).apply(RequestOptions.circleCropTransform()).into(holder.badgeImage);
            // The filter is reset to null because recycled holders can still hold the greyscale
            // filter of a badge bound before.
            holder.badgeImage.setColorFilter(null);
        }

        holder.titleView.setText(badge.getTitle());

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the constructor's context to be an Activity, since the finish call
                // casts it; the details screen then replaces the current one.
                Intent intent = new Intent(context, BadgeDetailsActivity.class);

                intent.putExtra("title", badge.getTitle());
                intent.putExtra("badge_id", badge.getBadgeId());
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

    }

    @Override
    public PreQualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pre_qualification_badges_list, parent, false);
        PreQualViewHolder preQualViewHolder = new PreQualViewHolder(view);
        return preQualViewHolder;
    }


    /**
     * Holds the three views a bind writes to, found once by id when the row is inflated.
     */
    public class PreQualViewHolder extends RecyclerView.ViewHolder {

        ImageView badgeImage;
        TextView titleView;
        LinearLayout parentLayout;


        public PreQualViewHolder(View itemView) {
            super(itemView);

            badgeImage = (ImageView) itemView.findViewById(R.id.preQualification_badge_image);
            titleView = (TextView) itemView.findViewById(R.id.preQualification_badge_title);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parent_layout);
        }
    }

}
