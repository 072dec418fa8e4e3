/*
 * Wraps the teaser_round_opinion_slider layout with typed fields for its five required children.
 * inflate creates the view tree and always passes the root to bind. bind finds each child by id,
 * throws if one is absent, and otherwise builds the binding through the private constructor.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;

public final class TeaserRoundOpinionSliderBinding implements ViewBinding {
  /**
   * Holds the bound root, cast to ConstraintLayout in bind; it is returned as-is by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView playBtn;

  @NonNull
  public final TextView title;

  private TeaserRoundOpinionSliderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView author, @NonNull FrameLayout frameLayout, @NonNull ImageView image,
      @NonNull ImageView playBtn, @NonNull TextView title) {
    this.rootView = rootView;
    this.author = author;
    this.frameLayout = frameLayout;
    this.image = image;
    this.playBtn = playBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeaserRoundOpinionSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is created detached and its XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeaserRoundOpinionSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater builds the root's layout params from parent, but the root is added only by the
    // addView below; attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.teaser_round_opinion_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeaserRoundOpinionSliderBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order author, frameLayout, image, playBtn, title. The first null
    // breaks out of this block with id naming that view, so only one missing view is ever reported
    // per call.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.playBtn;
      ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new TeaserRoundOpinionSliderBinding((ConstraintLayout) rootView, author, frameLayout,
          image, playBtn, title);
    }
    // Converts the id that caused the break into its package:type/name resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
