/*
 * Item kinds; SHORT loops, and LIVE counts as live in the player.
 */
package com.jalnovan.kscore.ksplayer.helpers

enum class ItemType { VOD, LIVE, START_OVER, PROMO, SHORT }
