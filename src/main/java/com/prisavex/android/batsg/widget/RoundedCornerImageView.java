/*
 * Shows an ImageView bitmap with rounded corners whose radius is given in view pixels. The radius
 * comes from the cornerRadius XML attribute or from setCornerRadius. onDraw converts it to bitmap
 * pixels and, whenever that converted radius changes, replaces the image with a rounded copy from
 * ImageUtil instead of drawing. Drawing goes ahead only once the stored radius matches.
 */
package com.prisavex.android.batsg.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prisavex.android.batsg.R;
import com.prisavex.android.batsg.util.ImageUtil;

public class RoundedCornerImageView extends ImageView {

    private float cornerRadius; // Corner Radius
    /**
     * Last radius, in bitmap pixels, applied to the image; since it starts at 0, a zero
     * cornerRadius never triggers a rounding pass.
     */
    private float bitmapCornerRadius;

    public RoundedCornerImageView(Context context) {
        super(context);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getXMLAttribute(context, attrs); // Get Corner Radius From XML Attribute
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getXMLAttribute(context, attrs); // Get Corner Radius From XML Attribute
    }

    // Get Corner Radius From XML Attribute
    private void getXMLAttribute(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerImageView);
        cornerRadius = a.getDimension(R.styleable.RoundedCornerImageView_cornerRadius, 0);
        a.recycle();
    }

    // Set Corner Radius From Java Code
    public void setCornerRadius(int cornerRadius) {
        // Takes effect on the next onDraw, where the converted value is compared against
        // bitmapCornerRadius.
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stays true unless this call swaps in a new rounded bitmap, in which case super.onDraw is
        // left out for this call.
        boolean needComputeCacheImage=true;
        Drawable drawable = getDrawable();
        if (drawable != null)
        {
            // The cast requires the drawable to be a BitmapDrawable; any other drawable type
            // throws ClassCastException here.
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            float imageviewWidth=getWidth();
            if(imageviewWidth!=0)
            {
                float bitmapWidth=bitmap.getWidth();
                // Scale the view's corner radius to bitmap pixels
                float newBitmapCornerRadius=cornerRadius*bitmapWidth/imageviewWidth;
                // Example: cornerRadius 20 on a 500-wide view showing a 1000-wide bitmap gives 40.
                // The rounded copy keeps the bitmap's width, so the next onDraw computes the same
                // 40 and falls through to super.onDraw.
                if(bitmapCornerRadius!=newBitmapCornerRadius)
                {
                    bitmapCornerRadius=newBitmapCornerRadius;
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    bitmap = ImageUtil.getRoundedCornerBitmap(bitmap, bitmapCornerRadius, w, h, false, false, false, false);
                    setImageBitmap(bitmap);
                    needComputeCacheImage=false;
                }
            }
        }
        if(needComputeCacheImage)super.onDraw(canvas);
    }
}
