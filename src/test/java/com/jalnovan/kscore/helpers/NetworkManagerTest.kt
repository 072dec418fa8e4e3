/*
 * Fetches the main config from the ContentServer and follows its homepage address to a lobby that
 * has a channel id and components. It then checks that a lobby the server lacks comes back as a
 * ResponseError with code 404.
 */
package com.jalnovan.kscore.helpers

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.ContentServer

class NetworkManagerTest {

    @Test
    fun fetchesTheConfigAndTheHomeLobbyFromTheContentServerAndReportsAMissingPage() = runBlocking {
        // Port 0 takes a free port, and the value returned is used as the base address of every
        // URL.
        val server = ContentServer.start(0)

        val config = NetworkManager.get("$server/mobile/config/app/android/28.0/mainConfig.json")
        val homepage = (config as NetworkResponse.ResponseJSONObject).response.getJSONObject("sources").getString("homepage")
        val lobby = (NetworkManager.get(homepage) as NetworkResponse.ResponseJSONObject).response
        assertEquals("hp", lobby.getString("channelVcmId"))
        assertTrue(lobby.getJSONArray("components").length() > 0)

        val missing = NetworkManager.get("$server/mobile/lobby/none.json") as NetworkResponse.ResponseError
        assertEquals(404, missing.errorItem.errorCode)
    }
}
