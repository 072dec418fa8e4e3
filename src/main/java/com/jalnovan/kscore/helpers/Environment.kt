/*
 * Two values for the environment in use: production or development.
 */
package com.jalnovan.kscore.helpers

enum class Environment { PROD, DEV }
