package com.jalnovan.kscore.helpers

/**
 * Names match the feed JSON "type" string exactly.
 */
enum class FeedItemType { none, general, mivzakim }
