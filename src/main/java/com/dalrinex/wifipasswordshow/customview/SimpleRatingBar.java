package com.dalrinex.wifipasswordshow.customview;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

/**
 * Rating bar contract. Filled and empty star images can each be given as a resource id or as a
 * Drawable.
 */
interface SimpleRatingBar {
  void setRating(float rating);
  float getRating();


  void setNumStars(int num);
  int getNumStars();

  void setStarPadding(int padding);
  int getStarPadding();

  void setFilledDrawableRes(@DrawableRes int drawable);
  void setFilledDrawable(Drawable drawable);

  void setEmptyDrawableRes(@DrawableRes int drawable);
  void setEmptyDrawable(Drawable drawable);
}
