/*
 * Builds, for each event type, an EnumMap of the report fields the event carries. Each field is a
 * SchemaObject, marked mandatory or not, whose value starts at CustomReportValue.none. The fields
 * are the common ones, the page ones and the event's own. Callers then fill values with
 * setReportValue, which only sets fields the map already holds. The EnumMap iterates in Name's
 * declaration order, not in the order the fields are listed here.
 */
package com.jalnovan.kscore.ksmeasurements.model.schema

import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import java.util.EnumMap

class SchemaMapFactory {
    companion object {
        /**
         * Fields that every event carries, all of them mandatory.
         */
        private val common = listOf(
            Name.event_type, Name.timestamp, Name.app_id, Name.platform, Name.tracker_version,
            Name.app_version, Name.device_id, Name.user_id, Name.visit_id
        ).map { it to true }
        /**
         * Page fields added to every event below: the item and channel ids are mandatory, the
         * depth and content type optional.
         */
        private val page = listOf(
            Name.item_id to true, Name.channel_id to true, Name.channel_depth to false, Name.content_type to false
        )

        // Each event's fields and whether they are mandatory.
        private val schemas: Map<EventType, List<Pair<Name, Boolean>>> = mapOf(
            EventType.page_view to page + listOf(Name.refreshed to false, Name.push_id to false),
            EventType.click to page + listOf(
                Name.clicked_item_url to false, Name.clicked_item_id to true, Name.click_id to true, Name.search_query to false
            ),
            EventType.ads to page + listOf(
                Name.network to true, Name.type to true, Name.sub_type to false, Name.ad_duration to false,
                Name.ad_sequence_view_num to false, Name.ad_skip_time to false, Name.ad_serving_frequency to false,
                Name.action to false, Name.reason to false
            ),
            EventType.engagement to page + listOf(Name.action to true, Name.type to false),
            EventType.outbrain to page + listOf(Name.action to true, Name.clicked_item_url to false),
            EventType.play to page + listOf(
                Name.action to true, Name.reason to true, Name.player_state to false, Name.position to false,
                Name.duration to false, Name.display to false, Name.sequence_view_num to false
            ),
        )

        /**
         * A map of the event's fields, every value at CustomReportValue.none.
         */
        fun createSchemaMap(eventType: EventType): EnumMap<Name, SchemaObject> =
            EnumMap<Name, SchemaObject>(Name::class.java).apply {
                // No name repeats within one event's combined list, so no entry overwrites
                // another. Example: click has 9 common, 4 page and 4 own fields, 17 entries in
                // all. getValue finds an entry for every EventType.
                for ((name, mandatory) in common + schemas.getValue(eventType)) put(name, SchemaObject(mandatory))
            }

        // A key the event has no field for is ignored.
        fun setReportValue(schemaMap: EnumMap<Name, SchemaObject>, key: Name, value: Any) {
            // Only keys already in the map are set, so the event's field list cannot grow here.
            schemaMap[key]?.reportValue = value
        }

        /**
         * This extension has the same JVM signature as the static form, so the JvmName keeps them
         * apart.
         */
        @JvmName("setReportValueOn")
        fun EnumMap<Name, SchemaObject>.setReportValue(key: Name, value: Any) = setReportValue(this, key, value)
    }
}
