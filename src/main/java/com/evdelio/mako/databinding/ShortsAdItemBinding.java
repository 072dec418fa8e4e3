/*
 * Binds the shorts_ad_item layout, a FrameLayout root holding ad text, a poster, a mute button, a
 * click area and a MediaView from the Google Mobile Ads native ad library. bind looks up seven
 * children by id in a fixed order and throws naming the first absent one. inflate just builds the
 * tree, optionally attaches it and passes it to bind. Unlike the other children, shortsFrameLayout
 * is not searched for but is the root itself.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;
import com.google.android.gms.ads.nativead.MediaView;

public final class ShortsAdItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView adLink;

  @NonNull
  public final TextView body;

  /**
   * Typed as a plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View clickAdArea;

  @NonNull
  public final ImageView muteBtn;

  @NonNull
  public final ImageView poster;

  /**
   * MediaView comes from the Google Mobile Ads SDK; the lookup's unchecked cast fails with
   * ClassCastException if the view with this id is another class.
   */
  @NonNull
  public final MediaView shortAdView;

  /**
   * Holds the same object as the private rootView field, exposed publicly.
   */
  @NonNull
  public final FrameLayout shortsFrameLayout;

  @NonNull
  public final TextView title;

  private ShortsAdItemBinding(@NonNull FrameLayout rootView, @NonNull TextView adLink,
      @NonNull TextView body, @NonNull View clickAdArea, @NonNull ImageView muteBtn,
      @NonNull ImageView poster, @NonNull MediaView shortAdView,
      @NonNull FrameLayout shortsFrameLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.adLink = adLink;
    this.body = body;
    this.clickAdArea = clickAdArea;
    this.muteBtn = muteBtn;
    this.poster = poster;
    this.shortAdView = shortAdView;
    this.shortsFrameLayout = shortsFrameLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortsAdItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortsAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shorts_ad_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortsAdItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adLink;
      TextView adLink = ViewBindings.findChildViewById(rootView, id);
      if (adLink == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.clickAdArea;
      View clickAdArea = ViewBindings.findChildViewById(rootView, id);
      if (clickAdArea == null) {
        break missingId;
      }

      id = R.id.muteBtn;
      ImageView muteBtn = ViewBindings.findChildViewById(rootView, id);
      if (muteBtn == null) {
        break missingId;
      }

      id = R.id.poster;
      ImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.shortAdView;
      MediaView shortAdView = ViewBindings.findChildViewById(rootView, id);
      if (shortAdView == null) {
        break missingId;
      }

      // No lookup and no id update here: the root is reused directly, so it cannot be missing and
      // does not affect the error message.
      FrameLayout shortsFrameLayout = (FrameLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as shortsFrameLayout, so both
      // refer to one FrameLayout.
      return new ShortsAdItemBinding((FrameLayout) rootView, adLink, body, clickAdArea, muteBtn,
          poster, shortAdView, shortsFrameLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
