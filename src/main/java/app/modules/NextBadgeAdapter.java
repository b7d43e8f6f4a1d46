/*
 * Binds Badge objects into RecyclerView rows inflated from next_badges_list, showing each badge's
 * image, title and points. Badges whose status is not 1 are circle-cropped and drawn in greyscale;
 * status 1 badges load with a cross-fade and full disk caching. Tapping a row opens
 * BadgeDetailsActivity with the badge title and id and finishes the current activity.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import model.Badge;

public class NextBadgeAdapter extends RecyclerView.Adapter {

    private List items;
    Context context;

    public NextBadgeAdapter(List items, Context context) {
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
        // Casts the framework's holder, which always comes from onCreateViewHolder and so is a
        // NextBadgeViewHolder.
        onBindViewHolder((NextBadgeViewHolder) holder, position);
    }

    public void onBindViewHolder(NextBadgeViewHolder holder, int position) {
        Badge badge = (Badge) items.get(position);

        // Saturation 0 maps every colour to grey; the filter is built on each bind but only
        // applied in the first branch.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

        // badges whose status is not 1 are shown in greyscale
        if (badge.getStatus() != 1) {
            Glide.with(context).load(badge.getImageUrl()).apply(RequestOptions.circleCropTransform()).into(holder.badgeImage);
            holder.badgeImage.setColorFilter(colorFilter);
        } else {
            Glide.with(this.context)
                    .load(badge.getImageUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.badgeImage);
            // Clearing the filter matters because a recycled holder may still carry the greyscale
            // filter from a badge bound earlier.
            holder.badgeImage.setColorFilter(null);
        }

        holder.titleView.setText(badge.getTitle());
        // Shows the point value followed by a space and Points, for example 50 Points.
        holder.pointsView.setText(badge.getPoints() + " Points");

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, because the click finishes it right after
                // starting the details screen; another context type makes the cast throw.
                Intent intent = new Intent(context, BadgeDetailsActivity.class);

                intent.putExtra("title", badge.getTitle());
                intent.putExtra("badge_id", badge.getBadgeId());
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

    }

    @Override
    public NextBadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.next_badges_list, parent, false);
        NextBadgeViewHolder nextBadgeViewHolder = new NextBadgeViewHolder(view);
        return nextBadgeViewHolder;
    }


    /**
     * Caches the row's views; the constructor looks each one up once by id in the inflated layout.
     */
    public class NextBadgeViewHolder extends RecyclerView.ViewHolder {

        ImageView badgeImage;
        TextView titleView, pointsView, pointLabel;
        LinearLayout parentLayout;


        public NextBadgeViewHolder(View itemView) {
            super(itemView);

            badgeImage = (ImageView) itemView.findViewById(R.id.next_badge_image);
            titleView = (TextView) itemView.findViewById(R.id.next_badge_title);
            pointLabel = (TextView) itemView.findViewById(R.id.badge_get_point_text);
            pointsView = (TextView) itemView.findViewById(R.id.badge_get_points);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parent_layout);
        }
    }

}
