/*
 * Global mutable app configuration holding production and test config URL templates, each with a
 * %VERSION% token, plus environment and setting defaults that are replaced at runtime;
 * lotteryNumber starts at -1.
 */
package com.evdelio.mako.viewModels

import com.evdelio.mako.model.Header
import com.evdelio.mako.model.Params
import com.evdelio.mako.model.Sources
import com.evdelio.mako.model.VersionControlAlert
import com.jalnovan.kscore.helpers.Environment

object MainConfig {
    const val prodUrl =
        "https://apps.newsapp.example/mobile/config/app/android/%VERSION%/mainConfig.json"

    const val devUrl =
        "https://apps.newsapp.example/mobile/_test/app/android/%VERSION%/mainConfig.json"

    var environment = Environment.PROD
    var versionControlAlert = VersionControlAlert()
    var params = Params()
    var sources = Sources()
    var appHeader = Header()
    var lotteryNumber = -1
    var adId = ""
}
