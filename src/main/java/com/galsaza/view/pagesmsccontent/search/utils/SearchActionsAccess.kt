package com.galsaza.view.pagesmsccontent.search.utils

/** The search engines' shared state and helpers (SearchState's companion), as the engines name it. */
internal val actions: SearchState.SearchActions
    get() = SearchState.SearchActions
