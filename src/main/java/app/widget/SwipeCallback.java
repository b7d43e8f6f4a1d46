/*
 * Makes a RecyclerView row slide left and stay open, showing a button, instead of being dismissed.
 * The position is tracked in swipeState, touchEnded and a chain of touch listeners installed one
 * after another on the RecyclerView. Releasing a swipe beyond 300 pixels opens the row, disables
 * child clicks and waits for a tap. The tap's ACTION_UP slides the row back, restores clicks and,
 * if it fell inside buttonRect, notifies the listener for the open side. The host must call
 * drawCurrentButtons while drawing, because only that call paints the button and sets buttonRect.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.R;

/**
 * Recycler Table View Swipe Callback
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    private SwipeActionListener listener;
    /**
     * Set by the swipe touch listener on release or cancel. While it is true,
     * convertToAbsoluteDirection reports no direction, so ItemTouchHelper does not finish the
     * swipe.
     */
    private boolean touchEnded = false;
    private SwipeState swipeState = SwipeState.GONE;
    private RecyclerView.ViewHolder currentViewHolder = null;
    /**
     * The tappable area in RecyclerView coordinates. It stays null until drawSwipeButtons runs
     * with a row open.
     */
    private RectF buttonRect = null;

    /**
     * Constructor
     * @param swipeListener listener notified when a swipe button is tapped
     */
    public SwipeCallback(SwipeActionListener swipeListener){
        listener = swipeListener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Does nothing with a completed swipe, so rows are never removed by this callback.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Returning 0 stops ItemTouchHelper from completing the swipe. The flag stays set while a
        // row is open, so every call blocks the swipe. In the GONE state it clears, so only one
        // call is blocked.
        if (touchEnded) {
            touchEnded = swipeState != SwipeState.GONE; // second handling still needed unless state is GONE
            return 0; // stop swipe
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection); // default handling
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Enables leftward swipes only, with no drag directions.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // While a row is open, dX is clamped so the row keeps at least a 300-pixel offset as
            // ItemTouchHelper animates it back. For example, with RIGHT_VISIBLE and dX of -120,
            // min(-120, -300) draws the row at -300.
            if(swipeState != SwipeState.GONE) {
                if(swipeState == SwipeState.LEFT_VISIBLE)
                    dX = Math.max(dX, 300f);
                if(swipeState == SwipeState.RIGHT_VISIBLE)
                    dX = Math.min(dX, -300f);
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
            else{
                // A new listener is installed on every swipe frame, so the one in place at release
                // holds the latest dX.
                attachSwipeTouchListener(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }
        // Also runs for action states other than swipe, so idle and settling rows are drawn
        // normally.
        if (swipeState == SwipeState.GONE) {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        // Remembered so drawCurrentButtons knows which row to decorate.
        currentViewHolder = viewHolder;
    }

    private void attachSwipeTouchListener(final Canvas canvas, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The dX checked here is the value captured when this listener was installed.
                // Releasing at dX = -350 opens the row as RIGHT_VISIBLE, while -200 leaves it
                // GONE.
                touchEnded = (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP);
                if(touchEnded && dX < -300) {
                    swipeState = SwipeState.RIGHT_VISIBLE;
                }
                else if(touchEnded && dX > 300) {
                    swipeState = SwipeState.LEFT_VISIBLE;
                }

                if(touchEnded && swipeState != SwipeState.GONE){
                    attachDragTouchListener(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    // Child clicks are disabled so the tap that closes the row does not also
                    // trigger the row under it.
                    setChildrenClickable(recyclerView, false);
                }
                // Returns false so the RecyclerView and ItemTouchHelper still receive every event.
                return false;
            }
        });
    }

    private void attachReleaseTouchListener(final Canvas canvas, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // Draws the row with zero offset to slide it back into place.
                    SwipeCallback.super.onChildDraw(canvas, recyclerView, viewHolder, 0F, dY, actionState, isCurrentlyActive);
                    // Installs a listener that ignores everything, ending the listener chain until
                    // the next swipe frame installs a new one.
                    recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });

                    setChildrenClickable(recyclerView, true);
                    // Cleared so convertToAbsoluteDirection goes back to default handling for the
                    // next swipe.
                    touchEnded = false;

                    if (listener != null && buttonRect != null) {
                        // Both states use the same button rectangle, so the open state alone
                        // decides which listener method runs.
                        if (buttonRect.contains(event.getX(), event.getY())) {

                            if (swipeState == SwipeState.LEFT_VISIBLE) {
                                listener.onLeftSwipe(viewHolder.getAdapterPosition());
                            }
                            else if (swipeState == SwipeState.RIGHT_VISIBLE) {
                                listener.onRightSwipe(viewHolder.getAdapterPosition());
                            }
                        }
                    }
                    swipeState = SwipeState.GONE;
                    currentViewHolder = null;
                }
                return false;
            }
        });
    }
    private void attachDragTouchListener(final Canvas canvas, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Waits for the next ACTION_DOWN, so the closing tap's down and up events are
                // handled by two successive listeners.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    attachReleaseTouchListener(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
                return false;
            }
        });
    }

    /**
     * Affects only the child views attached now; rows bound later keep their own clickable
     * setting.
     */
    private void setChildrenClickable(RecyclerView recyclerView, boolean clickable) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setClickable(clickable);
        }
    }

    private void drawSwipeButtons(Canvas canvas, RecyclerView.ViewHolder viewHolder, Context context) {
        View itemView = viewHolder.itemView;

        Paint mPaint = new Paint();

        // The icon size is a third of the row height. A 150-pixel row gives 50, so the icon fills
        // a 50x50 square that sits 50 pixels in from the right edge and 50 pixels below the top.
        float circleSize = ((float)itemView.getBottom() - (float)itemView.getTop()) / 3f;

        //Draw Info Button
        mPaint.setColor(Color.parseColor("#DBDFE5"));

        // The button strip is 280 pixels wide and spans the row's full height at its right edge.
        RectF buttonInfo = new RectF((float)itemView.getRight() - 280f, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
        canvas.drawRect(buttonInfo, mPaint);

        // The icon is decoded from resources on every draw.
        Bitmap info = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_info_outline_white);
        RectF destination = new RectF((float)itemView.getRight() - 2 * circleSize, (float) itemView.getTop() + circleSize, ((float)itemView.getRight() - circleSize), (float) itemView.getBottom() - circleSize);
        canvas.drawBitmap(info, null, destination, mPaint);


        // Reset first so that a row in the GONE state leaves no tappable area.
        buttonRect = null;
        if(swipeState == SwipeState.LEFT_VISIBLE) {
            buttonRect = buttonInfo;
        }
        else if(swipeState == SwipeState.RIGHT_VISIBLE) {
            buttonRect = buttonInfo;
        }
    }

    public void drawCurrentButtons(Canvas c, Context context) {
        if(currentViewHolder != null)
            drawSwipeButtons(c, currentViewHolder, context);
    }
}
