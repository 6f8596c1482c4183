/*
 * Gives typed access to three views of the ai_kb_settings_more_container resource, whose root is a
 * LinearLayout: an ImageView, a FrameLayout and a TextView. inflate builds the tree and defers to
 * bind. bind looks up backBtn, container and titleTextView in that order and throws naming the
 * first absent one.
 */
package com.torsarex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsarex.common.R;

public final class AiKbSettingsMoreContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBtn;

  /**
   * container is a FrameLayout found by id under the root; the binding holds only the reference
   * and adds nothing to it.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView titleTextView;

  private AiKbSettingsMoreContainerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backBtn, @NonNull FrameLayout container,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.container = container;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiKbSettingsMoreContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiKbSettingsMoreContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than parent because attach is false; parent, when non-null,
    // still shapes its layout params, and when attachToParent is true it must be non-null.
    View root = inflater.inflate(R.layout.ai_kb_settings_more_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, since the return casts it.
   */
  @NonNull
  public static AiKbSettingsMoreContainerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new AiKbSettingsMoreContainerBinding((LinearLayout) rootView, backBtn, container,
          titleTextView);
    }
    // If backBtn is present but container is not, id is R.id.container here and the message names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
