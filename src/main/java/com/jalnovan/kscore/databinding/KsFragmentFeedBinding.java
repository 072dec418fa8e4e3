/*
 * View binding for the feed screen layout: it inflates or wraps a FrameLayout root and finds the
 * back button, the feed RecyclerView and the logo by id. Both inflate overloads end in bind, which
 * checks each required child in turn and throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.jalnovan.kscore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnovan.kscore.R;

/**
 * A view binding for resource layout file {@code R.layout.ks_fragment_feed}.
 */
public final class KsFragmentFeedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RecyclerView feedRecyclerView;

  @NonNull
  public final ImageView logo;

  private KsFragmentFeedBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
      @NonNull RecyclerView feedRecyclerView, @NonNull ImageView logo) {
    this.rootView = rootView;
    this.back = back;
    this.feedRecyclerView = feedRecyclerView;
    this.logo = logo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KsFragmentFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KsFragmentFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached and then added by hand; attachToParent true therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.ks_fragment_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KsFragmentFeedBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup jump to the shared error path, with id still
    // holding the id that was being looked up.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.feedRecyclerView;
      RecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedRecyclerView == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; bind on any other view type
      // throws ClassCastException.
      return new KsFragmentFeedBinding((FrameLayout) rootView, back, feedRecyclerView, logo);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry, for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
