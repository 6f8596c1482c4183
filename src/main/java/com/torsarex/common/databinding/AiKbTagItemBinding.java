/*
 * Holds direct references to the icon and text views of the inflated ai_kb_tag_item layout, whose
 * root must be a FrameLayout. Both inflate methods end in bind, which looks up each required child
 * once and throws if one is absent, so the public fields are never null once an instance exists.
 */
package com.torsarex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsarex.common.R;

public final class AiKbTagItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView loadingHeartIcon;

  @NonNull
  public final TextView tagTextView;

  private AiKbTagItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView loadingHeartIcon,
      @NonNull TextView tagTextView) {
    this.rootView = rootView;
    this.loadingHeartIcon = loadingHeartIcon;
    this.tagTextView = tagTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiKbTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, so the parent only supplies layout parameters; the view is added
   * afterwards when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static AiKbTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_kb_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiKbTagItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so breaking out leaves id naming the first child not
    // found, which the code after the block turns into the exception message.
    missingId: {
      id = R.id.loadingHeartIcon;
      ImageView loadingHeartIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingHeartIcon == null) {
        break missingId;
      }

      id = R.id.tagTextView;
      TextView tagTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagTextView == null) {
        break missingId;
      }

      return new AiKbTagItemBinding((FrameLayout) rootView, loadingHeartIcon, tagTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
