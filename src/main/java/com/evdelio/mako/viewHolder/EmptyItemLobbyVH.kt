/*
 * Holds the empty teaser layout and uses the base holder's bind unchanged.
 */
package com.evdelio.mako.viewHolder

import com.evdelio.mako.databinding.TeaserEmptyBinding

class EmptyItemLobbyVH(binding: TeaserEmptyBinding) : BaseLobbyVH(binding.root)
