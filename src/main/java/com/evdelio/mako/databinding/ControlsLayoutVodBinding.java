/*
 * Binds the controls_layout_vod layout to a set of typed fields so controller code can reach its
 * buttons, seek bar and text views without repeated lookups. inflate builds the tree and passes
 * the root to bind; bind can also be called alone on a tree inflated from the same layout. bind
 * searches the eleven required ids in a set order and either returns a complete binding or throws
 * naming the first id not found. The root is cast to ConstraintLayout, so the layout's top view
 * must be one.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;

public final class ControlsLayoutVodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group centerButtons;

  @NonNull
  public final TextView durationText;

  /**
   * Held as ImageView here, unlike the live controls, so any ImageView subclass with this id
   * satisfies the lookup.
   */
  @NonNull
  public final ImageView playPauseBtn;

  @NonNull
  public final TextView positionText;

  @NonNull
  public final SeekBar progress;

  @NonNull
  public final ImageButton share;

  /**
   * A ConstraintLayout Group; hiding it hides the views it references, while thumbnailImage gives
   * direct access to the image itself.
   */
  @NonNull
  public final Group thumbnail;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final Group topButtons;

  @NonNull
  public final ImageButton xClose;

  private ControlsLayoutVodBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group centerButtons, @NonNull TextView durationText,
      @NonNull ImageView playPauseBtn, @NonNull TextView positionText, @NonNull SeekBar progress,
      @NonNull ImageButton share, @NonNull Group thumbnail, @NonNull ImageView thumbnailImage,
      @NonNull TextView title, @NonNull Group topButtons, @NonNull ImageButton xClose) {
    this.rootView = rootView;
    this.centerButtons = centerButtons;
    this.durationText = durationText;
    this.playPauseBtn = playPauseBtn;
    this.positionText = positionText;
    this.progress = progress;
    this.share = share;
    this.thumbnail = thumbnail;
    this.thumbnailImage = thumbnailImage;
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
  public static ControlsLayoutVodBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller has to add the returned root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlsLayoutVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so the inflater returns the layout root rather than the parent;
    // attaching is then done explicitly below.
    View root = inflater.inflate(R.layout.controls_layout_vod, parent, false);
    // Calling this with attachToParent true and a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlsLayoutVodBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check below leaves id set to the view that failed, which the code after the
    // block turns into the error message. For example, when both duration_text and thumbnail are
    // missing, only duration_text is reported because it is checked first.
    missingId: {
      id = R.id.centerButtons;
      Group centerButtons = ViewBindings.findChildViewById(rootView, id);
      if (centerButtons == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.playPauseBtn;
      // The assignment to a typed local casts the found view, so a view of an unrelated type under
      // this id throws ClassCastException instead of returning null.
      ImageView playPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (playPauseBtn == null) {
        break missingId;
      }

      id = R.id.position_text;
      TextView positionText = ViewBindings.findChildViewById(rootView, id);
      if (positionText == null) {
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

      id = R.id.thumbnail;
      Group thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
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

      // Only reached once every lookup returned a view.
      return new ControlsLayoutVodBinding((ConstraintLayout) rootView, centerButtons, durationText,
          playPauseBtn, positionText, progress, share, thumbnail, thumbnailImage, title, topButtons,
          xClose);
    }
    // Turns the numeric id into its readable resource name so the exception says which layout
    // entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
