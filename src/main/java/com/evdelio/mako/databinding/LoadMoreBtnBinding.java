/*
 * Inflates the load_more_btn layout, a FrameLayout wrapping one button, and keeps typed references
 * to both. Either inflate overload ends in bind, which throws with the button's resource name if
 * the layout has no loadMore view.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;

public final class LoadMoreBtnBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button loadMore;

  private LoadMoreBtnBinding(@NonNull FrameLayout rootView, @NonNull Button loadMore) {
    this.rootView = rootView;
    this.loadMore = loadMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadMoreBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadMoreBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; the root joins it through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.load_more_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadMoreBtnBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loadMore;
      Button loadMore = ViewBindings.findChildViewById(rootView, id);
      if (loadMore == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; any other root type throws ClassCastException.
      return new LoadMoreBtnBinding((FrameLayout) rootView, loadMore);
    }
    // Reached only through the break above, with id still holding R.id.loadMore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
