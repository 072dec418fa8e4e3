/*
 * Kinds of report event, each with its own field list in SchemaMapFactory.
 */
package com.jalnovan.kscore.ksmeasurements.helpers

enum class EventType { page_view, click, ads, engagement, outbrain, play }
