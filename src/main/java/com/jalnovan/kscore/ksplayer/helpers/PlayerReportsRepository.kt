/*
 * Builds a play-event payload for each player action and sends it off the calling thread. The
 * item's domoPlay is copied and extended with action, reason, player state, times and view count,
 * then passed to KsCoreManager and the player log on an IO coroutine. The last action and reason
 * are kept for callers to read.
 */
package com.jalnovan.kscore.ksplayer.helpers

import android.content.Context
import com.jalnovan.kscore.KsCoreManager
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.logs.LogsRepository
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The player's reports: the item's play payload with the action, reason and playback fields, sent
 * as play events and written to the player log.
 */
class PlayerReportsRepository(private val context: Context) {
    /**
     * Updated synchronously before the send, so they are current as soon as report returns.
     */
    var lastActionReported = ActionReport.none
        private set
    var lastReasonReported = ReasonReport.none
        private set

    fun report(item: KsPlayItem, action: ActionReport, reason: ReasonReport, positionMs: Long, durationMs: Long, sequenceViewNum: Int) {
        lastActionReported = action
        lastReasonReported = reason
        // Parsing a text copy keeps these puts out of the item's own domoPlay. Times go out in
        // whole seconds: 65,432 ms becomes 65.
        val data = JSONObject(item.domoPlay.toString())
            .put(Name.action.name, action.value)
            .put(Name.reason.name, reason.value)
            .put(Name.player_state.name, item.playerState.name)
            .put(Name.position.name, positionMs / 1000)
            .put(Name.duration.name, durationMs / 1000)
            .put(Name.display.name, item.displayReport.name)
            .put(Name.sequence_view_num.name, sequenceViewNum)
        scope.launch {
            KsCoreManager.reportJson(EventType.play, data)
            // The log text is the reason and the vcmId, or the url when the vcmId is blank.
            LogsRepository(context).log(LogsRepository.PLAYER, action.value, "${reason.value} ${item.vcmId.ifBlank { item.url }}")
        }
    }

    private companion object {
        /**
         * Shared by all instances; SupervisorJob keeps one failed send from cancelling the others.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
