package com.jalnovan.kscore.helpers

/**
 * The ad-type text a native ad carries; names match that text exactly.
 */
enum class AdType { bumper, regular }
