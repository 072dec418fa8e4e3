/*
 * Gathers the listener interfaces that classes implement to report events back to their owners:
 * tab reselection, player exit and clicks, interstitial lifecycle, mute changes, lobby item
 * clicks, ad load results, web view events and settings clicks. Methods with an empty default body
 * are optional, so an implementer overrides only the events it cares about. Methods without a body
 * must be implemented by every implementer.
 */
package com.evdelio.mako.utils

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.ComponentTitleItem
import com.evdelio.mako.model.LobbyItems.SettingsItem
import com.evdelio.mako.model.LobbyItems.ShortsAdItem
import com.evdelio.mako.view.fragments.PlayerMessageDialogFragment
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.theme.Theme

/**
 * Holds no state and only groups the nested interfaces, which are referenced as Callbacks.Name.
 */
class Callbacks {
    interface OnTabReselectedListener {
        fun onTabReselected(menuItem: MenuItem)
    }

    interface PlayerFragmentCallbacks {
        /**
         * Callers may leave out the reason, which then becomes ReasonReport.none, and overrides
         * keep this default.
         */
        fun onExit(reason: ReasonReport = ReasonReport.none) {}
        fun onPlayerClick(data: Bundle) {}
    }

    interface InterstitialCallbacks {
        fun onInterstitialReady() {}
        fun onInterstitialToShow() {}
        fun onInterstitialFailed() {}
        fun onInterstitialDismissed() {}
    }

    interface IsMuteListener {
        fun onIsMuteChange(isMute : Boolean)
    }

    interface OnItemClickListener {
        fun onItemClick(item: BaseItem) {}
        fun onLoadMoreClick(position: Int) {}
        fun onUrlClick(url: String, domoClick: String) {}
        fun onComponentThemeClick(component: ComponentTitleItem, theme: Theme) {}
        fun onButtonThemeClick(theme: Theme) {}
    }

    interface ErrorMessageListener {
        fun onClick(messageType: Int)
    }

    interface PlayerDialogMessageOnClickListener {
        /**
         * Both default handlers only dismiss the dialog, so an override must call super or dismiss
         * the fragment itself, or the dialog stays open.
         */
        fun onOkClicked(fragment: PlayerMessageDialogFragment, messageType: Int) {
            fragment.dismiss()
        }

        fun onCancelClicked(fragment: PlayerMessageDialogFragment) {
            fragment.dismiss()
        }
    }

    interface CustomWebViewClientCallbacks {
        fun onExit() {}
        /**
         * Unlike onExit and onClick, onPageError has no default body, so every implementer must
         * handle page errors.
         */
        fun onPageError()
        fun onClick(link: String) {}
    }

    interface ShortsAdsListener {
        fun onAdLoaded(nativeAd: NativeCustomFormatAd)
        fun onAdFailedToLoad()
    }

    interface LobbyAdsListener {
        fun onAdLoaded(adView: AdManagerAdView)
        fun onAdFailedToLoad()
    }

    interface ShortsAdReportCallbacks {
        fun onShortsAdReport(item: ShortsAdItem, context: Context)
    }

    interface LobbyListChangeListener {
        fun onCurrentListChanged()
    }

    interface SettingsCallbacks {
        fun onMakoLogoClick(view: View)
        fun onNewsLogoClick(view: View)
        fun on12PlusLogoClick(view: View)
        fun onVOneLogoClick(view: View)
        fun onItemClick(view: View, item: SettingsItem?)
        fun onVersionClicked(view: View)
    }
}
