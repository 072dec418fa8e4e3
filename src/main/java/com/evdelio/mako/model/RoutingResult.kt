/*
 * Holds a nullable Routing together with a non-null iu string.
 */
package com.evdelio.mako.model

data class RoutingResult(val routing: Routing?, val iu: String)
