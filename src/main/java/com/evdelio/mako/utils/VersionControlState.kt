package com.evdelio.mako.utils

/**
 * Version control states
 */
enum class VersionControlState{
    /**
     * Declared order gives UPDATE_MANDATORY ordinal 0 and NO_UPDATE ordinal 2.
     */
    UPDATE_MANDATORY, UPDATE_OPTIONAL, NO_UPDATE
}
