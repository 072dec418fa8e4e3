/*
 * A tri-state flag that adds UNKNOWN alongside TRUE and FALSE.
 */
package com.evdelio.mako.utils

enum class Preload {
    TRUE, FALSE, UNKNOWN
}
