/*
 * Lists the row kinds of the lobby, the shorts sliders and the settings screen, one constant per
 * kind.
 */
package com.evdelio.mako.model

/**
 * Names equal the component and item type strings of the lobby JSON; value is the RecyclerView
 * view type.
 */
enum class ViewType {
    /**
     * value is the ordinal, so none is 0, mainComponent 1 and regularTeaser 3; adding or moving a
     * constant shifts the view type of every constant after it.
     */
    none, mainComponent, mainItem, regularTeaser, regularTeaser_I, regularTeaserBig,
    opinionTeaser, opinionTeaser_I, opinionTeaserBig, opinionRoundTeaser, advertisingTeaser,
    advertisingTeaser_I, advertisingTeaserBig, advertisingHipsterTeaser, hipsterTeaser,
    magazineTeaser, magazineTeaserBig, magazineTeaserRectangle, magazineTeaserRegularLeft,
    magazineTeaserRegularRight, magazineSmall, longPosterTeaser, squarePosterTeaser,
    sliderComponent, sliderTeaser, sliderOpinionTeaser, sliderAdvertisingTeaser,
    sliderOpinionRoundTeaser, shortsComponent, shortItem, shortsAd, feedTeaser, feedTeaserBig,
    componentTitleText, componentTitleImage, subChannel, loadMore, embededTeaser, ad, banner,
    video, outbrain, outbrainFooter,
    settingsItem, settingsLogo, settingsDividerBig, settingsDividerSmall, settingsLineDivider;

    val value: Int get() = ordinal
}
