/*
 * Wraps the views of the controls_layout_live layout in one object with a typed, non-null field
 * for each required view. Callers either use an inflate overload, which builds the view tree and
 * hands its root to bind, or call bind directly on a tree already inflated from this layout. bind
 * looks up each required id in a fixed order and throws on the first one that is absent, so a
 * returned instance has every field set. The root must be a ConstraintLayout, since bind casts it
 * without checking.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;

public final class ControlsLayoutLiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView backToLive;

  @NonNull
  public final ImageButton btnPip;

  @NonNull
  public final Group centerButtons;

  @NonNull
  public final TextView live;

  @NonNull
  public final ImageButton playPauseBtn;

  @NonNull
  public final SeekBar progress;

  @NonNull
  public final ImageButton share;

  @NonNull
  public final TextView thumbnailText;

  @NonNull
  public final TextView title;

  @NonNull
  public final Group topButtons;

  @NonNull
  public final ImageButton xClose;

  private ControlsLayoutLiveBinding(@NonNull ConstraintLayout rootView, @NonNull TextView backToLive,
      @NonNull ImageButton btnPip, @NonNull Group centerButtons, @NonNull TextView live,
      @NonNull ImageButton playPauseBtn, @NonNull SeekBar progress, @NonNull ImageButton share,
      @NonNull TextView thumbnailText, @NonNull TextView title, @NonNull Group topButtons,
      @NonNull ImageButton xClose) {
    this.rootView = rootView;
    this.backToLive = backToLive;
    this.btnPip = btnPip;
    this.centerButtons = centerButtons;
    this.live = live;
    this.playPauseBtn = playPauseBtn;
    this.progress = progress;
    this.share = share;
    this.thumbnailText = thumbnailText;
    this.title = title;
    this.topButtons = topButtons;
    this.xClose = xClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlsLayoutLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets default layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlsLayoutLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when the caller wants attaching, because
    // LayoutInflater would then return the parent instead of the layout root. The parent still
    // shapes the root's layout params, and the manual addView below keeps root pointing at the
    // layout's own top view.
    View root = inflater.inflate(R.layout.controls_layout_live, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlsLayoutLiveBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, which is how the throw below knows which view was
    // missing.
    int id;
    // Each break skips the return and lands on the throw. Lookups follow field order, so if
    // btn_pip is absent, id is left at R.id.btn_pip and the later ids are never searched.
    missingId: {
      id = R.id.back_to_live;
      TextView backToLive = ViewBindings.findChildViewById(rootView, id);
      if (backToLive == null) {
        break missingId;
      }

      id = R.id.btn_pip;
      ImageButton btnPip = ViewBindings.findChildViewById(rootView, id);
      if (btnPip == null) {
        break missingId;
      }

      id = R.id.centerButtons;
      Group centerButtons = ViewBindings.findChildViewById(rootView, id);
      if (centerButtons == null) {
        break missingId;
      }

      id = R.id.live;
      TextView live = ViewBindings.findChildViewById(rootView, id);
      if (live == null) {
        break missingId;
      }

      id = R.id.playPauseBtn;
      ImageButton playPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (playPauseBtn == null) {
        break missingId;
      }

      id = R.id.progress;
      SeekBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.share;
      ImageButton share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.thumbnail_text;
      TextView thumbnailText = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topButtons;
      Group topButtons = ViewBindings.findChildViewById(rootView, id);
      if (topButtons == null) {
        break missingId;
      }

      id = R.id.x_close;
      ImageButton xClose = ViewBindings.findChildViewById(rootView, id);
      if (xClose == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; a root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new ControlsLayoutLiveBinding((ConstraintLayout) rootView, backToLive, btnPip,
          centerButtons, live, playPauseBtn, progress, share, thumbnailText, title, topButtons,
          xClose);
    }
    // getResourceName returns the full name in package:type/entry form, so a missing btn_pip
    // reports its id entry as id/btn_pip after the package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
