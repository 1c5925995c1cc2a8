/*
 * Robolectric tests that build three widgets in a throwaway activity and check what can be seen
 * from outside. The segmented control must run horizontally and keep one segment checked, the
 * proportional layout must derive its height from its width, and the rounded image must leave its
 * corners transparent.
 */
package com.prisavex.android.batsg.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prisavex.android.batsg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The three widgets that layouts use. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity as the
     * widgets' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void segmentedControlChecksOneSegmentAndReportsIt() {
        SegmentedControlView segments = new SegmentedControlView(activity, null);
        RadioButton first = new RadioButton(activity);
        RadioButton second = new RadioButton(activity);
        // A RadioGroup tracks the checked button by id, so each segment gets a distinct generated
        // id before it is added.
        first.setId(View.generateViewId());
        second.setId(View.generateViewId());
        segments.addView(first);
        segments.addView(second);
        List<Integer> reported = new ArrayList<>();
        segments.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> reported.add(checkedId));

        segments.check(first.getId());
        second.performClick();

        assertEquals(RadioGroup.HORIZONTAL, segments.getOrientation());
        assertTrue(second.isChecked());
        assertFalse(first.isChecked());
        assertEquals(second.getId(), segments.getCheckedRadioButtonId());
        // The listener can fire more than once across the check and the click, so only the last id
        // it reported is compared.
        assertEquals(second.getId(), (int) reported.get(reported.size() - 1));
    }

    @Test
    public void proportionalLayoutTakesItsHeightFromItsWidth() {
        ProportionalLayout layout = new ProportionalLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.proportion, "2").build());

        // The width is exactly 300 and the height is unconstrained, so the expected 150 can only
        // come from the width and the proportion: 300 / 2 = 150.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertEquals(300, layout.getMeasuredWidth());
        assertEquals(150, layout.getMeasuredHeight());
    }

    /**
     * Native graphics mode makes bitmap drawing produce real pixels, which the pixel reads below
     * depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedImageHasTransparentCorners() {
        RoundedCornerImageView image = new RoundedCornerImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.cornerRadius, "20px").build());
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        image.setImageBitmap(square);
        image.layout(0, 0, 100, 100);

        // The bitmap is read from the drawable after one draw, so the view is expected to put its
        // rounded bitmap in place while drawing.
        image.draw(new android.graphics.Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // With a 20px radius, the outermost corner pixels fall outside the curve and must be
        // transparent, while the centre keeps the source red.
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, shown.getPixel(99, 99));
        assertEquals(Color.RED, shown.getPixel(50, 50));
    }
}
