package com.galsaza.model.qingting.search;

/**
 * A program found by a search. Its itemId is the album (channel) it belongs to, whose programs
 * its detail page lists.
 */
public class SearchProgramItem extends SearchResultItem {
}
