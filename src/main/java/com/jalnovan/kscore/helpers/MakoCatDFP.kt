/*
 * Aliases so these helpers can name the com.keshet.v1 model and factory.
 */
package com.jalnovan.kscore.helpers

typealias MakoCatDFP = com.keshet.v1.model.MakoCatDFP
typealias MakoCatDFPFactory = com.keshet.v1.model.MakoCatDFPFactory
