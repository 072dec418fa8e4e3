/*
 * Declares a view model that adds nothing to what CoreViewModel provides.
 */
package com.evdelio.mako.viewModels

import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel

class WhatsappFragmentVM : CoreViewModel()
