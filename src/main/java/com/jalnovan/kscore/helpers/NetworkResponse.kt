package com.jalnovan.kscore.helpers

import org.json.JSONObject

sealed class NetworkResponse {
    class ResponseJSONObject(val response: JSONObject) : NetworkResponse()
    class ResponseError(val errorItem: ErrorItem) : NetworkResponse()
}

/**
 * errorCode is the HTTP status, or -1 when no answer came or the body is not a JSON object.
 */
data class ErrorItem(val errorCode: Int, val errorMessage: String)
