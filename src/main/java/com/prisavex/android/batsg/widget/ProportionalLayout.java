/*
 * Measures a LinearLayout so its width and height keep the ratio width = proportion × height,
 * filling in whichever measured size arrives as zero before the normal measurement runs.
 */
package com.prisavex.android.batsg.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prisavex.android.batsg.R;

public class ProportionalLayout extends LinearLayout
{
    /**
     * Width-to-height ratio, read from the proportion XML attribute with 1 as the default.
     */
    float proportion = 1;

    public ProportionalLayout(Context context){super(context);}

    public ProportionalLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProportionalLayout);
        proportion = a.getFloat(R.styleable.ProportionalLayout_proportion, 1);
        a.recycle();
    }

    public void setProportion(float proportion) {
        this.proportion = proportion;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // A zero width becomes exactly proportion*h, e.g. 1.5*200 = 300; otherwise a zero height
        // becomes w/proportion, e.g. 300/1.5 = 200, skipped when proportion is 0.
        if(w==0){
            widthMeasureSpec=MeasureSpec.makeMeasureSpec((int)(proportion*h),MeasureSpec.EXACTLY);}
        else if(h==0 && proportion!=0){
            heightMeasureSpec=MeasureSpec.makeMeasureSpec((int)(w/proportion),MeasureSpec.EXACTLY);}

        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }
}
