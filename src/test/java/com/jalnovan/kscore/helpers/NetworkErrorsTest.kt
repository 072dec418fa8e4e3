/*
 * Checks, in plain JUnit with no Robolectric, that NetworkManager.get returns ResponseJSONObject
 * only for a JSON object with status 200. A 500 keeps its status as errorCode and mentions it in
 * the message. A 200 carrying HTML or an array gets errorCode -1. A refused connection also gets
 * -1, with a message that is not blank.
 */
package com.jalnovan.kscore.helpers

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NetworkErrorsTest {

    @Test
    fun errorStatusesNonJsonBodiesAndNoAnswerBecomeResponseErrors() = runBlocking {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Registers a context that answers its path with a fixed status and body.
        fun answer(path: String, status: Int, body: String) = server.createContext(path) { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        answer("/ok", 200, """{"a": 1}""")
        answer("/fail", 500, """{"error": "boom"}""")
        answer("/html", 200, "<html></html>")
        answer("/array", 200, "[1, 2]")
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        try {
            assertEquals(1, (NetworkManager.get("$base/ok") as NetworkResponse.ResponseJSONObject).response.getInt("a"))
            val fail = NetworkManager.get("$base/fail") as NetworkResponse.ResponseError
            assertEquals(500, fail.errorItem.errorCode)
            assertTrue(fail.errorItem.errorMessage.contains("500"))
            for (path in listOf("/html", "/array")) {
                assertEquals(-1, (NetworkManager.get("$base$path") as NetworkResponse.ResponseError).errorItem.errorCode)
            }
        } finally {
            server.stop(0)
        }
        // The socket takes a free port and closes it at once, so nothing is listening there and
        // the connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val refused = NetworkManager.get("http://127.0.0.1:$closedPort/x") as NetworkResponse.ResponseError
        assertEquals(-1, refused.errorItem.errorCode)
        assertTrue(refused.errorItem.errorMessage.isNotBlank())
    }
}
