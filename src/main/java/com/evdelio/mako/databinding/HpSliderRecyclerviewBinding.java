/*
 * Inflates the hp_slider_recyclerview layout, a ConstraintLayout root holding one required
 * RecyclerView, and keeps typed references to both. bind throws with that view's resource name
 * when it is absent, so sliderRecycler is never null in a built binding.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;

public final class HpSliderRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView sliderRecycler;

  private HpSliderRecyclerviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView sliderRecycler) {
    this.rootView = rootView;
    this.sliderRecycler = sliderRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HpSliderRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated detached and without layout parameters from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HpSliderRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hp_slider_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HpSliderRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    // There is only one required view, so reaching the code after this block always means
    // sliderRecycler was not found, and id still holds its ID.
    missingId: {
      id = R.id.sliderRecycler;
      RecyclerView sliderRecycler = ViewBindings.findChildViewById(rootView, id);
      if (sliderRecycler == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other type throws
      // ClassCastException.
      return new HpSliderRecyclerviewBinding((ConstraintLayout) rootView, sliderRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
