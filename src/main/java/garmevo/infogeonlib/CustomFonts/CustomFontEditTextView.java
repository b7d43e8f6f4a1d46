/*
 * EditText whose typeface comes from the assets' fonts folder, chosen either by the fontName XML
 * attribute through applyFont or directly by name through the (Context, String) constructor and
 * loadTypeface.
 */
package garmevo.infogeonlib.CustomFonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import garmevo.infogeonlib.R;

/**
 * Custom font edit text class which extends AppCompatEditText
 */
public class CustomFontEditTextView extends AppCompatEditText {
    public CustomFontEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(attrs);
    }

    /**
     * Loads the given font from the assets' fonts folder.
     */
    private void loadTypeface(Context context, String fontName) {
        // The name is used exactly as given, so it must include any extension: "body.otf" becomes
        // fonts/body.otf, and a missing asset makes createFromAsset throw.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        setTypeface(tf);
    }
    public CustomFontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }
    /**
     * Loads the font named by the fontName attribute from the assets' fonts folder.
     */
    private void applyFont(AttributeSet attrs) {

        // Null attributes, as from the one-argument constructor, leave the default typeface
        // untouched.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontName);
            String name = typedArray.getString(R.styleable.CustomFontName_fontName);
            if (name != null) {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + name);
                setTypeface(tf);
            }
            // Recycling happens whether or not a name was found, so the obtained attributes are
            // released on both paths.
            typedArray.recycle();
        }
    }

    public CustomFontEditTextView(Context context) {
        super(context);
        applyFont(null);
    }

    /**
     * Lets code create the field with a font without any attribute set.
     */
    public CustomFontEditTextView(Context context, String fontName) {
        super(context);
        loadTypeface(context, fontName);
    }
}
