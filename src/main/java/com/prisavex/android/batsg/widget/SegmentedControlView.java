package com.prisavex.android.batsg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A row of radio buttons side by side, one segment each; one segment is checked at a time.
 */
public class SegmentedControlView extends RadioGroup
{
    public SegmentedControlView(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentedControlView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
