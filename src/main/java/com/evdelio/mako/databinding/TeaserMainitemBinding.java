/*
 * Binds the teaser_mainitem layout, the largest set here, with twelve required children. They
 * include a FrameLayout named ksPlayerViewContainer, four image views (image, muteBtn, playBtn,
 * resizeBtn) and seven text views. Inflation and external views both go through bind, which
 * resolves the children one at a time in the order of the constructor's parameters. It stops at
 * the first ID that finds nothing and throws a NullPointerException naming it. Every field is
 * final and non-null once construction succeeds, so code holding a binding never has to check for
 * a missing view.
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

public final class TeaserMainitemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  /**
   * Declared as FrameLayout, so the view with this ID in the layout must be a FrameLayout or a
   * subclass of it.
   */
  @NonNull
  public final FrameLayout ksPlayerViewContainer;

  @NonNull
  public final TextView liveTag;

  @NonNull
  public final ImageView muteBtn;

  @NonNull
  public final ImageView playBtn;

  @NonNull
  public final ImageView resizeBtn;

  @NonNull
  public final TextView strip;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private, so the only way to obtain an instance is through bind, which guarantees every
   * argument was found.
   */
  private TeaserMainitemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView author,
      @NonNull TextView caption, @NonNull TextView date, @NonNull ImageView image,
      @NonNull FrameLayout ksPlayerViewContainer, @NonNull TextView liveTag,
      @NonNull ImageView muteBtn, @NonNull ImageView playBtn, @NonNull ImageView resizeBtn,
      @NonNull TextView strip, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.author = author;
    this.caption = caption;
    this.date = date;
    this.image = image;
    this.ksPlayerViewContainer = ksPlayerViewContainer;
    this.liveTag = liveTag;
    this.muteBtn = muteBtn;
    this.playBtn = playBtn;
    this.resizeBtn = resizeBtn;
    this.strip = strip;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeaserMainitemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the root receives no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeaserMainitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's root, which bind needs. Passing
    // the parent still lets it derive layout params.
    View root = inflater.inflate(R.layout.teaser_mainitem, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent would reach this call, so callers must
      // supply a parent whenever they ask for attachment.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeaserMainitemBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and id always holds the one being tried. For example, if
    // only resizeBtn is missing, the first eight succeed, the ninth breaks, and strip, subtitle
    // and title are never searched.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ksPlayerViewContainer;
      // The generic result is cast on assignment, so a view of a different class under this ID
      // fails with ClassCastException rather than reaching the missing-ID path.
      FrameLayout ksPlayerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (ksPlayerViewContainer == null) {
        break missingId;
      }

      id = R.id.liveTag;
      TextView liveTag = ViewBindings.findChildViewById(rootView, id);
      if (liveTag == null) {
        break missingId;
      }

      id = R.id.muteBtn;
      ImageView muteBtn = ViewBindings.findChildViewById(rootView, id);
      if (muteBtn == null) {
        break missingId;
      }

      id = R.id.playBtn;
      ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.resizeBtn;
      ImageView resizeBtn = ViewBindings.findChildViewById(rootView, id);
      if (resizeBtn == null) {
        break missingId;
      }

      id = R.id.strip;
      TextView strip = ViewBindings.findChildViewById(rootView, id);
      if (strip == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast requires the layout's top-level view to be a ConstraintLayout.
      return new TeaserMainitemBinding((ConstraintLayout) rootView, author, caption, date, image,
          ksPlayerViewContainer, liveTag, muteBtn, playBtn, resizeBtn, strip, subtitle, title);
    }
    // Only reachable by a break, and it reports one name even if several views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
