/*
 * The two player display states a report can carry.
 */
package com.jalnovan.kscore.ksmeasurements.helpers

enum class PlayerState { teaser, full_screen }
