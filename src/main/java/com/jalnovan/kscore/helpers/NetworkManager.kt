/*
 * Fetches a URL on the IO dispatcher and returns a NetworkResponse. A 2xx answer whose body parses
 * as a JSON object gives ResponseJSONObject. Any other status gives an error with that code, and a
 * body that is not a JSON object, a bad URL or an I/O failure gives an error with -1. Exceptions
 * inside the block are caught, not rethrown.
 */
package com.jalnovan.kscore.helpers

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

object NetworkManager {
    /**
     * Used for both the connect timeout and the read timeout, 15 seconds each.
     */
    private const val TIMEOUT_MS = 15000

    suspend fun get(url: String): NetworkResponse = withContext(Dispatchers.IO) {
        try {
            // Escaped first, e.g. "a b" becomes "a%20b" and "é" becomes "%C3%A9"; a malformed URL
            // throws and lands in the outer catch.
            val connection = URL(ascii(url)).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            try {
                val code = connection.responseCode
                if (code !in 200..299) {
                    // trim drops the trailing space when there is no status message.
                    NetworkResponse.ResponseError(ErrorItem(code, "HTTP $code ${connection.responseMessage ?: ""}".trim()))
                } else {
                    val body = connection.inputStream.bufferedReader().use { it.readText() }
                    try {
                        NetworkResponse.ResponseJSONObject(JSONObject(body))
                    } catch (e: JSONException) {
                        NetworkResponse.ResponseError(ErrorItem(-1, "not a JSON object: ${e.message}"))
                    }
                }
            } finally {
                // Runs on every path out of the inner block, errors included.
                connection.disconnect()
            }
        } catch (e: Exception) {
            // The message can be null, so the exception's own text is used instead.
            NetworkResponse.ResponseError(ErrorItem(-1, e.message ?: e.toString()))
        }
    }

    /** As the device's HTTP stack sends them: spaces and non-ASCII characters percent-encoded (UTF-8). */
    private fun ascii(url: String) =
        url.replace(Regex("[^\\x21-\\x7e]+")) { URLEncoder.encode(it.value, "UTF-8").replace("+", "%20") }
}
