package com.evdelio.mako.utils

/**
 * The block's value when true, null when false.
 */
inline fun <T> Boolean.ifTrue(block: () -> T): T? = if (this) block() else null
