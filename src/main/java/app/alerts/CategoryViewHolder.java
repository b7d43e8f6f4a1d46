/*
 * Shows a group header with a title and an arrow set to 180 degrees when expanded and 0 when
 * collapsed. setExpanded sets that resting angle at once, while onExpandStateChanged plays a 200
 * ms spin around the arrow's centre. The header's root view is hidden as soon as it is built.
 */
package app.alerts;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import garmevo.infogeonlib.R;

public class CategoryViewHolder extends ExpandableViewHolder {

    private TextView titleView;

    private final ImageView arrowIcon;

    public CategoryViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tv_movie_category);
        arrowIcon = itemView.findViewById(R.id.iv_arrow_expand);
        // Headers start GONE, so only the alert rows show; bind never makes the header visible
        // again.
        itemView.setVisibility(View.GONE);
    }

    public void bind(ExpandableGroup group) {
        titleView.setText(group.getTitle());

    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (expanded) {
            arrowIcon.setRotation(180.0F);
        } else {
            arrowIcon.setRotation(0.0F);
        }
    }

    @Override
    public void onExpandStateChanged(boolean collapsing) {
        super.onExpandStateChanged(collapsing);

        Animation rotateAnimation;
        if (collapsing) { // rotate counterclockwise
            rotateAnimation = new RotateAnimation(180.0F,
                    0.0F,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else { // rotate clockwise
            rotateAnimation = new RotateAnimation(-180.0F,
                    0.0F,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }

        rotateAnimation.setDuration(200);
        // Fill-after keeps the arrow on the animation's last frame when it ends, instead of
        // snapping back.
        rotateAnimation.setFillAfter(true);
        arrowIcon.startAnimation(rotateAnimation);
    }
}
