/*
 * Binds the main activity layout into typed final fields. The inflate overloads build the tree
 * from R.layout.activity_main and hand its root to bind, which looks up five required children by
 * ID in a fixed order and throws on the first one that is absent. The CoordinatorLayout root is
 * kept as rootView and also exposed as parentLayout, so those two fields are one object.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * A view binding for resource layout file {@code R.layout.activity_main}.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts it to CoordinatorLayout, so a root
   * of any other type fails there with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout adBanner;

  @NonNull
  public final TextView adBannerTitle;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final FragmentContainerView fragment;

  /**
   * Same object as rootView, not a separate child. bind assigns it by cast rather than by lookup,
   * so it can never be the view reported as missing.
   */
  @NonNull
  public final CoordinatorLayout parentLayout;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout adBanner, @NonNull TextView adBannerTitle,
      @NonNull FrameLayout adViewContainer, @NonNull BottomNavigationView bottomNavigationView,
      @NonNull FragmentContainerView fragment, @NonNull CoordinatorLayout parentLayout) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.adBannerTitle = adBannerTitle;
    this.adViewContainer = adViewContainer;
    this.bottomNavigationView = bottomNavigationView;
    this.fragment = fragment;
    this.parentLayout = parentLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below, so the layout's own
    // root, not parent, is what reaches bind. parent still supplies the layout params for that
    // root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    missingId: {
      id = R.id.ad_banner;
      ConstraintLayout adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.ad_banner_title;
      TextView adBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (adBannerTitle == null) {
        break missingId;
      }

      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.fragment;
      FragmentContainerView fragment = ViewBindings.findChildViewById(rootView, id);
      if (fragment == null) {
        break missingId;
      }

      CoordinatorLayout parentLayout = (CoordinatorLayout) rootView;

      return new ActivityMainBinding((CoordinatorLayout) rootView, adBanner, adBannerTitle,
          adViewContainer, bottomNavigationView, fragment, parentLayout);
    }
    // Reached only after a break, when id holds the first missing ID in lookup order. For example,
    // if both ad_banner_title and fragment are absent, the message names ad_banner_title, given as
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
