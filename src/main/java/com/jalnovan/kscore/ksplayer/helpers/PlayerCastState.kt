/*
 * The states that CastManager's castState flow can hold.
 */
package com.jalnovan.kscore.ksplayer.helpers

enum class PlayerCastState { none, connecting, connected }
