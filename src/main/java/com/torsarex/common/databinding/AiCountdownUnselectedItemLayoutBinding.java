/*
 * Builds typed access to five views of the ai_countdown_unselected_item_layout resource, rooted at
 * a RelativeLayout. Both inflate overloads pass the inflated root to bind, which fails fast on the
 * first absent id. The pay layout binding calls bind on its item2 and item3 views, so this one
 * class backs two items.
 */
package com.torsarex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsarex.common.R;

public final class AiCountdownUnselectedItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final RelativeLayout tipLayout;

  @NonNull
  public final TextView tipTv;

  /**
   * Private so that only bind creates instances, after every reference has been checked non-null.
   */
  private AiCountdownUnselectedItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnTv, @NonNull TextView nameTv, @NonNull TextView priceTv,
      @NonNull RelativeLayout tipLayout, @NonNull TextView tipTv) {
    this.rootView = rootView;
    this.btnTv = btnTv;
    this.nameTv = nameTv;
    this.priceTv = priceTv;
    this.tipLayout = tipLayout;
    this.tipTv = tipTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout params declared on the root in the layout file are not applied, and the
   * view is left unattached.
   */
  @NonNull
  public static AiCountdownUnselectedItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiCountdownUnselectedItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflate returning the root rather than parent; attaching follows
    // separately and requires a non-null parent.
    View root = inflater.inflate(R.layout.ai_countdown_unselected_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiCountdownUnselectedItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    // Lookups run in a fixed order, btn_tv through tip_tv, so when several ids are absent only the
    // first in this order is reported.
    missingId: {
      id = R.id.btn_tv;
      TextView btnTv = ViewBindings.findChildViewById(rootView, id);
      if (btnTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.tip_layout;
      RelativeLayout tipLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipLayout == null) {
        break missingId;
      }

      id = R.id.tip_tv;
      TextView tipTv = ViewBindings.findChildViewById(rootView, id);
      if (tipTv == null) {
        break missingId;
      }

      return new AiCountdownUnselectedItemLayoutBinding((RelativeLayout) rootView, btnTv, nameTv,
          priceTv, tipLayout, tipTv);
    }
    // getResourceName turns the numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
