package com.jalnovan.kscore.ksmeasurements.helpers

/**
 * Report field names; they match the JSON keys of page views, clicks and play data exactly.
 */
enum class Name {
    undefined,
    event_type, timestamp, app_id, platform, tracker_version, app_version, device_id, user_id, visit_id,
    item_id, channel_id, channel_depth, content_type, refreshed, push_id, search_query,
    clicked_item_url, clicked_item_id, click_id,
    network, type, sub_type, ad_duration, ad_sequence_view_num, ad_skip_time, ad_serving_frequency,
    action, reason, player_state, position, duration, display, sequence_view_num,
}
