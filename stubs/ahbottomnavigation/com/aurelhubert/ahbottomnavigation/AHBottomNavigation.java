// Stand-in for AHBottomNavigation: a row with one titled icon per item; a click or setCurrentItem selects an item.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {
    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    private int currentItem;
    private int accentColor;
    private int inactiveColor;
    private int notificationBackgroundColor;
    private boolean behaviorTranslationEnabled;
    private boolean forceTint;
    private boolean colored;
    private TitleState titleState;

    public AHBottomNavigation(Context context) {
        super(context);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(AHBottomNavigationItem item) {
        items.add(item);
        final int position = items.size() - 1;
        TextView tab = new TextView(getContext());
        tab.setText(item.titleRes);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, item.drawableRes, 0, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        updateItems();
    }

    public void removeAllItems() {
        items.clear();
        removeAllViews();
    }

    public void setCurrentItem(int position) {
        if (position >= items.size()) return;
        if (tabSelectedListener != null && !tabSelectedListener.onTabSelected(position, currentItem == position)) return;
        currentItem = position;
        updateItems();
    }

    private void updateItems() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == currentItem ? accentColor : inactiveColor);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /**
     * This stub hides by setting GONE, which takes the bar out of the layout; the library instead
     * slides the bar off screen by translation.
     */
    public void hideBottomNavigation() {
        setVisibility(GONE);
    }

    public void restoreBottomNavigation() {
        setVisibility(VISIBLE);
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
        updateItems();
    }

    public void setInactiveColor(int color) {
        this.inactiveColor = color;
        updateItems();
    }

    /**
     * This setter and the four after it only store their values, which nothing in this stub reads;
     * the library applies them to how the bar is drawn and behaves.
     */
    public void setNotificationBackgroundColor(int color) {
        this.notificationBackgroundColor = color;
    }

    public void setBehaviorTranslationEnabled(boolean enabled) {
        this.behaviorTranslationEnabled = enabled;
    }

    public void setForceTint(boolean forceTint) {
        this.forceTint = forceTint;
    }

    public void setColored(boolean colored) {
        this.colored = colored;
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
    }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    public enum TitleState {
        ALWAYS_SHOW
    }
}
