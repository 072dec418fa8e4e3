package com.evdelio.mako.model

/**
 * Addresses from the main config. search carries %QUERY% and preloadByUrlApi %URL%.
 */
data class Sources(
    val homepage: String = "",
    val sectionsData: String = "",
    val search: String = "",
    val settingsData: String = "",
    val promoBannerUrl: String = "",
    val preloadByUrlApi: String = "",
    val setPushTags: String = "",
)
