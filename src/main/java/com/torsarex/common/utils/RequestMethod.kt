package com.torsarex.common.utils

/** HTTP methods HttpUtils.makeRequest sends. */
enum class RequestMethod {
    GET, POST, PUT, DELETE
}
