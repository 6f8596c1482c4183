/*
 * Wraps the ai_kb_screenshots_layout resource in a holder of ten typed views under a FrameLayout
 * root. A binding comes either from inflate, which creates the tree and passes it on, or from
 * calling bind on an existing tree. bind checks the ids one by one and throws a
 * NullPointerException naming the first it cannot find, so it never returns a partly filled
 * binding.
 */
package com.torsarex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsarex.common.R;

/**
 * Shares btnClear, btnDelete, btnSend, loadingModal and topLayout with AiKbLayoutBinding under the
 * same id names, but has screenshot views and tagTv in place of the grid and paste views.
 */
public final class AiKbScreenshotsLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final FrameLayout loadingModal;

  @NonNull
  public final Button screenshotBtn;

  @NonNull
  public final TextView screenshotContentTextView;

  @NonNull
  public final LinearLayout screenshotTipLayout;

  @NonNull
  public final TextView screenshotTipTextView;

  @NonNull
  public final TextView tagTv;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * Only bind calls this, after each argument has been checked non-null.
   */
  private AiKbScreenshotsLayoutBinding(@NonNull FrameLayout rootView, @NonNull Button btnClear,
      @NonNull Button btnDelete, @NonNull Button btnSend, @NonNull FrameLayout loadingModal,
      @NonNull Button screenshotBtn, @NonNull TextView screenshotContentTextView,
      @NonNull LinearLayout screenshotTipLayout, @NonNull TextView screenshotTipTextView,
      @NonNull TextView tagTv, @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnDelete = btnDelete;
    this.btnSend = btnSend;
    this.loadingModal = loadingModal;
    this.screenshotBtn = screenshotBtn;
    this.screenshotContentTextView = screenshotContentTextView;
    this.screenshotTipLayout = screenshotTipLayout;
    this.screenshotTipTextView = screenshotTipTextView;
    this.tagTv = tagTv;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, root-level layout attributes from the file are not turned into layout
   * params.
   */
  @NonNull
  public static AiKbScreenshotsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiKbScreenshotsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with attach false returns the new root, which bind needs as its search root, while
    // still using parent for layout params.
    View root = inflater.inflate(R.layout.ai_kb_screenshots_layout, parent, false);
    // Adds the root to parent after inflation; parent must not be null in this case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout containing all ten ids; otherwise the cast in the return throws
   * ClassCastException.
   */
  @NonNull
  public static AiKbScreenshotsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.loadingModal;
      FrameLayout loadingModal = ViewBindings.findChildViewById(rootView, id);
      if (loadingModal == null) {
        break missingId;
      }

      id = R.id.screenshotBtn;
      Button screenshotBtn = ViewBindings.findChildViewById(rootView, id);
      if (screenshotBtn == null) {
        break missingId;
      }

      id = R.id.screenshotContentTextView;
      TextView screenshotContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (screenshotContentTextView == null) {
        break missingId;
      }

      id = R.id.screenshotTipLayout;
      LinearLayout screenshotTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenshotTipLayout == null) {
        break missingId;
      }

      id = R.id.screenshotTipTextView;
      TextView screenshotTipTextView = ViewBindings.findChildViewById(rootView, id);
      if (screenshotTipTextView == null) {
        break missingId;
      }

      id = R.id.tagTv;
      TextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      return new AiKbScreenshotsLayoutBinding((FrameLayout) rootView, btnClear, btnDelete, btnSend,
          loadingModal, screenshotBtn, screenshotContentTextView, screenshotTipLayout,
          screenshotTipTextView, tagTv, topLayout);
    }
    // Example: with every view present except tagTv, nine lookups pass and the tenth breaks, so
    // the message ends with tagTv's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
