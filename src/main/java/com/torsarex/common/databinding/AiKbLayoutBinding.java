/*
 * Binds the ai_kb_layout resource, a FrameLayout root, to nine typed child views: four buttons, a
 * grid, two frame layouts, a text view and a linear layout. Inflation and binding follow one path.
 * inflate creates the tree and optionally attaches it, then bind resolves each id in turn and
 * either builds the holder or throws naming the first id it could not find.
 */
package com.torsarex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsarex.common.R;

/**
 * All fields are final and assigned once, so a binding keeps pointing at the views found at bind
 * time even if the tree is later changed.
 */
public final class AiKbLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final FrameLayout loadingModal;

  @NonNull
  public final Button pasteBtn;

  @NonNull
  public final FrameLayout pasteTipLayout;

  @NonNull
  public final TextView pasteTipTextView;

  @NonNull
  public final LinearLayout topLayout;

  private AiKbLayoutBinding(@NonNull FrameLayout rootView, @NonNull Button btnClear,
      @NonNull Button btnDelete, @NonNull Button btnSend, @NonNull GridLayout gridLayout,
      @NonNull FrameLayout loadingModal, @NonNull Button pasteBtn,
      @NonNull FrameLayout pasteTipLayout, @NonNull TextView pasteTipTextView,
      @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnDelete = btnDelete;
    this.btnSend = btnSend;
    this.gridLayout = gridLayout;
    this.loadingModal = loadingModal;
    this.pasteBtn = pasteBtn;
    this.pasteTipLayout = pasteTipLayout;
    this.pasteTipTextView = pasteTipTextView;
    this.topLayout = topLayout;
  }

  /**
   * Returns the FrameLayout that bind cast from its argument.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The result has no parent, so the caller has to add getRoot() to a container.
   */
  @NonNull
  public static AiKbLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiKbLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in this call so that the inflated root, not parent, comes back; parent still
    // supplies layout params when given.
    View root = inflater.inflate(R.layout.ai_kb_layout, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each of the nine ids must resolve under rootView; the first that does not ends the search and
   * reaches the throw below.
   */
  @NonNull
  public static AiKbLayoutBinding bind(@NonNull View rootView) {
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

      // gridLayout is typed android.widget.GridLayout, so the view with this id must be that class
      // or a subclass for the assignment to hold.
      id = R.id.gridLayout;
      GridLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.loadingModal;
      FrameLayout loadingModal = ViewBindings.findChildViewById(rootView, id);
      if (loadingModal == null) {
        break missingId;
      }

      id = R.id.pasteBtn;
      Button pasteBtn = ViewBindings.findChildViewById(rootView, id);
      if (pasteBtn == null) {
        break missingId;
      }

      id = R.id.pasteTipLayout;
      FrameLayout pasteTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (pasteTipLayout == null) {
        break missingId;
      }

      id = R.id.pasteTipTextView;
      TextView pasteTipTextView = ViewBindings.findChildViewById(rootView, id);
      if (pasteTipTextView == null) {
        break missingId;
      }

      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      return new AiKbLayoutBinding((FrameLayout) rootView, btnClear, btnDelete, btnSend, gridLayout,
          loadingModal, pasteBtn, pasteTipLayout, pasteTipTextView, topLayout);
    }
    // Example: if btnClear and btnDelete were found but btnSend is missing, id holds R.id.btnSend,
    // and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
