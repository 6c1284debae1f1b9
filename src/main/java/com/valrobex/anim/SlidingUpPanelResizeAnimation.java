/*
 * Animates a SlidingUpPanelLayout's panel height from zero to a target over a given number of
 * milliseconds, setting the interpolated height and requesting layout on each frame.
 */
package com.valrobex.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class SlidingUpPanelResizeAnimation extends Animation {

    private float mFrom = 0;
    private float mTo;
    private SlidingUpPanelLayout mLayout;

    public SlidingUpPanelResizeAnimation(SlidingUpPanelLayout layout, float newHeight, int time) {
        mLayout = layout;
        mTo = newHeight;
        setDuration(time);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For a target of 200 at interpolatedTime 0.5 this sets 100; the int cast drops fractions.
        mLayout.setPanelHeight((int)(mFrom + (mTo - mFrom) * interpolatedTime));
        mLayout.requestLayout();
    }
}
