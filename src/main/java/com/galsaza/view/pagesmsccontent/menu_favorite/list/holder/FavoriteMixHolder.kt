package com.galsaza.view.pagesmsccontent.menu_favorite.list.holder

import android.view.View
import androidx.fragment.app.Fragment

/** A row of the favourites mix (layout item_favorite_mix: image, title, subtitle, more). */
class FavoriteMixHolder(fragment: Fragment?, itemView: View) : HolderBase(fragment, itemView)
