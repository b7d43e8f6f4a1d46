/*
 * Draws the image clipped to a circle in two steps. Each size change makes an offscreen bitmap and
 * wraps it in a shader on bitmapPaint. Each draw first has ImageView paint into that bitmap, then
 * fills a circle on the real canvas with the shader. The border, if any, is then stroked over the
 * circle's edge.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import garmevo.infogeonlib.R;

/**
 * ImageView that draws its image inside a circle, with an optional border (border_color,
 * border_width).
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int borderWidth;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // The border width comes in pixels and defaults to 0, which means no border. The color
        // defaults to black.
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderPaint.setColor(typedArray.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
        typedArray.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height would make createBitmap fail, so no bitmap is made until the view
        // has a real size.
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            // The shader bitmap is the same size as the view, and the circle never reaches past
            // the view bounds. So only real bitmap pixels fill it, and CLAMP never has to extend
            // the edges.
            bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    /**
     * The image is drawn as ImageView would draw it (scale type, padding) into an offscreen
     * bitmap, which then fills the circle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || bitmap == null) {
            return;
        }
        // The bitmap is cleared first so that pixels from the previous frame cannot show through
        // transparent parts of the new image.
        bitmap.eraseColor(Color.TRANSPARENT);
        super.onDraw(bitmapCanvas);

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The circle fits the shorter side: a 200 by 120 view gets radius 60, centered at (100,
        // 60). With a border of 4, the image circle has radius 56. The stroke is centered at 58,
        // so it covers 56 to 60 and ends exactly at the view edge.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(centerX, centerY, radius - borderWidth, bitmapPaint);
        if (borderWidth > 0) {
            canvas.drawCircle(centerX, centerY, radius - borderWidth / 2f, borderPaint);
        }
    }
}
