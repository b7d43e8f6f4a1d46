package app.widget;

/**
 * SwipeActionListener
 * Left Swipe Action Perform
 * Right Swipe Action Perform
 */
public abstract class SwipeActionListener {

    /**
     * Left Swipe Action Perform
     * @param position adapter position of the item
     */
    public  void onLeftSwipe(int position){

    }

    /**
     * Right Swipe Action Perform
     * @param position adapter position of the item
     */
    public abstract void onRightSwipe(int position);
}
