package com.galsaza.view.pagesmsccontent.menu_favorite.list.holder

import android.view.View
import androidx.fragment.app.Fragment

/** A plain row of a favourites list (layout item_favorite_normal: title, subtitle, more). */
class FavoriteNormalHolder(fragment: Fragment?, itemView: View) : HolderBase(fragment, itemView)
