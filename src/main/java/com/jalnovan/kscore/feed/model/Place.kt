package com.jalnovan.kscore.feed.model

/**
 * Where an item's external link shows.
 */
enum class Place { none, button, description }
