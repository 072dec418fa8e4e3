/*
 * Turns a list of lobby items into RecyclerView rows, with one view holder class for each item
 * type. A submitted list goes through ListAdapter's differ. getItemViewType reads each item's type
 * code, onCreateViewHolder maps that code to an inflated binding and holder through getVh, and
 * onBindViewHolder hands the item to the holder, adding an ad view for ad rows. Every shorts
 * holder shares one mute LiveData, which onIsMuteChange updates, and the shorts component receives
 * the shared maps of nested adapters and scroll states. A one-shot listener set by
 * submitListWithCallback fires when the next list is committed.
 */
package com.evdelio.mako

import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.evdelio.mako.databinding.AdBannerBinding
import com.evdelio.mako.databinding.ComponentTitleBinding
import com.evdelio.mako.databinding.FeedTitleBinding
import com.evdelio.mako.databinding.HpSliderRecyclerviewBinding
import com.evdelio.mako.databinding.LoadMoreBtnBinding
import com.evdelio.mako.databinding.MagazineBigBinding
import com.evdelio.mako.databinding.MagazineRecBinding
import com.evdelio.mako.databinding.MagazineRegularLeftBinding
import com.evdelio.mako.databinding.MagazineRegularRightBinding
import com.evdelio.mako.databinding.MagazineSmallBinding
import com.evdelio.mako.databinding.OpinionRoundTeaserBinding
import com.evdelio.mako.databinding.ShortsAdItemBinding
import com.evdelio.mako.databinding.ShortsItemBinding
import com.evdelio.mako.databinding.ShortsSliderRecyclerviewBinding
import com.evdelio.mako.databinding.SubChannelBinding
import com.evdelio.mako.databinding.TeaserAdvertisingBigBinding
import com.evdelio.mako.databinding.TeaserAdvertisingBinding
import com.evdelio.mako.databinding.TeaserAdvertisingIBinding
import com.evdelio.mako.databinding.TeaserAdvertisingSliderBinding
import com.evdelio.mako.databinding.TeaserEmbedBinding
import com.evdelio.mako.databinding.TeaserEmptyBinding
import com.evdelio.mako.databinding.TeaserFeedBigBinding
import com.evdelio.mako.databinding.TeaserFeedBinding
import com.evdelio.mako.databinding.TeaserHipsterBinding
import com.evdelio.mako.databinding.TeaserMagazineBinding
import com.evdelio.mako.databinding.TeaserMainitemBinding
import com.evdelio.mako.databinding.TeaserOpinionBigBinding
import com.evdelio.mako.databinding.TeaserOpinionBinding
import com.evdelio.mako.databinding.TeaserOpinionIBinding
import com.evdelio.mako.databinding.TeaserOpinionSliderBinding
import com.evdelio.mako.databinding.TeaserPosterBinding
import com.evdelio.mako.databinding.TeaserPosterVerticalBinding
import com.evdelio.mako.databinding.TeaserRegularBigBinding
import com.evdelio.mako.databinding.TeaserRegularBinding
import com.evdelio.mako.databinding.TeaserRegularIBinding
import com.evdelio.mako.databinding.TeaserRoundOpinionSliderBinding
import com.evdelio.mako.databinding.TeaserSliderBinding
import com.evdelio.mako.managers.LobbyAdsManager
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.ViewType
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.viewHolder.AdLobbyVH
import com.evdelio.mako.viewHolder.AdvertisingIItemLobbyVH
import com.evdelio.mako.viewHolder.AdvertisingItemLobbyBigVH
import com.evdelio.mako.viewHolder.AdvertisingItemLobbyVH
import com.evdelio.mako.viewHolder.BaseLobbyVH
import com.evdelio.mako.viewHolder.BigFeedItemLobbyVH
import com.evdelio.mako.viewHolder.ComponentTitleVH
import com.evdelio.mako.viewHolder.EmbedTeaserLobbyVH
import com.evdelio.mako.viewHolder.EmptyItemLobbyVH
import com.evdelio.mako.viewHolder.FeedItemLobbyVH
import com.evdelio.mako.viewHolder.FeedTitleVH
import com.evdelio.mako.viewHolder.HipsterItemLobbyVH
import com.evdelio.mako.viewHolder.LoadMoreBtnLobbyVH
import com.evdelio.mako.viewHolder.MagazineBigVH
import com.evdelio.mako.viewHolder.MagazineItemLobbyVH
import com.evdelio.mako.viewHolder.MagazineRecVH
import com.evdelio.mako.viewHolder.MagazineRegularLeftVH
import com.evdelio.mako.viewHolder.MagazineRegularRightVH
import com.evdelio.mako.viewHolder.MagazineSmallVH
import com.evdelio.mako.viewHolder.MainItemLobbyVH
import com.evdelio.mako.viewHolder.OpinionIItemLobbyVH
import com.evdelio.mako.viewHolder.OpinionItemLobbyVH
import com.evdelio.mako.viewHolder.OpinionRoundItemLobbyVH
import com.evdelio.mako.viewHolder.OpinionTeaserBigLobbyVH
import com.evdelio.mako.viewHolder.PosterItemLobbyVH
import com.evdelio.mako.viewHolder.PosterVerticalItemLobbyVH
import com.evdelio.mako.viewHolder.RegularIItemLobbyVH
import com.evdelio.mako.viewHolder.RegularItemBigLobbyVH
import com.evdelio.mako.viewHolder.RegularItemLobbyVH
import com.evdelio.mako.viewHolder.ShortsAdTeaserLobbyVH
import com.evdelio.mako.viewHolder.ShortsRecyclerviewVH
import com.evdelio.mako.viewHolder.ShortsTeaserLobbyVH
import com.evdelio.mako.viewHolder.SliderAdvertisingLobbyVH
import com.evdelio.mako.viewHolder.SliderItemLobbyVH
import com.evdelio.mako.viewHolder.SliderOpinionItemLobbyVH
import com.evdelio.mako.viewHolder.SliderOpinionRoundItemLobbyVH
import com.evdelio.mako.viewHolder.SliderRecyclerviewVH
import com.evdelio.mako.viewHolder.SubChannelVH
import com.jalnovan.kscore.helpers.Utils

/**
 * Open so it can be subclassed. The nested adapter and scroll-state maps are only handed on to
 * shorts component holders, lobbyAdsManager is only read when binding ad rows, and reportCallbacks
 * only reaches shorts ad holders. The diff callback defaults to DiffCallBack below.
 */
open class ItemAdapter(
    open val listener: Callbacks.OnItemClickListener?,
    val nestedAdapters: MutableMap<String, RecyclerView.Adapter<*>?>? = null,
    var nestedScrollStates: MutableMap<String, Parcelable?>? = null,
    var lobbyAdsManager: LobbyAdsManager? = null,
    val reportCallbacks: Callbacks.ShortsAdReportCallbacks? = null,

    val diffUtil: DiffUtil.ItemCallback<BaseItem> = DiffCallBack(),
) :
    ListAdapter<BaseItem, BaseLobbyVH>(diffUtil), Callbacks.IsMuteListener {

    /**
     * One LiveData instance is passed to every shorts and shorts ad holder this adapter creates,
     * so a single assignment reaches all of them at once. It starts as true, meaning muted.
     */
    var isShortsMute: MutableLiveData<Boolean> = MutableLiveData(true)

    /**
     * Stable ids make RecyclerView rely on getItemId, so each item's getLongId must be unique
     * within the current list and constant for that item.
     */
    init {
        setHasStableIds(true)
    }

    /**
     * Uses the adapter's own listener and nestedScrollStates, and passes this adapter as the mute
     * listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseLobbyVH {
        return getVh(parent, viewType, listener, this, nestedScrollStates)
    }

    /**
     * Inflates bindings without attaching them to parent, so RecyclerView can attach them itself.
     * A code that matches no branch, including the -1 from getItemViewType unless some ViewType
     * has that value, gets an EmptyItemLobbyVH. The nestedScrollStates parameter hides the
     * property of the same name, so the shorts component gets whatever the caller passes here.
     */
    fun getVh(
        parent: ViewGroup,
        viewType: Int,
        callBacks: Callbacks.OnItemClickListener?,
        muteListener: Callbacks.IsMuteListener,
        nestedScrollStates: MutableMap<String, Parcelable?>? = null,
    ): BaseLobbyVH {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ViewType.mainItem.value -> MainItemLobbyVH(
                TeaserMainitemBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.regularTeaser.value -> RegularItemLobbyVH(
                TeaserRegularBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.opinionTeaser.value -> OpinionItemLobbyVH(
                TeaserOpinionBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.regularTeaser_I.value -> RegularIItemLobbyVH(
                TeaserRegularIBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.opinionTeaser_I.value -> OpinionIItemLobbyVH(
                TeaserOpinionIBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.opinionTeaserBig.value -> OpinionTeaserBigLobbyVH(
                TeaserOpinionBigBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.opinionRoundTeaser.value -> OpinionRoundItemLobbyVH(
                OpinionRoundTeaserBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.advertisingTeaser.value -> AdvertisingItemLobbyVH(
                TeaserAdvertisingBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.advertisingTeaser_I.value -> AdvertisingIItemLobbyVH(
                TeaserAdvertisingIBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.magazineTeaser.value -> MagazineItemLobbyVH(
                TeaserMagazineBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.regularTeaserBig.value -> RegularItemBigLobbyVH(
                TeaserRegularBigBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.advertisingTeaserBig.value -> AdvertisingItemLobbyBigVH(
                TeaserAdvertisingBigBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.componentTitleText.value -> ComponentTitleVH(
                ComponentTitleBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.subChannel.value -> SubChannelVH(
                SubChannelBinding.inflate(inflater, parent, false), callBacks
            )

            // Both the advertising and the plain hipster type share one layout and holder class,
            // so any difference between them is left to the holder's bind.
            ViewType.advertisingHipsterTeaser.value, ViewType.hipsterTeaser.value -> HipsterItemLobbyVH(
                TeaserHipsterBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.longPosterTeaser.value -> PosterVerticalItemLobbyVH(
                TeaserPosterVerticalBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.squarePosterTeaser.value -> PosterItemLobbyVH(
                TeaserPosterBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.sliderComponent.value -> SliderRecyclerviewVH(
                HpSliderRecyclerviewBinding.inflate(inflater, parent, false), callBacks
            )

            // Slider cards are sized to 60% of the screen width before the holder is built. If
            // getScreenWidth returns 1080, the width becomes 648, since toInt truncates toward
            // zero.
            ViewType.sliderTeaser.value -> {
                val binding = TeaserSliderBinding.inflate(inflater, parent, false)
                binding.frameLayout.layoutParams.width = (Utils.getScreenWidth(parent.context) * 0.6).toInt()
                SliderItemLobbyVH(binding, callBacks)
            }

            ViewType.sliderOpinionTeaser.value -> {
                val binding = TeaserOpinionSliderBinding.inflate(inflater, parent, false)
                binding.frameLayout.layoutParams.width = (Utils.getScreenWidth(parent.context) * 0.6).toInt()
                SliderOpinionItemLobbyVH(binding, callBacks)
            }

            ViewType.sliderAdvertisingTeaser.value -> {
                val binding = TeaserAdvertisingSliderBinding.inflate(inflater, parent, false)
                binding.frameLayout.layoutParams.width = (Utils.getScreenWidth(parent.context) * 0.6).toInt()
                SliderAdvertisingLobbyVH(binding, callBacks)
            }

            ViewType.sliderOpinionRoundTeaser.value -> {
                val binding = TeaserRoundOpinionSliderBinding.inflate(inflater, parent, false)
                binding.frameLayout.layoutParams.width = (Utils.getScreenWidth(parent.context) * 0.6).toInt()
                SliderOpinionRoundItemLobbyVH(binding, callBacks)
            }

            ViewType.feedTeaserBig.value -> BigFeedItemLobbyVH(
                TeaserFeedBigBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.feedTeaser.value -> FeedItemLobbyVH(
                TeaserFeedBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.componentTitleImage.value -> FeedTitleVH(
                FeedTitleBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.loadMore.value -> LoadMoreBtnLobbyVH(
                LoadMoreBtnBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.embededTeaser.value -> EmbedTeaserLobbyVH(
                TeaserEmbedBinding.inflate(inflater, parent, false), callBacks
            )

            // Ad, banner and video codes all become AdLobbyVH, and onBindViewHolder later attaches
            // a view from lobbyAdsManager to it.
            ViewType.ad.value, ViewType.banner.value, ViewType.video.value -> AdLobbyVH(
                AdBannerBinding.inflate(inflater, parent, false), callBacks
            )

            // Unlike the other holders, this one receives the shared nestedAdapters and
            // scroll-state maps, so one inner adapter and scroll position can be kept for each key
            // across rebinds.
            ViewType.shortsComponent.value -> ShortsRecyclerviewVH(
                ShortsSliderRecyclerviewBinding.inflate(inflater, parent, false), nestedAdapters, nestedScrollStates, callBacks
            )

            // Shorts cards use the same 60% width rule as sliders. The holder gets the shared
            // isShortsMute so it follows the adapter-wide mute state.
            ViewType.shortItem.value -> {
                val binding = ShortsItemBinding.inflate(inflater, parent, false)
                binding.shortsFrameLayout.layoutParams.width = (Utils.getScreenWidth(parent.context) * 0.6).toInt()
                ShortsTeaserLobbyVH(binding, callBacks, isShortsMute)
            }

            ViewType.shortsAd.value -> {
                val binding = ShortsAdItemBinding.inflate(inflater, parent, false)
                binding.shortsFrameLayout.layoutParams.width = (Utils.getScreenWidth(parent.context) * 0.6).toInt()
                // The shorts ad holder also gets reportCallbacks, which may be null when none was
                // given to the constructor.
                ShortsAdTeaserLobbyVH(binding, callBacks, isShortsMute, reportCallbacks)
            }

            ViewType.magazineTeaserRegularRight.value -> MagazineRegularRightVH(
                MagazineRegularRightBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.magazineTeaserRegularLeft.value -> MagazineRegularLeftVH(
                MagazineRegularLeftBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.magazineSmall.value -> MagazineSmallVH(
                MagazineSmallBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.magazineTeaserBig.value -> MagazineBigVH(
                MagazineBigBinding.inflate(inflater, parent, false), callBacks
            )

            ViewType.magazineTeaserRectangle.value -> MagazineRecVH(
                MagazineRecBinding.inflate(inflater, parent, false), callBacks
            )
            else -> EmptyItemLobbyVH(TeaserEmptyBinding.inflate(inflater, parent, false)
            )
        }
    }

    /**
     * A null item at the position binds nothing and leaves the holder showing whatever it showed
     * before. For ad rows, the ad view is looked up by item id in the manager's map. A missing
     * manager, map or entry passes null to setAdView.
     */
    override fun onBindViewHolder(holder: BaseLobbyVH, position: Int) {
        currentList[position]?.let { item ->
            holder.bind(item)
            if (holder is AdLobbyVH) {
                holder.setAdView(lobbyAdsManager?.getAds()?.get(item.id))
            }

        }
    }

    /**
     * Calls super first, then lets the holder react through onAttach, for instance to start work
     * that only makes sense while it is visible.
     */
    override fun onViewAttachedToWindow(holder: BaseLobbyVH) {
        super.onViewAttachedToWindow(holder)
        holder.onAttach()
    }

    /**
     * Mirrors onViewAttachedToWindow: runs after super, so the holder can release or pause what
     * onAttach began.
     */
    override fun onViewDetachedFromWindow(holder: BaseLobbyVH) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetach()
    }

    /**
     * Called by whatever holds this adapter as its IsMuteListener. LiveData.setValue must run on
     * the main thread, so callers from other threads would need postValue instead.
     */
    override fun onIsMuteChange(isMute: Boolean) {
        Log.d("toggleMute -> volume", "onIsMuteChange: $isMute ")
        isShortsMute.value = isMute
    }

    /**
     * A null item, or one with a null itemType, yields -1, which getVh sends to the empty holder.
     */
    override fun getItemViewType(position: Int): Int {

        return currentList[position]?.itemType?.value ?: -1
    }

    /**
     * Unlike getItemViewType, this does not guard against a null item at the position.
     */
    override fun getItemId(position: Int): Long {
        return currentList[position].getLongId()
    }

    /**
     * Both checks always return false, so DiffUtil never matches an old item to a new one. Every
     * submitted list is applied as removing all old rows and inserting all new ones, even when the
     * items are identical.
     */
    class DiffCallBack : DiffUtil.ItemCallback<BaseItem>() {
        override fun areItemsTheSame(
            oldItem: BaseItem,
            newItem: BaseItem
        ): Boolean {
            return false
        }

        override fun areContentsTheSame(
            oldItem: BaseItem,
            newItem: BaseItem
        ): Boolean {
            return false
        }
    }

    /**
     * Holds at most one pending callback. A later submitListWithCallback replaces one that has not
     * fired yet.
     */
    private var listChangeListener: ListChangeListener? = null

    /**
     * Stores the callback before submitting, because the commit, and so onCurrentListChanged, may
     * run right away, for example when the list is null or the old list was empty. If list is the
     * same instance as the current list, ListAdapter skips the update, and the callback stays
     * stored until some later commit.
     */
    fun submitListWithCallback(list: List<BaseItem>?, callback: ListChangeListener) {
        this.listChangeListener = callback
        super.submitList(list)
    }

    /**
     * Runs after every commit, including plain submitList calls. A pending listener therefore
     * fires on the first commit after it was set, whichever call caused it.
     */
    override fun onCurrentListChanged(previousList: MutableList<BaseItem>, currentList: MutableList<BaseItem>) {
        Log.d("checkDiff", "onCurrentListChanged")
        listChangeListener?.onCurrentListChanged()
        // Cleared right after the call, so each listener fires at most once.
        listChangeListener = null // Reset listener after use
        super.onCurrentListChanged(previousList, currentList)
    }

    /**
     * One-shot notice that the adapter's current list has been replaced, used through
     * submitListWithCallback.
     */
    interface ListChangeListener {
        fun onCurrentListChanged()
    }
}
