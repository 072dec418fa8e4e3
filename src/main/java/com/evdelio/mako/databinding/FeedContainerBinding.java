/*
 * Binds the feed_container layout, a ConstraintLayout holding the RecyclerView that shows the
 * feed. inflate builds the layout and calls bind, which fails with a NullPointerException naming
 * feed_recycler_view if that view cannot be found under the root.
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

public final class FeedContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView feedRecyclerView;

  private FeedContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView feedRecyclerView) {
    this.rootView = rootView;
    this.feedRecyclerView = feedRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so that root is the layout's own ConstraintLayout; attaching
    // happens through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.feed_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedContainerBinding bind(@NonNull View rootView) {
    // The only required view, so one direct check replaces the labeled block used where several
    // lookups can fail.
    int id = R.id.feed_recycler_view;
    RecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
    if (feedRecyclerView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
    return new FeedContainerBinding((ConstraintLayout) rootView, feedRecyclerView);
  }
}
