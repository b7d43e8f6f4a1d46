/*
 * Gives every RecyclerView item the same bottom offset, in pixels, leaving the other sides of the
 * offset rectangle as RecyclerView passes them in.
 */
package app.modules;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int bottomSpacing;
    private boolean firstItemSeen = false;
    private boolean lastItemSeen = false;

    public ItemSpacingDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.bottom = bottomSpacing;

    }
}
