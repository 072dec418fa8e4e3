/*
 * Binds the article comments layout, which has a CoordinatorLayout root, into typed fields.
 * inflate builds the tree from R.layout.article_comments and gives the root to bind, which looks
 * up seven required children by ID in order and throws on the first one absent. The webView field
 * is not a child: bind assigns it the root itself, so it and rootView refer to one object.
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

/**
 * A view binding for resource layout file {@code R.layout.article_comments}.
 */
public final class ArticleCommentsBinding implements ViewBinding {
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

  /**
   * Holds the root CoordinatorLayout itself, set by cast in bind rather than by lookup, so it is
   * never reported as missing.
   */
  @NonNull
  public final CoordinatorLayout webView;

  /**
   * Found by the ID webViewcontainer. It is the last lookup in bind, so its absence is reported
   * only if every other child was found.
   */
  @NonNull
  public final FrameLayout webViewcontainer;

  private ArticleCommentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageButton backBtn,
      @NonNull LinearLayout btnToShow, @NonNull CollapsingToolbarLayout collapsing,
      @NonNull ImageButton emptyComments, @NonNull TextView numberOfComments,
      @NonNull CoordinatorLayout webView, @NonNull FrameLayout webViewcontainer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backBtn = backBtn;
    this.btnToShow = btnToShow;
    this.collapsing = collapsing;
    this.emptyComments = emptyComments;
    this.numberOfComments = numberOfComments;
    this.webView = webView;
    this.webViewcontainer = webViewcontainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the layout root is what bind sees. parent serves only for layout
    // params, and attachToParent adds the root afterwards.
    View root = inflater.inflate(R.layout.article_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleCommentsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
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

      // This cast sits between lookups and runs before webViewcontainer is checked. A root of the
      // wrong type therefore throws ClassCastException even when that child is also missing.
      CoordinatorLayout webView = (CoordinatorLayout) rootView;

      id = R.id.webViewcontainer;
      FrameLayout webViewcontainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewcontainer == null) {
        break missingId;
      }

      return new ArticleCommentsBinding((CoordinatorLayout) rootView, appBar, backBtn, btnToShow,
          collapsing, emptyComments, numberOfComments, webView, webViewcontainer);
    }
    // id is the last value set before the break. For example, with emptyComments and
    // webViewcontainer both absent, the message names emptyComments, given as its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
