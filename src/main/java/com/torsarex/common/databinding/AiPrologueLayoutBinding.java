/*
 * Binds the inflated ai_prologue_layout, a FrameLayout root holding two FrameLayouts, two Buttons
 * and a ViewPager2, to typed fields. Both inflate methods end in bind, which resolves all five
 * children in a fixed order and throws on the first one absent, so every public field is non-null
 * once an instance exists.
 */
package com.torsarex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.torsarex.common.R;

public final class AiPrologueLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout loadingModal;

  @NonNull
  public final Button prologueBtnClear;

  @NonNull
  public final Button prologueBtnSend;

  @NonNull
  public final FrameLayout prologueTabLayoutContainer;

  @NonNull
  public final ViewPager2 prologueViewPager;

  private AiPrologueLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loadingModal, @NonNull Button prologueBtnClear,
      @NonNull Button prologueBtnSend, @NonNull FrameLayout prologueTabLayoutContainer,
      @NonNull ViewPager2 prologueViewPager) {
    this.rootView = rootView;
    this.loadingModal = loadingModal;
    this.prologueBtnClear = prologueBtnClear;
    this.prologueBtnSend = prologueBtnSend;
    this.prologueTabLayoutContainer = prologueTabLayoutContainer;
    this.prologueViewPager = prologueViewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiPrologueLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, so parent only supplies layout parameters; when attachToParent
   * is true the view is added afterwards and parent must then be non-null.
   */
  @NonNull
  public static AiPrologueLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_prologue_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiPrologueLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order and each first stores its ID in id; the first null result
    // breaks out with id still naming that view, so the exception below reports only the first
    // missing child even if later ones are missing too.
    missingId: {
      id = R.id.loadingModal;
      FrameLayout loadingModal = ViewBindings.findChildViewById(rootView, id);
      if (loadingModal == null) {
        break missingId;
      }

      id = R.id.prologueBtnClear;
      Button prologueBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (prologueBtnClear == null) {
        break missingId;
      }

      id = R.id.prologueBtnSend;
      Button prologueBtnSend = ViewBindings.findChildViewById(rootView, id);
      if (prologueBtnSend == null) {
        break missingId;
      }

      id = R.id.prologueTabLayoutContainer;
      FrameLayout prologueTabLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (prologueTabLayoutContainer == null) {
        break missingId;
      }

      id = R.id.prologueViewPager;
      ViewPager2 prologueViewPager = ViewBindings.findChildViewById(rootView, id);
      if (prologueViewPager == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so a view that is not a FrameLayout throws
      // ClassCastException here after all children were found.
      return new AiPrologueLayoutBinding((FrameLayout) rootView, loadingModal, prologueBtnClear,
          prologueBtnSend, prologueTabLayoutContainer, prologueViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
