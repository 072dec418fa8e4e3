/*
 * Its name fills the display field of every play report.
 */
package com.jalnovan.kscore.ksplayer.helpers

enum class DisplayReport { display_off, vid_info }
