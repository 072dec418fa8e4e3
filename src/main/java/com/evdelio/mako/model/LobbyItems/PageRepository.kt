/*
 * Turns a lobby page JSON into a flat list of BaseItem rows, then later fills that list with
 * outbrain recommendations. createPage parses the response through createPageFromJson and
 * createLobbyList. createLobbyList walks the components array and emits a sub-channel header,
 * title rows, teasers (each resolved against its variants by checkIfAbTesting) and an optional
 * loadMore row. While it does so it records the outbrain widget ids and placeholder count as
 * fields. getOutbrainItems and getOutbrainFooterItems read those fields, so createPage must run
 * first; both edit page.items in place and hand back that same list.
 */
package com.evdelio.mako.model.LobbyItems

import android.util.Log
import com.evdelio.mako.model.MobileEmbed
import com.evdelio.mako.model.Page
import com.evdelio.mako.model.PlayVideoInTeaserFactory.Companion.createPlayVideoInTeaserFromJson
import com.evdelio.mako.model.Variant
import com.evdelio.mako.model.ViewType
import com.evdelio.mako.utils.AppUtils.fixHost
import com.evdelio.mako.utils.AppUtils.toPreload
import com.evdelio.mako.utils.OutbrainCallbacks
import com.evdelio.mako.viewModels.MainConfig
import com.keshet.v1.model.MakoCatDFP
import com.keshet.v1.model.MakoCatDFPFactory
import com.jalnovan.kscore.feed.model.FeedItemFactory.Companion.createFeedItemFromJson
import com.jalnovan.kscore.helpers.Utils.getJsonArray
import com.jalnovan.kscore.helpers.Utils.getJsonBooleanValue
import com.jalnovan.kscore.helpers.Utils.getJsonIntValue
import com.jalnovan.kscore.helpers.Utils.getJsonLongValue
import com.jalnovan.kscore.helpers.Utils.getJsonObject
import com.jalnovan.kscore.helpers.Utils.getJsonStringValue
import com.jalnovan.kscore.helpers.Utils.isNotEmpty
import com.jalnovan.kscore.helpers.Utils.toOpenInType
import com.jalnovan.kscore.theme.Theme
import com.jalnovan.kscore.theme.ThemeFactory.Companion.createListOfThemesFromJson
import com.jalnovan.kscore.theme.ThemeFactory.Companion.createThemeFromJson
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse
import com.outbrain.OBSDK.FetchRecommendations.OBRequest
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener
import com.outbrain.OBSDK.Outbrain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Every createPage call replaces page, but outbrainWidget, outbrainSize and outbrainWidgetFooter
 * are only assigned when a matching component is found, so values from an earlier page stay if the
 * new page has none.
 */
class PageRepository {

    /**
     * Length of the items array of the last outbrain component parsed; getOutbrainItems treats it
     * as the number of placeholder rows that directly follow the outbrain title row.
     */
    var outbrainSize = 0
    /**
     * Both outbrain request methods pass this to OBRequest and then add one, so the first request
     * of either kind uses 0, the next uses 1, and so on; nothing in this class resets it, not even
     * createPage.
     */
    private var widgetIndex = 0
    /**
     * Stays an empty Page until createPage runs; the outbrain methods read friendlyUrl and items
     * from it.
     */
    var page: Page = Page()
    /**
     * Holds the part of the outbrain component's channelVcmId before the first "|", so "abc|xyz"
     * gives "abc". While it is blank, getOutbrainItems fails without making a request.
     */
    private var outbrainWidget = ""
    private var outbrainWidgetFooter = ""
    /**
     * Set to true when an outbrainFooter component is parsed; no code in this class sets it back
     * to false.
     */
    var needOutbrainFooter = false
    var needCallMoreOutbrain=true
    private var TAG = "PageRepository"

    /**
     * Must be called before either outbrain fetch, since those read page and the widget fields
     * this parse sets.
     */
    fun createPage(response: JSONObject){
        page = createPageFromJson(response)
    }

    /**
     * Missing keys take whatever defaults the getJson helpers return, so a Page is still built
     * from a sparse response; hasPaging is not stored on the Page and only decides whether a
     * loadMore row is appended.
     */
    private fun createPageFromJson(json: JSONObject): Page {
        val channelName = getJsonStringValue(json, "channelName")
        val mainChannelName = getJsonStringValue(json, "mainChannelName")
        val channelVcmId = getJsonStringValue(json, "channelVcmId")
        val friendlyUrl = getJsonStringValue(json, "friendlyUrl")
        val lastUpdate = getJsonStringValue(json, "lastUpdate")
        val timestamp = getJsonLongValue(json, "timestamp")
        val hasPaging = getJsonBooleanValue(json, "hasPaging")
        val makoCatDFPObject = getJsonObject(json, "makoCatDFP")
        val makoCatDFP = MakoCatDFPFactory.createMakoCatDFPFFromJson(makoCatDFPObject, channelVcmId)
        val components = getJsonArray(json, "components")
        // The rows keep the order of the components array, with each component's title row placed
        // before its content.
        val items = createLobbyList(components, channelName, channelVcmId, hasPaging, makoCatDFP)
        return Page(channelName, mainChannelName, channelVcmId, makoCatDFP, items, friendlyUrl, lastUpdate, timestamp)
    }

    /**
     * Components whose componentType is not an exact ViewType name are skipped entirely. A
     * recognised component adds a title row when it has a name, then either a single row (slider
     * or shorts) or one row per teaser.
     */
    private fun createLobbyList(components: JSONArray,
                                channelName: String,
                                channelVcmId: String,
                                hasPaging: Boolean,
                                makoCatDFP: MakoCatDFP
    ): MutableList<BaseItem> {
        val lobbyItems = createEmptyList()

        // subMador item for lobbies that are not homepage
        if (channelVcmId != MainConfig.params.homepageChannelId && channelName.isNotEmpty()) {
            // The header shows the channel name and gets the id channelVcmId + "_subMador", so
            // channel 123 gives "123_subMador".
            val subMador = createSubMador(channelName, "${channelVcmId}_subMador")
            lobbyItems.add(subMador)
        }
        // loop and create items for each object that has components array

        components.let {
            for (componentIndex in 0 until components.length()) {
                val componentObject = components.getJSONObject(componentIndex)
                // A missing componentType falls back to "none", which toItemType maps to
                // ViewType.none, so the component is ignored.
                val jsonStringValue = getJsonStringValue(componentObject, "componentType", "none")
                val componentType = toItemType(jsonStringValue)
                val feedUrl = getJsonStringValue(componentObject, "feedUrl", "")

                if (componentType != ViewType.none) {
                    // A mainComponent never gets a title row, but its teasers are still added by
                    // the else branch below.
                    if (componentType != ViewType.mainComponent) {
                        val item = createComponent(componentObject, componentIndex)

                        // The first createComponent result is only used for this name check; the
                        // row actually added is built again with the default index 0, not with
                        // componentIndex.
                        if (item.componentName.text.isNotBlank() || item.componentName.picUrl.isNotBlank()) {
                            val component = createComponent(componentObject)
                            lobbyItems.add(component)
                        }
                    }
                    // Outbrain components also fall through to the else branch, so their
                    // placeholder teasers follow the title row; these are the rows
                    // getOutbrainItems later overwrites. If there are several outbrain components,
                    // the last one sets both fields.
                    if (componentType == ViewType.outbrain){
                        outbrainSize = getJsonArray(components.getJSONObject(componentIndex),"items").length()
                        outbrainWidget = (getJsonStringValue(components.getJSONObject(componentIndex), "channelVcmId")).split("|")[0]
                    }

                    // Slider and shorts components collapse into one HomePageComponentItem row
                    // that holds their teasers; every other type spreads its teasers as separate
                    // rows.
                    if (componentType == ViewType.sliderComponent || componentType == ViewType.shortsComponent) {
                        val component = createComponentFromJson(componentObject, componentIndex)
                        lobbyItems.add(component)
                    } else {
                        val themesObject = getJsonObject(componentObject, "themes")
                        val themesMap = createListOfThemesFromJson(themesObject)
                        val itemsArray = getJsonArray(componentObject, "items")
                        val listOfTeasers = createListOfTeasers(itemsArray, themesMap, componentType, feedUrl,channelVcmId)
                        lobbyItems.addAll(listOfTeasers)
                    }

                    // Runs after the footer's own title and teasers have been added, so the footer
                    // widget id comes from the last outbrainFooter component.
                    if(componentType == ViewType.outbrainFooter){
                        needOutbrainFooter=true
                        outbrainWidgetFooter = (getJsonStringValue(components.getJSONObject(componentIndex), "channelVcmId")).split("|")[0]
                    }
                }
            }
        }

        // if the page has paging add loadMore item, before the outbrain footer when it is the last component
        if (hasPaging) {
            // Reads the last component, so a paged page is expected to have at least one
            // component; getJSONObject(-1) on an empty array throws.
            val componentObject = components.getJSONObject(components.length() - 1)

            val jsonStringValue = getJsonStringValue(componentObject, "componentType", "none")
            val componentType = toItemType(jsonStringValue)

            // When the last component is an outbrainFooter, loadMore is inserted at size - 1, just
            // before the row that is currently last. With 6 rows it lands at index 5 and the old
            // last row moves to index 6.
            if (componentType == ViewType.outbrainFooter) {
                lobbyItems.add(lobbyItems.size - 1,
                    createLoadMore(getJsonStringValue(componentObject, "orderingVcmId"))
                )
            } else
            {
                // The loadMore id is orderingVcmId + "_loadMore", so "abc" gives "abc_loadMore".
                val componentVcmId = getJsonStringValue(componentObject, "orderingVcmId")
                val loadMore = createLoadMore(componentVcmId)
                lobbyItems.add(loadMore)
            }
        }

        return lobbyItems
    }

    /**
     * Each entry is parsed and resolved against its variants on its own. An entry that throws is
     * logged and dropped, and one whose itemType resolves to none is left out, so the result can
     * be shorter than itemsArray. An empty array gives an empty list.
     */
    fun createListOfTeasers(itemsArray: JSONArray, themes: Map<String, Theme>, componentType: ViewType, feedUrl: String = "", componentVcmId:String): List<BaseItem> {

        val listOfTeasers = createEmptyList()
        if (isNotEmpty(itemsArray))
        {
            for (teaserIndex in 0 until itemsArray.length()) {
                try {
                    val itemObject = itemsArray.getJSONObject(teaserIndex)
                    val teaser = createTeaserFromJson(itemObject, themes, componentType, feedUrl,componentVcmId, teaserIndex)
                    // Variants are applied after the base teaser is built, so a variant's fields
                    // replace the teaser's own url, pics, title and subtitle.
                    val teaserAbTest = teaser.checkIfAbTesting(themes,itemObject)
                    if (teaserAbTest.itemType != ViewType.none)
                        listOfTeasers.add(teaserAbTest)
                } catch (e: Exception) {
                    Log.e(TAG, e.message.toString())
                }
            }
        }
        return listOfTeasers
    }

    /**
     * Only a LobbyItem with at least one readable variant is changed; every other item is returned
     * as it is. position maps MainConfig.lotteryNumber into the list: with lotteryNumber 57 and 3
     * variants, floor(0.57 * 3) = 1 picks the second variant. A teaser that is not testing always
     * takes variant 0.
     */
    private fun BaseItem.checkIfAbTesting(
        themes: Map<String, Theme> = mapOf(),
        teaserJson: JSONObject
    ): BaseItem {
        val variantsArray = getJsonArray(teaserJson, "variants")
        val variantsList = getVariants(variantsArray, themes)

        if (this is LobbyItem) {
            if (variantsList.size > 0) {
                val position = Math.floor(MainConfig.lotteryNumber.toDouble() / 100 * variantsList.size).toInt()

                val chosenVariant: Variant =
                    variantsList[if (this.testing) position else 0]

                val pics: MutableList<Pic> = mutableListOf()

                // Every existing pic gets the single variant picture URL and keeps its other
                // fields, so a teaser with no pics still has none after the variant is applied.
                this.pics.forEach { pic ->
                    pics.add(pic.copy(url = chosenVariant.pic.url))
                }

                // A new item is returned; createListOfTeasers adds this copy, not the original
                // teaser.
                return this.copy(
                    itemUrl = chosenVariant.itemUrl,
                    pics = pics,
                    title = chosenVariant.title,
                    subtitle = chosenVariant.subtitle
                )
            }
        }

        return this
    }

    /**
     * Chooses the type by the teaser's own itemType: banner gives an AdItem, shortsAd gives a
     * ShortsAdItem, and anything else, including none, gives a LobbyItem. An unknown itemType
     * keeps ViewType.none, so createListOfTeasers drops it.
     */
    private fun createTeaserFromJson(teaserJson: JSONObject, themes: Map<String, Theme> = mapOf(), componentType: ViewType, feedUrl: String = "", componentVcmId: String ,teaserIndex: Int): BaseItem {
        val itemType = toItemType(getJsonStringValue(teaserJson, "itemType"))
        val teaser: BaseItem

        when (itemType) {
            ViewType.banner -> {
                val guid = getJsonStringValue(teaserJson, "guid")
                val position = getJsonIntValue(teaserJson, "index")
                // For a component of type X, at teaserIndex 2 and with JSON index 7, the id is
                // "X_2_7".
                val id = "${componentType}_${teaserIndex}_${getJsonIntValue(teaserJson, "index")}"
                // getJSONObject throws when mobileAppBanner is absent; createListOfTeasers catches
                // that and the banner is dropped.
                val mobileBanner = teaserJson.getJSONObject("mobileAppBanner")
                // The sizes value is itself JSON text, which createSizes parses into Size entries.
                val sizes = createSizes(getJsonStringValue(mobileBanner, "sizes"))
                val makoCatDFPObject = getJsonObject(teaserJson, "mobileAppBanner")
                // custParams and iu come from the same mobileAppBanner object, and guid becomes
                // the componentGuid.
                val makoCatDFPEntity : MakoCatDFP? = createMakoCatDFP(makoCatDFPObject, guid)
                teaser = AdItem(id, itemType, position, componentType = componentType, sizes = sizes, makoCatDFP = makoCatDFPEntity)
            }

            ViewType.shortsAd -> {
                val index = getJsonIntValue(teaserJson, "position")
                val adTag = getJsonStringValue(teaserJson,"iu")
                // The id comes from the JSON position, so position 4 gives "4_ad".
                val id = "${index}_ad"
                teaser = ShortsAdItem(id, iu = adTag, index = index)
            }

            else -> {
                val teaserId = getJsonStringValue(teaserJson, "teaserVcmId")
                // When the teaser has no index of its own, its place in the items array is used
                // instead.
                val position = getJsonIntValue(teaserJson, "index",teaserIndex)
                val guid = getJsonStringValue(teaserJson, "guid")
                val itemUrlObj = getJsonObject(teaserJson, "itemUrl")
                val itemUrl = createItemUrlFromJson(itemUrlObj)
                // Each styled field combines the teaser's own object with the component theme
                // stored under the same key; a key missing from themes passes null.
                val date =
                    createThemeFromJson(getJsonObject(teaserJson, "date"), themes["date"])

                val author = createThemeFromJson(
                    getJsonObject(teaserJson, "author"),
                    themes["author"]
                )

                val advertiserName =
                    createThemeFromJson(
                        getJsonObject(teaserJson, "advertiserName"),
                        themes["advertiserName"]
                    )


                val strip =
                    createThemeFromJson(getJsonObject(teaserJson, "strip"), themes["strip"])
                val flach =
                    createThemeFromJson(getJsonObject(teaserJson, "flach"), themes["flach"])
                val caption = createThemeFromJson(getJsonObject(teaserJson, "caption"), themes["caption"])
                val title =
                    createThemeFromJson(
                        getJsonObject(teaserJson, "title"),
                        themes["title"]
                    )
                // Teasers read the subtitle and its theme under "subTitle", while getVariants
                // reads both under "subtitle".
                val subtitle = createThemeFromJson(
                    getJsonObject(teaserJson, "subTitle"), themes["subTitle"]
                )

                val picsArray = getJsonArray(teaserJson, "pics")
                // createPics needs a url in every pic object; one without a url throws, and the
                // whole teaser is dropped by createListOfTeasers.
                val picsList = createPics(picsArray)
                val channelId = getJsonStringValue(teaserJson, "itemChannelId")
                val channelName = getJsonStringValue(teaserJson, "itemChannelName")
                val hasVideo = getJsonBooleanValue(teaserJson, "videoIndicator")
                val testing = getJsonBooleanValue(teaserJson, "testing")
                val makoCatDFPObject = getJsonObject(teaserJson, "makoCatDFP")
                val makoCatDFPEntity : MakoCatDFP = createMakoCatDFP(makoCatDFPObject, guid)
                val button =
                    createThemeFromJson(getJsonObject(teaserJson, "button"), themes["button"])
                val playVideoObj = getJsonObject(teaserJson, "playVideoInTeaser")
                val playVideoEntity = createPlayVideoInTeaserFromJson(playVideoObj)
                val mobileEmbedObj = getJsonObject(teaserJson, "mobileEmbed")
                val mobileEmbedEntity = createMobileEmbedObject(mobileEmbedObj)

                val feedItemObject = getJsonObject(teaserJson, "feedItem")
                val feedItemEntity = createFeedItemFromJson(feedItemObject)
                // feedItem is kept twice: parsed into an entity, and as the string value the
                // helper returns for the same key.
                val feedItem = getJsonStringValue(teaserJson, "feedItem")
                val domoClickUrl = getJsonStringValue(teaserJson, "domoClick")
                val backgroundColor = getJsonStringValue(teaserJson, "backgroundColor")

                teaser = LobbyItem(
                    id = teaserId,
                    itemType = itemType,
                    index = position,
                    itemUrl = itemUrl,
                    testing = testing,
                    componentVcmId = componentVcmId,
                    feedUrl = feedUrl,
                    componentType = componentType,
                    guid = guid,
                    date = date,
                    authors = author,
                    advertiserName = advertiserName,
                    strip = strip,
                    flach = flach,
                    caption = caption,
                    title = title,
                    subtitle = subtitle,
                    pics = picsList,
                    itemChannelId = channelId,
                    itemChannelName = channelName,
                    videoIndicator = hasVideo,
                    makoCatDFP = makoCatDFPEntity,
                    button = button,
                    playVideoInTeaser = playVideoEntity,
                    mobileEmbed = mobileEmbedEntity,
                    feedItem = feedItemEntity,
                    feedItemAsString = feedItem,
                    domoClick = domoClickUrl,
                    backgroundColor = backgroundColor,
                )
            }
        }
        return teaser
    }

    /**
     * Entries that are not objects, or are empty, are skipped, and an entry that throws is skipped
     * silently, so later variants are still read. The list keeps JSON order without gaps, so the
     * index chosen in checkIfAbTesting counts only the variants that were read.
     */
    private fun getVariants(variantsArray: JSONArray, themes: Map<String, Theme>): ArrayList<Variant> {
        val variantsList = ArrayList<Variant>()
        if (isNotEmpty(variantsArray)) {
            for (number in 0 until variantsArray.length()) {
                try {
                    val variantObject = variantsArray.optJSONObject(number) ?: JSONObject()

                    if (isNotEmpty(variantObject)) {
                        val id = getJsonIntValue(variantObject, "id")

                        val title = createThemeFromJson(getJsonObject(variantObject,"title"),themes["title"])

                        val subtitle = createThemeFromJson(getJsonObject(variantObject,"subtitle"),themes["subtitle"])

                        // Only the first picture of a variant is used.
                        val pic = getVariantPic(getJsonArray(variantObject, "pics"))

                        val itemUrl = createItemUrlFromJson(getJsonObject(variantObject, "itemUrl"))

                        val variant = Variant(id, title, pic, itemUrl, subtitle)
                        variantsList.add(variant)
                    }

                } catch (e: Exception) {
                }
            }
        }
        return variantsList
    }

    /**
     * Returns a Pic with the first entry's url, or with an empty url when the array is empty, its
     * first entry is not an object, or reading fails.
     */
    private fun getVariantPic(jsonPicsArray: JSONArray): Pic {
        return try {
            val picObject = jsonPicsArray.optJSONObject(0) ?: JSONObject()
            if (isNotEmpty(picObject)) {
                val url = getJsonStringValue(picObject,"url")
                Pic(url = url)
            } else
                Pic(url = "")
        } catch (e: Exception) {
            Pic(url = "")
        }
    }

    /**
     * Copies every custParams key into a new JSONObject and stores its JSON text, so missing or
     * empty custParams gives "{}". The preload flag is converted through toPreload.
     */
    private fun createMakoCatDFP(makoCatDFPObject: JSONObject, guid: String) : MakoCatDFP{
        val jsonObject = JSONObject()
        val custParams = getJsonObject(makoCatDFPObject, "custParams")
        if (isNotEmpty(custParams)) {
            val iterator = custParams.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                jsonObject.put(key, custParams.get(key))
            }
        }
        return MakoCatDFP(
            custParams = jsonObject.toString(),
            iu = getJsonStringValue(makoCatDFPObject, "iu"),
            preload = getJsonBooleanValue(makoCatDFPObject, "preload").toPreload(),
            componentGuid =  guid
        )
    }

    /**
     * A blank url falls back to default. openIn defaults to "NONE" and is uppercased before
     * conversion, so "tab" and "TAB" give the same type.
     */
    fun createItemUrlFromJson(json: JSONObject, default: String = ""): ItemUrl {
        val urlString = getJsonStringValue(json, "url")
        val url = when {
            urlString.isNotBlank() -> urlString
            else -> default
        }

        val domoClick = getJsonStringValue(json, "domoClick")

        val openIn = getJsonStringValue(json, "openIn", "NONE")
        val openInType = toOpenInType(openIn.uppercase())
        return ItemUrl(
            url = url,
            domoClick = domoClick,
            openIn = openInType
        )
    }

    /**
     * Copies the four fields without checking them; missing keys take the helpers' defaults.
     */
    private fun createMobileEmbedObject(json: JSONObject): MobileEmbed {
        val width = getJsonIntValue(json, "width")
        val height = getJsonIntValue(json, "height")
        val itemUrl = getJsonStringValue(json, "itemUrl")
        val domoClick = getJsonStringValue(json, "domoClick")

        return MobileEmbed(width, height, itemUrl, domoClick)
    }

    /**
     * Builds the single row for a slider or shorts component, with orderingVcmId as its id and the
     * component's position as its index. Its teasers get orderingVcmId as componentVcmId, while
     * teasers of other components get the page's channelVcmId.
     */
    private fun createComponentFromJson(
        componentObj: JSONObject,
        index: Int
    ): BaseItem {
        val jsonStringValue = getJsonStringValue(componentObj, "componentType")
        val componentType = toItemType(jsonStringValue)
        val feedUrl = getJsonStringValue(componentObj, "feedUrl", "")

        val itemsArray = getJsonArray(componentObj, "items")
        val themesObject = getJsonObject(componentObj, "themes")
        val themesMap = createListOfThemesFromJson(themesObject)
        val teasers =
            createListOfTeasers(itemsArray, themesMap, componentType, feedUrl, getJsonStringValue(componentObj, "orderingVcmId"))
        val id = getJsonStringValue(componentObj, "orderingVcmId")
        return HomePageComponentItem(
            id,
            componentType,
            index, teasers
        )
    }

    /**
     * Appends "_loadMore" to the id so it cannot share an id with the component's own rows.
     */
    private fun createLoadMore(orderingVcmId: String): LoadMore {
        return LoadMore(orderingVcmId = "${orderingVcmId}_loadMore", itemType = ViewType.loadMore)
    }

    /**
     * The title row is an image type when componentName has a picUrl and a text type otherwise;
     * its id is orderingVcmId + "_title". isOutbrain is true for both outbrain and outbrainFooter
     * components.
     */
    private fun createComponent(componentObj: JSONObject, index: Int = 0): ComponentTitleItem {
        val jsonStringValue = getJsonStringValue(componentObj, "componentType")
        val componentType = toItemType(jsonStringValue)
        val feedUrl = getJsonStringValue(componentObj, "feedUrl")

        val themesObject = getJsonObject(componentObj, "themes")
        // primaryColor is read from the component's themes object, not from componentName.
        val primaryColor = getJsonStringValue(themesObject, "primaryColor")

        val componentNameObject = getJsonObject(componentObj, "componentName")
        val componentName =
            createThemeFromJson(
                componentNameObject,
                Theme()
            )
        val id = getJsonStringValue(componentObj, "orderingVcmId")
        val type = if (getJsonStringValue(componentNameObject, "picUrl") != "")
            ViewType.componentTitleImage else
            ViewType.componentTitleText
        val isOutbrain = getJsonStringValue(componentObj,"componentType") == "outbrain" ||
                getJsonStringValue(componentObj,"componentType") == "outbrainFooter"
        val componentLogoObject = getJsonObject(componentObj, "componentLogo")
        val componentLogo = createThemeFromJson(componentLogoObject, Theme())

        return ComponentTitleItem(type,componentType, feedUrl, "${id}_title", index,
            isOutbrain,primaryColor, componentName, componentLogo)
    }

    /**
     * The background colour comes from the app header config, not from the page JSON.
     */
    private fun createSubMador(text: String, id: String): SubMador {
        val itemType = ViewType.subChannel
        val backgroundColor = MainConfig.appHeader.subChannelBackground
        return SubMador(id, itemType, text, backgroundColor)
    }

    /**
     * The string is parsed as a JSON array. A two-number entry becomes a width and height, and a
     * string entry becomes an adTag size, so [[300,250],"fluid"] gives two sizes; entries of other
     * types are ignored. Malformed JSON or a one-number entry throws, and the banner is dropped
     * upstream.
     */
    private fun createSizes(sizesString: String): List<Size> {
        val sizes = mutableListOf<Size>()
        if (sizesString.isNotBlank()) {
            val sizesArray = JSONArray(sizesString)
            for (i in 0 until sizesArray.length()) {
                val widthHeightObject = sizesArray.get(i)
                if (widthHeightObject is JSONArray) {
                    val width = widthHeightObject.getInt(0)
                    val height = widthHeightObject.getInt(1)
                    val size = Size(width = width, height = height)
                    sizes.add(size)
                }
                else if (widthHeightObject is String){
                    val size = Size(adTag = widthHeightObject)
                    sizes.add(size)
                }
            }
        }
        return sizes
    }

    private fun createPics(picsArray: JSONArray): MutableList<Pic> {
        val pics = mutableListOf<Pic>()
        for (i in 0 until picsArray.length()) {
            // getJSONObject and getString throw for a non-object entry or a missing url, while
            // optString gives an empty backgroundColor when that key is absent.
            val element = picsArray.getJSONObject(i)
            pics.add(
                Pic(
                    element.getString("url"),
                    element.optString("backgroundColor")
                )
            )
        }
        return pics
    }

    private fun createEmptyList(): MutableList<BaseItem> {
        return mutableListOf()
    }

    /**
     * Matches the exact, case-sensitive enum name; any other string, including a blank one,
     * becomes ViewType.none.
     */
    private fun toItemType(itemType: String): ViewType {
        return try {
            ViewType.valueOf(itemType)
        } catch (e: Exception) {
            ViewType.none
        }
    }

    private fun isEmpty(size: Size): Boolean {
        return size == Size()
    }

    private fun isNotEmpty(size: Size): Boolean {
        return !isEmpty(size)
    }

    /**
     * Returns OutbrainFailed without a request when no outbrain widget was parsed. Otherwise it
     * suspends until the SDK listener fires and resumes exactly once, with OutbrainFailed or with
     * OutbrainReady carrying page.items after that list has been edited in place.
     */
    suspend fun getOutbrainItems(): OutbrainCallbacks {
        if(outbrainWidget.isBlank())
            return OutbrainCallbacks.OutbrainFailed()

        return withContext(Dispatchers.IO) { suspendCoroutine { cont ->
            val url = if(page.friendlyUrl.isNotBlank()) page.friendlyUrl else MainConfig.params.articleBaseUrl
            val request = OBRequest(fixHost(url), widgetIndex,outbrainWidget)
            // The counter goes up before the response arrives, so the log shows the index the next
            // request will use.
            widgetIndex += 1
            Log.d("getOutbrainItems", "url: ${fixHost(url)} , widgetIndex = $widgetIndex${" outbrainWidget "+ outbrainWidget}")
            Outbrain.fetchRecommendations(request, object : RecommendationsListener{
                override fun onOutbrainRecommendationsSuccess(recommendations: OBRecommendationsResponse) {
                    var itemIndex = -1
                    // Only the first outbrain title row is found, so only the first outbrain
                    // component's placeholders are filled.
                    for((idx,item) in page.items.withIndex()) {
                        if(item is ComponentTitleItem && item.componentType == ViewType.outbrain) {
                            itemIndex = idx
                            break
                        }
                    }
                    // Without the outbrain title on this page there are no rows of its own to fill or remove.
                    if (itemIndex == -1) {
                        cont.resume(OutbrainCallbacks.OutbrainFailed())
                        return
                    }

                    // When there are fewer recommendations than placeholders, the surplus rows are
                    // removed, always at itemIndex + 1. With outbrainSize 6 and 4 recommendations,
                    // two rows go; with 0 recommendations all six go, and then the title too. Any
                    // exception during removal is ignored.
                    if(recommendations.all != null && recommendations.all.size < outbrainSize) {
                        try {
                            for (i in 0 until outbrainSize - recommendations.all.size) {
                                page.items.removeAt(itemIndex + 1)
                            }
                            if(recommendations.all.size == 0) {
                                page.items.removeAt(itemIndex)
                            }
                        } catch (e: Exception) {
                        }
                    } else {

                        if (recommendations.all != null){
                            var recIndex = 0
                            // The placeholder teasers directly after the first outbrain title are
                            // overwritten in place with recommendation recIndex, which advances only when a
                            // LobbyItem is filled, so any other row in the span is skipped without
                            // using up a recommendation.
                            for (i in (itemIndex + 1 ) until  (itemIndex + 1 ) + outbrainSize) {
                                val item = page.items[i]
                                val obRecommendation = recommendations[recIndex]
                                // A null recommendation counts as not paid.
                                val paid = obRecommendation?.isPaid ?: false
                                if (item is LobbyItem) {
                                    // The teaser links to the page URL. The recommendation object
                                    // itself is kept in outbrainRec.
                                    if (item.pics.isNotEmpty())
                                        // This changes the pics list of the row still in
                                        // page.items; because data class copy is shallow, the copy
                                        // below shares that same list.
                                        item.pics.removeAt(0)
                                    item.pics.add(0,Pic(recommendations[recIndex]?.thumbnail?.url ?: "",""))
                                    // A paid recommendation turns the row into
                                    // advertisingTeaser_I, shows its sourceName as author and gets
                                    // a fixed label in grey #727272 as flach. An unpaid one keeps
                                    // the row's type, shows its author and clears flach.
                                    item.copy (title = item.title.copy(text = recommendations[recIndex]?.content ?: ""),
                                        itemUrl =  item.itemUrl.copy(url = url),
                                        authors = item.authors.copy(text = if (paid) recommendations[recIndex]?.sourceName ?: "" else recommendations[recIndex]?.author ?: ""),
                                        isOutbrain = true,
                                        outbrainRec= recommendations[recIndex],
                                        itemType = if (paid) ViewType.advertisingTeaser_I else item.itemType,
                                        flach = if (paid) Theme(text = "ממומן", color = "#727272") else Theme(text = ""),
                                        ).also {
                                        // The copy replaces the old row at the same index, so the
                                        // rows after it keep their positions.
                                        if(page.items.isNotEmpty())
                                            page.items.removeAt(i)
                                        page.items.add(i, it)
                                    }
                                    recIndex++
                                }
                            }

                        }

                    }
                    // Resumes with the same list object that page holds, not with a copy.
                    cont.resume(OutbrainCallbacks.OutbrainReady(page.items))
                }


                // On failure page.items is left as it was.
                override fun onOutbrainRecommendationsFailure(e: Exception) {
                    Log.d("AdLobbyVH", "onOutbrainRecommendationsFailure: $e ")
                    cont.resume(OutbrainCallbacks.OutbrainFailed())
                }
            })
        } }
    }

    /**
     * Adds footer recommendation rows to the end of page.items. Returns OutbrainFailed when no
     * footer widget was parsed, or when a footer request is already running.
     */
    suspend fun getOutbrainFooterItems():OutbrainCallbacks {
        if(outbrainWidgetFooter.isBlank())
            return OutbrainCallbacks.OutbrainFailed()

        return withContext(Dispatchers.IO) { suspendCoroutine {  cont ->
            if(outbrainWidgetFooter.isBlank()){
                cont.resume(OutbrainCallbacks.OutbrainFailed())
            }

            // This flag lets only one footer request run at a time (one asked meanwhile fails at
            // once). It is set back to true on both success and failure.
            if (needCallMoreOutbrain) {
                needCallMoreOutbrain=false
                // Same URL choice as getOutbrainItems; it becomes the id and itemUrl of every
                // footer row.
                val url = if(page.friendlyUrl.isNotBlank()) page.friendlyUrl else MainConfig.params.articleBaseUrl
                val request = OBRequest(fixHost(url), widgetIndex,outbrainWidgetFooter)
                widgetIndex += 1
                Log.d("getOutbrainItems", "url: ${fixHost(url)} , widgetIndex = $widgetIndex${" outbrainWidget = "+ outbrainWidgetFooter}")
                Outbrain.fetchRecommendations(request, object : RecommendationsListener {
                    override fun onOutbrainRecommendationsSuccess(response: OBRecommendationsResponse) {

                        val outbrainsList : MutableList<BaseItem> = mutableListOf()

                        // An empty response removes the last row when it is a title row, such as
                        // the footer title added by createComponent when the footer had no
                        // teasers.
                        if(response.all!=null&& response.all.isEmpty()) {
                            if(page.items.last().itemType == ViewType.componentTitleImage || page.items.last().itemType ==ViewType.componentTitleText){
                                page.items.removeAt(page.items.lastIndex)
                            }
                        }

                        response.all?.let {
                            for (i in it.indices) {
                                // Paid recommendations show their advertiserName and unpaid ones
                                // their author.
                                var theme = Theme(text = response.all[i].author)
                                if (response.all[i].isPaid) {
                                    theme = Theme(text = response.all[i].advertiserName)
                                } else {
                                    theme = Theme(text = response.all[i].author)
                                }
                                // Paid rows get a fixed label in grey #727272, and unpaid rows get
                                // a different fixed text with no colour.
                                val flach = if (response.all[i].isPaid) Theme(
                                    text = "ממומן",
                                    color = "#727272"
                                ) else Theme(text = "mako")

                                val picsList = mutableListOf<Pic>()
                                picsList.add(0,Pic(response.all[i].thumbnail.url,""))
                                // The first row of a response is regularTeaserBig and the rest are
                                // regularTeaser_I, each indexed by its place in the response;
                                // every row of one response uses the page URL as its id.
                                outbrainsList.add(
                                        LobbyItem(
                                            id = url,
                                            itemType = if(i == 0) ViewType.regularTeaserBig else ViewType.regularTeaser_I,
                                            itemUrl = ItemUrl(url = url),
                                            componentType = ViewType.outbrainFooter,
                                            title = Theme(text = response.all[i].content),
                                            flach = flach,
                                            authors = theme,
                                            isOutbrain = true,
                                            isPaid = response.all[i].isPaid,
                                            outbrainRec = response.all[i],
                                            pics = picsList,
                                            index = i
                                        )
                                )

                            }
                        }
                        // Rows are appended after everything already there, including loadMore, so
                        // each successful call adds another batch.
                        page.items.addAll(outbrainsList)
                        needCallMoreOutbrain = true
                        cont.resume(OutbrainCallbacks.OutbrainReady(page.items))
                    }

                    // The flag is reset here as well, so a failed request does not block the next
                    // footer call.
                    override fun onOutbrainRecommendationsFailure(ex: Exception) {
                        Log.d("AdLobbyVH", "onOutbrainRecommendationsFailure: $ex ")
                        needCallMoreOutbrain = true
                        cont.resume(OutbrainCallbacks.OutbrainFailed())
                    }
                })
            } else cont.resume(OutbrainCallbacks.OutbrainFailed())
        } }
    }
}
