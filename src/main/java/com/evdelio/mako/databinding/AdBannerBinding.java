/*
 * Binds the ad banner layout into typed fields. inflate builds the tree from R.layout.ad_banner
 * and passes its root to bind, which casts the root and then looks up three required children by
 * ID. The ConstraintLayout root doubles as adBanner, so rootView and adBanner are one object.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;

/**
 * A view binding for resource layout file {@code R.layout.ad_banner}.
 */
public final class AdBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Alias of the root, assigned by cast in bind rather than found by lookup.
   */
  @NonNull
  public final ConstraintLayout adBanner;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final View bannerPadding;

  @NonNull
  public final TextView title;

  private AdBannerBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout adBanner,
      @NonNull FrameLayout adViewContainer, @NonNull View bannerPadding,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.adViewContainer = adViewContainer;
    this.bannerPadding = bannerPadding;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root itself; attaching, when asked for,
    // happens on the next line.
    View root = inflater.inflate(R.layout.ad_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than with the missing-view error.
      ConstraintLayout adBanner = (ConstraintLayout) rootView;

      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.banner_padding;
      View bannerPadding = ViewBindings.findChildViewById(rootView, id);
      if (bannerPadding == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AdBannerBinding((ConstraintLayout) rootView, adBanner, adViewContainer,
          bannerPadding, title);
    }
    // id holds the ID that caused the break. For example, it is banner_padding when both it and
    // title are absent, since the lookups run ad_view_container, then banner_padding, then title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
