package app.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Font Applier
 */
public abstract class FontApplier {


    /**
     * Apply Font Recursively
     * @param context context used to load the font asset
     * @param view view or view group to apply the font to
     */
    public static void applyFontRecursively(Context context, View view) {
        try {
            // Walks every descendant, but only leaf TextViews get the font. Button is a TextView
            // subclass.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    applyFontRecursively(context, ((ViewGroup) view).getChildAt(i));
            } else if (view instanceof TextView || view instanceof Button){
                // The asset is loaded again for each text view. A null from loadFont is passed to
                // setTypeface as is.
                Typeface tf = loadFont(context);
                ((TextView) view).setTypeface(tf);
            }
        } catch (Exception e) {
            // The failure is swallowed inside the recursive call, so the parent loop goes on with
            // the siblings.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Load Font
     * @param context context used to open the assets
     * @return the loaded typeface, or null on failure
     */
    public static Typeface loadFont(Context context){

        try {
            // The path is relative to the app's assets folder.
            return Typeface.createFromAsset(context.getAssets(), "fonts/gotham-book-webfont.ttf");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
