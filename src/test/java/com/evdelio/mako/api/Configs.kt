package com.evdelio.mako.api

/** Loads a made configuration, as App.load does with the served one. */
fun loadConfig(xml: String) = ConfigData(null).parse(xml, null)
