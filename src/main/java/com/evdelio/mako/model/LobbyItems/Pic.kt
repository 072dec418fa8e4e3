/*
 * A picture's URL and its background colour text, both empty by default.
 */
package com.evdelio.mako.model.LobbyItems

data class Pic(val url: String = "", val backgroundColor: String = "")
