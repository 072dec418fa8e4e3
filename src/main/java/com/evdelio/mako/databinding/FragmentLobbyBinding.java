/*
 * Binds the fragment_lobby layout, whose root is a CoordinatorLayout. Fourteen fields come from
 * typed lookups below the root, fragmentLobby is the root itself, and skeletonLayout is a nested
 * SkelatonBinding built from an included view. bind runs the lookups in declaration order, stops
 * at the first one that is missing and throws NullPointerException naming it, and only builds the
 * binding through the private constructor after all of them succeed. inflate inflates without
 * attaching, optionally adds the root to a parent, then delegates to bind.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

@SuppressWarnings("CheckStyle")
public final class FragmentLobbyBinding implements ViewBinding {
    /**
     * Returned by getRoot and identical to fragmentLobby.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ConstraintLayout adBanner;

    @NonNull
    public final FrameLayout adViewContainer;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ImageButton backBtn;

    @NonNull
    public final ConstraintLayout bannerPromoWrapper;

    @NonNull
    public final BottomSheetDragHandleView closeButton;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final CollapsingToolbarLayout collapsing;

    /**
     * Set from the root by cast in bind, not by a lookup, so it is the same object as rootView.
     */
    @NonNull
    public final CoordinatorLayout fragmentLobby;

    @NonNull
    public final ImageButton logo;

    @NonNull
    public final ConstraintLayout promoActivity;

    @NonNull
    public final ImageView promoImage;

    @NonNull
    public final SwipeRefreshLayout pullToRefresh;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * A nested binding rather than a View; reach the included layout's views through it, or call
     * its getRoot for the view itself.
     */
    @NonNull
    public final SkelatonBinding skeletonLayout;

    @NonNull
    public final TextView title;

    private FragmentLobbyBinding(
        @NonNull CoordinatorLayout rootView,
        @NonNull ConstraintLayout adBanner,
        @NonNull FrameLayout adViewContainer,
        @NonNull AppBarLayout appBar,
        @NonNull ImageButton backBtn,
        @NonNull ConstraintLayout bannerPromoWrapper,
        @NonNull BottomSheetDragHandleView closeButton,
        @NonNull ImageView closeImage,
        @NonNull CollapsingToolbarLayout collapsing,
        @NonNull CoordinatorLayout fragmentLobby,
        @NonNull ImageButton logo,
        @NonNull ConstraintLayout promoActivity,
        @NonNull ImageView promoImage,
        @NonNull SwipeRefreshLayout pullToRefresh,
        @NonNull RecyclerView recyclerView,
        @NonNull SkelatonBinding skeletonLayout,
        @NonNull TextView title) {
        this.rootView = rootView;
        this.adBanner = adBanner;
        this.adViewContainer = adViewContainer;
        this.appBar = appBar;
        this.backBtn = backBtn;
        this.bannerPromoWrapper = bannerPromoWrapper;
        this.closeButton = closeButton;
        this.closeImage = closeImage;
        this.collapsing = collapsing;
        this.fragmentLobby = fragmentLobby;
        this.logo = logo;
        this.promoActivity = promoActivity;
        this.promoImage = promoImage;
        this.pullToRefresh = pullToRefresh;
        this.recyclerView = recyclerView;
        this.skeletonLayout = skeletonLayout;
        this.title = title;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLobbyBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root's layout_ attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLobbyBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToRoot false keeps the CoordinatorLayout root as the return value, which bind
        // later casts.
        View root = inflater.inflate(R.layout.fragment_lobby, parent, false);
        // A null parent with true fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLobbyBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its id left in "id" for the error message.
        int id;
        missingId: {
            // Searched first: if ad_banner and title are both absent, the message names ad_banner.
            id = R.id.ad_banner;
            ConstraintLayout adBanner = ViewBindings.findChildViewById(rootView, id);
            if (adBanner == null) {
                break missingId;
            }

            id = R.id.ad_view_container;
            FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (adViewContainer == null) {
                break missingId;
            }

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

            id = R.id.bannerPromoWrapper;
            ConstraintLayout bannerPromoWrapper = ViewBindings.findChildViewById(rootView, id);
            if (bannerPromoWrapper == null) {
                break missingId;
            }

            id = R.id.close_button;
            BottomSheetDragHandleView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.close_image;
            ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
            if (closeImage == null) {
                break missingId;
            }

            id = R.id.collapsing;
            CollapsingToolbarLayout collapsing = ViewBindings.findChildViewById(rootView, id);
            if (collapsing == null) {
                break missingId;
            }

            // This cast falls between lookups, so a non-CoordinatorLayout root throws
            // ClassCastException only after the first eight children are found; a layout that also
            // lacks one of those reports the missing id instead.
            CoordinatorLayout fragmentLobby = (CoordinatorLayout) rootView;

            id = R.id.logo;
            ImageButton logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.promo_activity;
            ConstraintLayout promoActivity = ViewBindings.findChildViewById(rootView, id);
            if (promoActivity == null) {
                break missingId;
            }

            id = R.id.promo_image;
            ImageView promoImage = ViewBindings.findChildViewById(rootView, id);
            if (promoImage == null) {
                break missingId;
            }

            id = R.id.pullToRefresh;
            SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
            if (pullToRefresh == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.skeleton_layout;
            // Fetched as a plain View because the typed access comes from the nested binding built
            // next.
            View skeletonLayout = ViewBindings.findChildViewById(rootView, id);
            if (skeletonLayout == null) {
                break missingId;
            }
            // Runs before title is searched; anything it throws leaves this method directly,
            // without the missing-id path below.
            SkelatonBinding binding_skeletonLayout = SkelatonBinding.bind(skeletonLayout);

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Casts the root again; it is the same object already stored as fragmentLobby.
            return new FragmentLobbyBinding((CoordinatorLayout) rootView, adBanner, adViewContainer,
                appBar, backBtn, bannerPromoWrapper, closeButton, closeImage, collapsing,
                fragmentLobby, logo, promoActivity, promoImage, pullToRefresh, recyclerView,
                binding_skeletonLayout, title);
        }
        // id holds the lookup that broke out of the block, named in full by getResourceName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
