/*
 * Binds the inflated floating_logo layout, a FrameLayout root with a single required ImageView, to
 * typed fields; both inflate methods end in bind.
 */
package com.torsarex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsarex.common.R;

public final class FloatingLogoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView floatingLogoImage;

  private FloatingLogoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView floatingLogoImage) {
    this.rootView = rootView;
    this.floatingLogoImage = floatingLogoImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so parent only lends layout parameters, then adds the view
   * when attachToParent is true; that case needs a non-null parent.
   */
  @NonNull
  public static FloatingLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.floating_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingLogoBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so that, if the image is absent, the code after the block can
    // report its resource name in the NullPointerException.
    missingId: {
      id = R.id.floating_logo_image;
      ImageView floatingLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (floatingLogoImage == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here even when the image was
      // found.
      return new FloatingLogoBinding((FrameLayout) rootView, floatingLogoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
