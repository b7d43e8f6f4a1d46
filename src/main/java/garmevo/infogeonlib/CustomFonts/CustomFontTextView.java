/*
 * Text view that sets a typeface loaded from the assets' fonts folder, either from the fontName
 * attribute in XML layouts or from a name passed to the (Context, String) constructor; both routes
 * end in Typeface.createFromAsset with the prefix "fonts/".
 */
package garmevo.infogeonlib.CustomFonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import garmevo.infogeonlib.R;

/**
 * Custom font text view class which extends AppCompatTextView
 */
public class CustomFontTextView extends AppCompatTextView {
    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public CustomFontTextView(Context context) {
        super(context);
        applyFont(null);
    }

    /**
     * Skips attribute parsing entirely, so it works for views built in code.
     */
    public CustomFontTextView(Context context, String fontName) {
        super(context);
        loadTypeface(context, fontName);
    }

    /**
     * Loads the given font from the assets' fonts folder.
     */
    private void loadTypeface(Context context, String fontName) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        setTypeface(tf);
    }

    /**
     * Loads the font named by the fontName attribute from the assets' fonts folder.
     */
    private void applyFont(AttributeSet attrs) {

        // Without attributes nothing is read and the inherited typeface stays.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontName);
            String name = typedArray.getString(R.styleable.CustomFontName_fontName);
            if (name != null) {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + name);
                setTypeface(tf);
            }
            // Recycled only after getString, since a recycled TypedArray must not be read again.
            typedArray.recycle();
        }
    }
}
