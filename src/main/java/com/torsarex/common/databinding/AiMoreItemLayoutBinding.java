/*
 * Exposes only the root LinearLayout of the inflated ai_more_item_layout; no child views are
 * looked up, so bind just checks and casts the root, and both inflate methods end there.
 */
package com.torsarex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torsarex.common.R;

public final class AiMoreItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AiMoreItemLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiMoreItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false so the parent only lends layout parameters; setting
   * attachToParent to true requires a non-null parent.
   */
  @NonNull
  public static AiMoreItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_more_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null view throws NullPointerException; a root that is not a LinearLayout fails the cast.
   */
  @NonNull
  public static AiMoreItemLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AiMoreItemLayoutBinding((LinearLayout) rootView);
  }
}
