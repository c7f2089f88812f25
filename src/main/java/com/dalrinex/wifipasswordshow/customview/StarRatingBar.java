package com.dalrinex.wifipasswordshow.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrinex.wifipasswordshow.R;

/**
 * A row of star images. Stars up to the rating show the filled image, the rest the empty one; a
 * tap or drag on a star sets the rating to that star.
 */
public class StarRatingBar extends LinearLayout implements SimpleRatingBar {
    private static final int DEFAULT_NUM_STARS = 5;

    private float mRating;
    private int mStarPadding;
    private Drawable mFilledDrawable;
    private Drawable mEmptyDrawable;

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mFilledDrawable = ContextCompat.getDrawable(context, R.drawable.ic_star_filled);
        mEmptyDrawable = ContextCompat.getDrawable(context, R.drawable.ic_star_empty);
        mStarPadding = Math.round(4 * getResources().getDisplayMetrics().density);
        setNumStars(DEFAULT_NUM_STARS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < getChildCount(); i++) {
                if (event.getX() < getChildAt(i).getRight() || i == getChildCount() - 1) {
                    setRating(i + 1);
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(rating, getNumStars()));
        updateStars();
    }

    @Override
    public float getRating() {
        return mRating;
    }

    @Override
    public void setNumStars(int num) {
        removeAllViews();
        for (int i = 0; i < num; i++) {
            addView(new ImageView(getContext()));
        }
        setRating(mRating);
    }

    @Override
    public int getNumStars() {
        return getChildCount();
    }

    @Override
    public void setStarPadding(int padding) {
        mStarPadding = padding;
        updateStars();
    }

    @Override
    public int getStarPadding() {
        return mStarPadding;
    }

    @Override
    public void setFilledDrawableRes(@DrawableRes int drawable) {
        setFilledDrawable(ContextCompat.getDrawable(getContext(), drawable));
    }

    @Override
    public void setFilledDrawable(Drawable drawable) {
        mFilledDrawable = drawable;
        updateStars();
    }

    @Override
    public void setEmptyDrawableRes(@DrawableRes int drawable) {
        setEmptyDrawable(ContextCompat.getDrawable(getContext(), drawable));
    }

    @Override
    public void setEmptyDrawable(Drawable drawable) {
        mEmptyDrawable = drawable;
        updateStars();
    }

    private void updateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            Drawable drawable = i < mRating ? mFilledDrawable : mEmptyDrawable;
            // Each star gets its own copy, since one Drawable can belong to one view only.
            star.setImageDrawable(drawable.getConstantState().newDrawable());
            star.setPadding(mStarPadding, mStarPadding, mStarPadding, mStarPadding);
        }
    }
}
