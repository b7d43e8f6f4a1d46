/*
 * Shows a copy of an anchor TextView's text in a dark, rounded popup just below the anchor and
 * dismisses it two seconds later. The Builder reads the anchor's context and current text once, in
 * build, so text set on the anchor afterwards does not reach the bubble. show then drops the popup
 * under the anchor and schedules the dismissal on the anchor's own message queue. Calls go attach,
 * then build, then show.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small bubble that repeats a TextView's text just below it and goes away by itself.
 * Usage: HintBubble.attach(textView).build().show()
 */
public class HintBubble {

    private static final long SHOW_MILLIS = 2000;

    private final TextView anchor;
    private final PopupWindow popup;

    private HintBubble(TextView anchor, PopupWindow popup) {
        this.anchor = anchor;
        this.popup = popup;
    }

    public static Builder attach(TextView anchor) {
        return new Builder(anchor);
    }

    /**
     * Shows the bubble under its anchor and dismisses it after SHOW_MILLIS.
     */
    public HintBubble show() {
        popup.showAsDropDown(anchor);
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        }, SHOW_MILLIS);
        return this;
    }

    public static class Builder {

        private final TextView anchor;

        private Builder(TextView anchor) {
            this.anchor = anchor;
        }

        public HintBubble build() {
            Context context = anchor.getContext();
            // 8 dp turned into whole pixels (density 2.0 gives 16), used for the side padding,
            // half of it (8) for top and bottom, and the corner radius.
            int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);

            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(padding);

            TextView bubble = new TextView(context);
            bubble.setText(anchor.getText());
            bubble.setTextColor(Color.WHITE);
            bubble.setPadding(padding, padding / 2, padding, padding / 2);
            bubble.setBackground(background);

            PopupWindow popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return new HintBubble(anchor, popup);
        }
    }
}
