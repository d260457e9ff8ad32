/*
 * Wraps another BaseAdapter so that its rows, as they are shown, slide up from 400 pixels below
 * and tilt from 15 degrees of X rotation to flat. Each animation takes DURATION milliseconds, and
 * items start 30 ms apart. The mDuration field is not read.
 */
package com.miledex.sixteenhourapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class CardsAnimationAdapter extends AnimationAdapter {

    private static final long DURATION = 400;
	private final float mTranslationY=400f;
	private final float mRotationX=15f;
	private final long mDuration=400;

    public CardsAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    protected long getAnimationDelayMillis() {
        return 30;
    }

    @Override
    protected long getAnimationDurationMillis() {
        return DURATION;
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // Both animators end at 0, the view's resting state, so each row finishes untranslated and
        // unrotated.
        return new Animator[]{
                ObjectAnimator.ofFloat(view,"translationY",mTranslationY,0),
                ObjectAnimator.ofFloat(view,"rotationX",mRotationX,0)
        };
    }
}
