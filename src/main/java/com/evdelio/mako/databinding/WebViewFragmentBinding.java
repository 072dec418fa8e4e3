/*
 * Binds the web_view_fragment layout, whose root is a CoordinatorLayout, to typed fields for its
 * app bar, buttons, comment widgets, title, container and a nested skeleton binding. inflate
 * creates the tree and always finishes in bind. bind resolves the eleven children in a fixed order
 * and builds the binding only when all are present. The skeleton child is not stored as a raw
 * view; bind wraps it with SkelatonBinding.bind, so its inner views are reached through
 * skeletonLayout's own fields.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class WebViewFragmentBinding implements ViewBinding {
  /**
   * The bound root, cast to CoordinatorLayout in bind and handed back unchanged by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final LinearLayout btnToShow;

  @NonNull
  public final CollapsingToolbarLayout collapsing;

  @NonNull
  public final ImageButton emptyComments;

  @NonNull
  public final TextView numberOfComments;

  @NonNull
  public final ImageButton share;

  /**
   * Holds a binding object, not a view: the view found under skeleton_layout is passed through
   * SkelatonBinding.bind before it is stored here.
   */
  @NonNull
  public final SkelatonBinding skeletonLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout webViewcontainer;

  @NonNull
  public final LinearLayout withComments;

  private WebViewFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ImageButton backBtn, @NonNull LinearLayout btnToShow,
      @NonNull CollapsingToolbarLayout collapsing, @NonNull ImageButton emptyComments,
      @NonNull TextView numberOfComments, @NonNull ImageButton share,
      @NonNull SkelatonBinding skeletonLayout, @NonNull TextView title,
      @NonNull FrameLayout webViewcontainer, @NonNull LinearLayout withComments) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backBtn = backBtn;
    this.btnToShow = btnToShow;
    this.collapsing = collapsing;
    this.emptyComments = emptyComments;
    this.numberOfComments = numberOfComments;
    this.share = share;
    this.skeletonLayout = skeletonLayout;
    this.title = title;
    this.webViewcontainer = webViewcontainer;
    this.withComments = withComments;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree detached and without a parent, so the root's XML layout params are not
    // applied; the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lets the inflater build layout params while attach stays false. The root is attached
    // only by addView below, so attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.web_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out with id set to that view's id. The checks run from app_bar
    // through withComments in the written order, so only the first missing view is named.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btnToShow;
      LinearLayout btnToShow = ViewBindings.findChildViewById(rootView, id);
      if (btnToShow == null) {
        break missingId;
      }

      id = R.id.collapsing;
      CollapsingToolbarLayout collapsing = ViewBindings.findChildViewById(rootView, id);
      if (collapsing == null) {
        break missingId;
      }

      id = R.id.emptyComments;
      ImageButton emptyComments = ViewBindings.findChildViewById(rootView, id);
      if (emptyComments == null) {
        break missingId;
      }

      id = R.id.numberOfComments;
      TextView numberOfComments = ViewBindings.findChildViewById(rootView, id);
      if (numberOfComments == null) {
        break missingId;
      }

      id = R.id.share;
      ImageButton share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.skeleton_layout;
      // Looked up as a plain View because its own children, not its class, are what the nested
      // binding needs.
      View skeletonLayout = ViewBindings.findChildViewById(rootView, id);
      if (skeletonLayout == null) {
        break missingId;
      }
      // Runs between the skeleton lookup and the title lookup, so the skeleton's own binding is
      // built before the remaining children are checked.
      SkelatonBinding binding_skeletonLayout = SkelatonBinding.bind(skeletonLayout);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.webViewcontainer;
      FrameLayout webViewcontainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewcontainer == null) {
        break missingId;
      }

      id = R.id.withComments;
      LinearLayout withComments = ViewBindings.findChildViewById(rootView, id);
      if (withComments == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout. The nested skeleton
      // binding is passed in place of the raw view.
      return new WebViewFragmentBinding((CoordinatorLayout) rootView, appBar, backBtn, btnToShow,
          collapsing, emptyComments, numberOfComments, share, binding_skeletonLayout, title,
          webViewcontainer, withComments);
    }
    // Converts the id left by the break into its package:type/name resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
