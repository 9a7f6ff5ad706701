package com.dralabex.recycler

/** The view types HolderFactory gives the item types of a recycler list ("Gallery", "Normal List"...). */
object ViewTypes {
    const val default_list = 0
    const val gallery = 1
    const val horizontal_gallery = 2
    const val episode_list = 3
    const val normal_list = 4
    const val search_history = 5
    const val home_list = 6
}
