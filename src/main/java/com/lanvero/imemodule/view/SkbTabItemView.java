/*
 * An AppCompat image view whose two shorter constructors both delegate to the three-argument one;
 * its onDraw adds nothing beyond the parent's drawing.
 */
package com.lanvero.imemodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SkbTabItemView extends AppCompatImageView {

  public SkbTabItemView(Context context) {
    this(context, null, 0);
  }

  public SkbTabItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SkbTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }
}
