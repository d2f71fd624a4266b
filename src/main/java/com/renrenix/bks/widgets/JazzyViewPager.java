package com.renrenix.bks.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that, while its pages scroll, applies the chosen transition effect to the page views
 * registered by position with setObjectForPosition.
 */
public class JazzyViewPager extends ViewPager {
    public enum TransitionEffect {
        Standard, ZoomIn, RotateDown, CubeOut
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    /**
     * Entries are keyed by page position and replaced when that position is registered again. They
     * are never removed.
     */
    private final HashMap<Integer, Object> mObjs = new HashMap<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        // The leaving page goes from no transform at offset 0; the entering one reaches none at 1.
        View left = (View) mObjs.get(position);
        // The page at position + 1 is the one entering from the right.
        View right = (View) mObjs.get(position + 1);
        if (left != null) transform(left, offset, -1);
        // At offset 0.3 the leaving page is at progress 0.3 and the entering page at 0.7.
        if (right != null) transform(right, 1 - offset, 1);
        super.onPageScrolled(position, offset, offsetPixels);
    }

    /** progress runs from 0 (page fully shown) to 1 (page gone); side is -1 leaving left, 1 right. */
    private void transform(View page, float progress, int side) {
        switch (mEffect) {
            case ZoomIn:
                // The page shrinks from full size to half size as progress goes from 0 to 1.
                page.setScaleX(1 - progress / 2);
                page.setScaleY(1 - progress / 2);
                break;
            case RotateDown:
                page.setPivotX(page.getWidth() / 2f);
                page.setPivotY(page.getHeight());
                // The page tilts up to 15 degrees about its bottom centre, in opposite directions
                // for the two sides.
                page.setRotation(-side * 15 * progress);
                break;
            case CubeOut:
                // The pivot is the edge facing the other page, and rotation goes up to 90 degrees,
                // so the two pages turn like faces of a cube.
                page.setPivotX(side < 0 ? page.getWidth() : 0);
                page.setPivotY(page.getHeight() / 2f);
                page.setRotationY(-side * 90 * progress);
                break;
            // Standard leaves each page's scale and rotation as they are.
            default:
                break;
        }
    }
}
