/*
 * A feed item's author: a name and an image given as a Theme.
 */
package com.jalnovan.kscore.feed.model

import com.jalnovan.kscore.theme.Theme

data class Author(val name: String = "", val image: Theme = Theme())
