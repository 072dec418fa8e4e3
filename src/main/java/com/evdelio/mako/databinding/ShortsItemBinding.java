/*
 * Gives typed access to the views of the shorts_item layout: a FrameLayout root, a FrameLayout
 * container, four image views and three text views. Both inflate overloads build the tree and hand
 * its root to bind, which can also be called on a view inflated elsewhere. bind resolves every
 * child by id, in the order the fields are declared, before it calls the private constructor. An
 * instance therefore exists only when all children were found, and its fields never change
 * afterwards.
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

public final class ShortsItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnArticle;

  @NonNull
  public final FrameLayout ksPlayerViewContainer;

  @NonNull
  public final ImageView muteBtn;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final ImageView playBtn;

  /**
   * Refers to the same object as rootView. bind takes it from the cast root instead of a child
   * lookup, because ViewBindings.findChildViewById searches only the root's descendants and never
   * matches the root itself.
   */
  @NonNull
  public final FrameLayout shortsFrameLayout;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView whatsappBtn;

  private ShortsItemBinding(@NonNull FrameLayout rootView, @NonNull TextView btnArticle,
      @NonNull FrameLayout ksPlayerViewContainer, @NonNull ImageView muteBtn,
      @NonNull ImageView placeholderImage, @NonNull ImageView playBtn,
      @NonNull FrameLayout shortsFrameLayout, @NonNull TextView time, @NonNull TextView title,
      @NonNull ImageView whatsappBtn) {
    this.rootView = rootView;
    this.btnArticle = btnArticle;
    this.ksPlayerViewContainer = ksPlayerViewContainer;
    this.muteBtn = muteBtn;
    this.placeholderImage = placeholderImage;
    this.playBtn = playBtn;
    this.shortsFrameLayout = shortsFrameLayout;
    this.time = time;
    this.title = title;
    this.whatsappBtn = whatsappBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root rather than the
    // parent, which is what bind expects. A parent, when given, only supplies layout parameters.
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.shorts_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortsItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id here first, so after a break the value names the child that was
    // not found.
    int id;
    missingId: {
      id = R.id.btnArticle;
      TextView btnArticle = ViewBindings.findChildViewById(rootView, id);
      if (btnArticle == null) {
        break missingId;
      }

      id = R.id.ksPlayerViewContainer;
      FrameLayout ksPlayerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (ksPlayerViewContainer == null) {
        break missingId;
      }

      id = R.id.muteBtn;
      ImageView muteBtn = ViewBindings.findChildViewById(rootView, id);
      if (muteBtn == null) {
        break missingId;
      }

      id = R.id.placeholderImage;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.playBtn;
      ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      // This needs no lookup, so it cannot trigger the missing-id path; a root that is not a
      // FrameLayout throws ClassCastException instead.
      FrameLayout shortsFrameLayout = (FrameLayout) rootView;

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.whatsappBtn;
      ImageView whatsappBtn = ViewBindings.findChildViewById(rootView, id);
      if (whatsappBtn == null) {
        break missingId;
      }

      return new ShortsItemBinding((FrameLayout) rootView, btnArticle, ksPlayerViewContainer,
          muteBtn, placeholderImage, playBtn, shortsFrameLayout, time, title, whatsappBtn);
    }
    // Example: if the first five lookups succeed and time is absent, id is R.id.time, and
    // getResourceName yields a name of the form package:id/time for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
