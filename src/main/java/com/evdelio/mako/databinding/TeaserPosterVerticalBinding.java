/*
 * Binds the teaser_poster_vertical layout, exposing its FrameLayout named container and its image
 * view. Both inflate overloads build the tree and hand the root to bind. bind either returns a
 * binding with both fields set or throws a NullPointerException naming the first ID it could not
 * find.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;

public final class TeaserPosterVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView image;

  private TeaserPosterVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull ImageView image) {
    this.rootView = rootView;
    this.container = container;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeaserPosterVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, producing a free-standing root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeaserPosterVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false for attachToRoot makes this return the layout root rather than the parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.teaser_poster_vertical, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeaserPosterVerticalBinding bind(@NonNull View rootView) {
    int id;
    // container is checked first, so if both views are missing the message names container. If
    // only image is missing, id has moved on to R.id.image before the break.
    missingId: {
      id = R.id.container;
      // The result is cast to FrameLayout on assignment, so a view of another class under this ID
      // throws ClassCastException.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root has to be a ConstraintLayout for this cast.
      return new TeaserPosterVerticalBinding((ConstraintLayout) rootView, container, image);
    }
    // The error path reports the resource name of the single ID left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
