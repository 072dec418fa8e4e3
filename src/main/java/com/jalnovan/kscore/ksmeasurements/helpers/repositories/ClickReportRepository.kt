/*
 * Builds and sends a click report from a click JSON object. reportFabricatedClick looks up a click
 * by page and button tag and passes it to reportClick. reportClick first copies item, channel,
 * depth and content-type fields from the page view into the click object, changing the caller's
 * object in place. A background coroutine then maps each click key onto the schema map that
 * KsCoreManager prepares for the click event. It fills in any gaps and passes the map to
 * KsCoreManager.report on the IO dispatcher.
 */
package com.jalnovan.kscore.ksmeasurements.helpers.repositories

import android.util.Log
import com.jalnovan.kscore.KsCoreManager
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.CustomReportValue
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaMapFactory
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaObject
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ClickReportRepository {

    fun reportFabricatedClick(pageTag: String, buttonTag: String, givenDomoPageView: JSONObject?) {
        val domoClick = KsCoreManager.getClickItemForFabricatedPage(pageTag, buttonTag)
        val domoPageView =
            (givenDomoPageView?.takeIf {
                Utils.isNotEmpty(it)
            }) ?: KsCoreManager.getFabricatedPageViewById(pageTag)
        Log.d("checkDomoClick","fabricated onClick: is domo empty = ${Utils.isEmpty(domoClick)}")
        // If no click is found for the tags, nothing is reported.
        if (Utils.isNotEmpty(domoClick)) {
            reportClick(domoClick, domoPageView)
        }
    }

    fun reportClick(domoClick: JSONObject, domoPageView: JSONObject) {
        val TAG = "KsCoreTag"

        if (Utils.isEmpty(domoClick)) {
            return
        }
        //extract data from pageview to click
        if (Utils.isNotEmpty(domoPageView)) {
            // These puts overwrite any same-named values already in the click, and they run on the
            // caller's thread before the coroutine reads the keys.
            domoClick.apply {
                put(Name.item_id.name, Utils.getJsonStringValue(domoPageView, Name.item_id.name))
                put(Name.channel_id.name, Utils.getJsonStringValue(domoPageView, Name.channel_id.name))
                put(Name.channel_depth.name, Utils.getJsonIntValue(domoPageView, Name.channel_depth.name))
                put(Name.content_type.name, Utils.getJsonStringValue(domoPageView, Name.content_type.name))
            }
        }

        // The timestamp is taken at call time, not when the coroutine later runs.
        val reportStartTimestamp = System.currentTimeMillis()
        // domoClick -> schemaMap
        GlobalScope.launch(Dispatchers.Default) {
            val event = EventType.click
            val schemaMap: EnumMap<Name, SchemaObject> = KsCoreManager.prepareReport(event, reportStartTimestamp)

            // An empty schema map from prepareReport means nothing is sent at all.
            if (schemaMap.isNotEmpty()) {
                val keyIterator = domoClick.keys()

                while (keyIterator.hasNext()) {
                    val key = keyIterator.next()

                    val schemaKey = try {
                        // Name.valueOf throws for a key with no matching constant, so such keys
                        // are logged and skipped.
                        Name.valueOf(key)
                    } catch (e: Exception) {
                        Log.d(TAG, "ERROR!! no enum for $key")
                        continue
                    }

                    when (schemaKey) {
                        Name.undefined -> {}
                        Name.clicked_item_url -> {
                            // Only clicked_item_url is encoded before storing; every other matched
                            // key is stored as its raw JSON value.
                            SchemaMapFactory.setReportValue(schemaMap, schemaKey, Utils.encodeOnce(domoClick.optString(schemaKey.name)))
                        }
                        else -> {
                            val value = domoClick.get(schemaKey.name)
                            SchemaMapFactory.setReportValue(schemaMap, schemaKey, value)
                        }
                    }
                }

                // handle missing keys
                val missingKeys = schemaMap.filter { (_, v) -> v.getReportValue() == CustomReportValue.none }

                // These are schema entries still marked none because the click JSON did not supply
                // them.
                for (key in missingKeys.keys) {
                    when (key) {
                        // A missing click_id gets a freshly generated id; any other missing key is
                        // set to error only if its entry is mandatory, and otherwise stays none.
                        Name.click_id -> {
                            val clickId = KsCoreManager.generateClickId()
                            SchemaMapFactory.setReportValue(schemaMap, key, clickId)
                        }
                        else -> {
                            Log.d("unsuccessful","reportClick: Unhandled CLICK key = $key: ")

                            val mandatory = schemaMap[key]?.mandatory ?: false

                            if (mandatory) {
                                SchemaMapFactory.setReportValue(schemaMap,key,CustomReportValue.error)
                            }
                        }
                    }
                }
                withContext(Dispatchers.IO) {
                    val itemId  = schemaMap[Name.item_id]?.getReportValue()
                    val clickedItemId = schemaMap[Name.clicked_item_id]?.getReportValue()
                    Log.i("Report_Click","item_id = $itemId , clicked_item_id = $clickedItemId")
                    KsCoreManager.report(event, schemaMap)
                }
            }
        }
    }
}
