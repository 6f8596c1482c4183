/*
 * Turns the ai_countdown_pay_layout resource into a holder of typed references to fifteen of its
 * views. Both inflate overloads end in bind. bind looks up each id under the given root, stops at
 * the first one it cannot find and throws naming it; otherwise the private constructor sets every
 * reference once. Three of the fields are themselves bindings, built by calling the nested
 * classes' bind on the item views, so a view missing inside an item fails in that nested bind
 * instead.
 */
package com.torsarex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsarex.common.R;

/**
 * Instances come only from bind because the constructor is private, so any instance a caller holds
 * has all its fields non-null.
 */
public final class AiCountdownPayLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView aiCountdownPayDesc;

  @NonNull
  public final TextView aiCountdownPayTitle;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final LinearLayout errorRetryLayout;

  /**
   * item1 uses the selected-item binding while item2 and item3 use the unselected one; both nested
   * types expose the same five view fields, so callers can treat them alike apart from the
   * declared type.
   */
  @NonNull
  public final AiCountdownSelectedItemLayoutBinding item1;

  @NonNull
  public final AiCountdownUnselectedItemLayoutBinding item2;

  @NonNull
  public final AiCountdownUnselectedItemLayoutBinding item3;

  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final FrameLayout itemsFrame;

  @NonNull
  public final HorizontalScrollView itemsScrollView;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView millisecondTv;

  @NonNull
  public final TextView minuteTv;

  @NonNull
  public final LinearLayout payBtn;

  @NonNull
  public final TextView secondTv;

  private AiCountdownPayLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView aiCountdownPayDesc, @NonNull TextView aiCountdownPayTitle,
      @NonNull ImageView closeBtn, @NonNull LinearLayout errorRetryLayout,
      @NonNull AiCountdownSelectedItemLayoutBinding item1,
      @NonNull AiCountdownUnselectedItemLayoutBinding item2,
      @NonNull AiCountdownUnselectedItemLayoutBinding item3,
      @NonNull LinearLayout itemsContainer, @NonNull FrameLayout itemsFrame,
      @NonNull HorizontalScrollView itemsScrollView, @NonNull ProgressBar loadingProgress,
      @NonNull TextView millisecondTv, @NonNull TextView minuteTv, @NonNull LinearLayout payBtn,
      @NonNull TextView secondTv) {
    this.rootView = rootView;
    this.aiCountdownPayDesc = aiCountdownPayDesc;
    this.aiCountdownPayTitle = aiCountdownPayTitle;
    this.closeBtn = closeBtn;
    this.errorRetryLayout = errorRetryLayout;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.itemsContainer = itemsContainer;
    this.itemsFrame = itemsFrame;
    this.itemsScrollView = itemsScrollView;
    this.loadingProgress = loadingProgress;
    this.millisecondTv = millisecondTv;
    this.minuteTv = minuteTv;
    this.payBtn = payBtn;
    this.secondTv = secondTv;
  }

  /**
   * Returns the same view that was passed to bind, typed as FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout attributes on the root element get no container to become
   * layout params, and the view is left unattached.
   */
  @NonNull
  public static AiCountdownPayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiCountdownPayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent while returning
    // the inflated root itself rather than parent, which bind needs as its starting view.
    View root = inflater.inflate(R.layout.ai_countdown_pay_layout, parent, false);
    // Attaching is done by hand after inflation; when attachToParent is true, parent must be
    // non-null or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view whose tree holds these ids; rootView must be a FrameLayout,
   * or the final cast throws ClassCastException once all lookups have passed.
   */
  @NonNull
  public static AiCountdownPayLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    // Any break skips the return and lands on the throw below; only a pass where all fifteen
    // lookups succeed leaves the block by returning.
    missingId: {
      id = R.id.ai_countdown_pay_desc;
      TextView aiCountdownPayDesc = ViewBindings.findChildViewById(rootView, id);
      if (aiCountdownPayDesc == null) {
        break missingId;
      }

      id = R.id.ai_countdown_pay_title;
      TextView aiCountdownPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (aiCountdownPayTitle == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.error_retry_layout;
      LinearLayout errorRetryLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorRetryLayout == null) {
        break missingId;
      }

      id = R.id.item1;
      View item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }
      // The nested bind looks up the item's own five views and throws its own exception naming the
      // inner id if one is missing, before item2 is even looked up.
      AiCountdownSelectedItemLayoutBinding item1Binding = AiCountdownSelectedItemLayoutBinding.bind(item1);

      id = R.id.item2;
      View item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }
      AiCountdownUnselectedItemLayoutBinding item2Binding = AiCountdownUnselectedItemLayoutBinding.bind(item2);

      id = R.id.item3;
      View item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }
      AiCountdownUnselectedItemLayoutBinding item3Binding = AiCountdownUnselectedItemLayoutBinding.bind(item3);

      id = R.id.items_container;
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.items_frame;
      FrameLayout itemsFrame = ViewBindings.findChildViewById(rootView, id);
      if (itemsFrame == null) {
        break missingId;
      }

      id = R.id.items_scroll_view;
      HorizontalScrollView itemsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (itemsScrollView == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.millisecond_tv;
      TextView millisecondTv = ViewBindings.findChildViewById(rootView, id);
      if (millisecondTv == null) {
        break missingId;
      }

      id = R.id.minute_tv;
      TextView minuteTv = ViewBindings.findChildViewById(rootView, id);
      if (minuteTv == null) {
        break missingId;
      }

      id = R.id.pay_btn;
      LinearLayout payBtn = ViewBindings.findChildViewById(rootView, id);
      if (payBtn == null) {
        break missingId;
      }

      id = R.id.second_tv;
      TextView secondTv = ViewBindings.findChildViewById(rootView, id);
      if (secondTv == null) {
        break missingId;
      }

      return new AiCountdownPayLayoutBinding((FrameLayout) rootView, aiCountdownPayDesc,
          aiCountdownPayTitle, closeBtn, errorRetryLayout, item1Binding, item2Binding, item3Binding,
          itemsContainer, itemsFrame, itemsScrollView, loadingProgress, millisecondTv, minuteTv,
          payBtn, secondTv);
    }
    // Example: if close_btn is absent, the third check breaks with id equal to R.id.close_btn, and
    // the message carries its full resource name in package:type/entry form. Lookups stop at the
    // first missing view, so later missing ones go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
