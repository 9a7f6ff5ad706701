/*
 * Gives the favourites page its "Favorites" title through the title field it inherits from
 * FragTitlePage.
 */
package com.galsaza.view.pagesmsccontent.favorites;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The favourites page.
 */
public class FragTabFavorite extends FragTitlePage {
    public FragTabFavorite() {
        title = "Favorites";
    }
}
