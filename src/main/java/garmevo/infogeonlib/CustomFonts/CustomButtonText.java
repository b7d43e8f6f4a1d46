/*
 * Button that takes its typeface from the app's assets, named in layout XML by the fontName
 * attribute of the CustomFontName styleable; every constructor runs applyFont right after the
 * superclass constructor.
 */
package garmevo.infogeonlib.CustomFonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import garmevo.infogeonlib.R;

/**
 * Custom font button class which extends AppCompatButton
 */
public class CustomButtonText extends AppCompatButton {
    public CustomButtonText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(attrs);
    }

    /**
     * Loads the font named by the fontName attribute from the assets' fonts folder.
     */
    private void applyFont(AttributeSet attrs) {

        // The code-only constructor passes null, so such buttons keep the default typeface.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontName);
            String name = typedArray.getString(R.styleable.CustomFontName_fontName);
            if (name != null) {
                // A fontName of "title.ttf" loads assets/fonts/title.ttf; createFromAsset throws
                // if that asset does not exist.
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + name);
                setTypeface(tf);
            }
            typedArray.recycle();
        }
    }

    public CustomButtonText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public CustomButtonText(Context context) {
        super(context);
        applyFont(null);
    }
}
