/*
 * Inflates the floating_logo layout and keeps typed references to its root FrameLayout and its
 * image view. Both inflate overloads end in bind, which finds the image child and builds the
 * binding or throws.
 */
package com.renlelia.love.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlelia.love.app.R;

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

  @NonNull
  public static FloatingLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself rather than the parent; attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.floating_logo, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingLogoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.floating_logo_image;
      ImageView floatingLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (floatingLogoImage == null) {
        // Leaves the block with id still holding the missing view's ID for the error path.
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here.
      return new FloatingLogoBinding((FrameLayout) rootView, floatingLogoImage);
    }
    // Turns the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
