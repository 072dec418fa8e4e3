/*
 * Wraps the shorts_slider_recyclerview layout, exposing its ConstraintLayout root and the
 * shortsRecycler RecyclerView. inflate produces the tree, and bind checks that this single child
 * exists before building the holder.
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

public final class ShortsSliderRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView shortsRecycler;

  private ShortsSliderRecyclerviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView shortsRecycler) {
    this.rootView = rootView;
    this.shortsRecycler = shortsRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortsSliderRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortsSliderRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent affects only layout parameters; adding the root to it is left to the check
    // below.
    View root = inflater.inflate(R.layout.shorts_slider_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortsSliderRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.shortsRecycler;
      // Searches the root's descendants. shortsRecycler is the only required child, so any failure
      // reports it.
      RecyclerView shortsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (shortsRecycler == null) {
        break missingId;
      }

      // The root is cast only after the child is found, so a root of the wrong type surfaces as
      // ClassCastException, not as the missing-id error.
      return new ShortsSliderRecyclerviewBinding((ConstraintLayout) rootView, shortsRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
