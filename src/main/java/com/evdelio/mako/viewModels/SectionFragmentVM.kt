/*
 * Builds section navigation for a fragment: getSections fetches a URL, keeps the JSON reply in
 * resJson and turns its navigation array into SectionComponent lists. It returns an empty list on
 * an error response or any exception. modelSections splits each section's items into two columns
 * by index and interleaves them row by row. parseItems passes search JSON through the shared
 * PageRepository. The click callbacks only forward to the base class.
 */
package com.evdelio.mako.viewModels

import android.util.Log
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.ComponentTitleItem
import com.evdelio.mako.model.LobbyItems.ItemUrl
import com.evdelio.mako.model.LobbyItems.PageRepository
import com.evdelio.mako.model.LobbyItems.SectionComponent
import com.evdelio.mako.model.LobbyItems.SectionItem
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.KsCoreManager
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import com.jalnovan.kscore.theme.Theme
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class SectionFragmentVM() : CoreViewModel(), Callbacks.OnItemClickListener {

    /**
     * One instance is shared by every parseItems call and holds the most recently created page.
     */
    val searchPageRepository = PageRepository()
    /**
     * Begins as an empty JSON object and is replaced on each successful getSections.
     */
    var resJson = NetworkResponse.ResponseJSONObject(JSONObject())
    var searchQuery: String = ""
    override fun onButtonThemeClick(theme: Theme) {
        super.onButtonThemeClick(theme)
    }
    override fun onComponentThemeClick(item: ComponentTitleItem, theme: Theme) {
        super.onComponentThemeClick(item, theme)
    }
    override fun onItemClick(item: BaseItem) {
        super.onItemClick(item)
    }
    override fun onLoadMoreClick(contentIndex: Int) {
        super.onLoadMoreClick(contentIndex)
    }
    override fun onUrlClick(url: String, domoClick: String) {
        super.onUrlClick(url, domoClick)
    }

    fun isAppDataReady(): Boolean = KsCoreManager.isReady()

    /**
     * A JSONException thrown by modelSections lands in the catch below, so one bad section turns
     * the whole result into an empty list.
     */
    suspend fun getSections(url: String) : List<SectionComponent> {
        return try {
            when (val response = NetworkManager.get(url)) {
                is NetworkResponse.ResponseJSONObject -> {
                    resJson = response
                    modelSections(resJson)
                }
                is NetworkResponse.ResponseError -> {
                    response.errorItem.errorMessage
                    emptyList()
                }
                else -> {
                    emptyList()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    @Throws(JSONException::class)
    fun modelSections(response: NetworkResponse.ResponseJSONObject): List<SectionComponent> {
        val listOfSectionComponentItems = mutableListOf<SectionComponent>()
        val sectionComponentObject = Utils.getJsonArray(response.response, "navigation")
        val sectionComponentObjectArrayLength = sectionComponentObject.length()

        for (i in 0 until sectionComponentObjectArrayLength) {
            val listOfRight = mutableListOf<SectionItem>()
            val listOfLeft = mutableListOf<SectionItem>()

            val itemsObject = sectionComponentObject.get(i) as JSONObject
            val itemsObjectArray = Utils.getJsonArray(itemsObject, "items")

            // getString throws when the title is absent, which aborts every section rather than
            // skipping just this one as item errors are.
            val sectionTitle = itemsObject.getString("title")

            val itemsObjectArrayLength = itemsObjectArray.length()

            for (j in 0 until itemsObjectArrayLength) {
                // A malformed item is skipped but still counts toward the column split, because
                // the split uses its index j rather than the number of parsed items.
                try {
                    val item = itemsObjectArray.getJSONObject(j)

                    val itemTitle = Utils.getJsonStringValue(item, "name")

                    val itemUrl = Utils.getJsonStringValue(Utils.getJsonObject(item, "itemUrl"), "url")
                    val domoClick =
                        Utils.getJsonStringValue(Utils.getJsonObject(item, "itemUrl"), "domoClick")

                    // Locale.ROOT keeps upper-casing independent of the device language, so the
                    // value passed to toOpenInType does not vary by locale.
                    val openInStr =
                        Utils.getJsonStringValue(Utils.getJsonObject(item, "itemUrl"), "openIn", "NONE")
                            .uppercase(Locale.ROOT)
                    val openIn = Utils.toOpenInType(openInStr)
                    Log.d("modelSections", "modelSections: $openIn")

                    val itemUrlClass = ItemUrl(itemUrl, domoClick, openIn)

                    // First half of the items goes to the right column, the rest to the left
                    if (j <= (itemsObjectArrayLength / 2) - 1) {
                        // The test equals j < n/2 with integer division, so an odd count puts the
                        // extra item on the left. With 5 items, indices 0 and 1 go right and
                        // indices 2 to 4 go left.
                        listOfRight.add(
                            SectionItem(
                                itemTitle,
                                itemUrl = itemUrlClass
                            )
                        )
                    } else {
                        listOfLeft.add(
                            SectionItem(
                                itemTitle,
                                itemUrl = itemUrlClass
                            )
                        )
                    }
                } catch (e: JSONException) {

                }
            }

            // Interleave both columns so they are laid out row by row
            val listOfComponentsItems = mutableListOf<SectionItem?>()
            // The number of rows follows the longer column. With right [a, b] and left [c, d, e],
            // the result is a, c, b, d, e.
            val size = listOfRight.size.coerceAtLeast(listOfLeft.size)

            for (k in 0 until size) {
                if (k < listOfRight.size) {
                    listOfComponentsItems.add(listOfRight[k])
                }
                if (k < listOfLeft.size) {
                    listOfComponentsItems.add(listOfLeft[k])
                }
            }

            listOfSectionComponentItems.add(
                SectionComponent(
                    sectionTitle,
                    categories = listOfComponentsItems
                )
            )
        }
        return listOfSectionComponentItems
    }
    fun parseItems(jsonObject: JSONObject): List<BaseItem> {
        // createPage must run first, because the items are then read from the repository's current
        // page.
        searchPageRepository.createPage(jsonObject)
        return searchPageRepository.page.items
    }

}
