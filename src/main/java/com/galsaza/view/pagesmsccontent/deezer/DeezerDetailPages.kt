package com.galsaza.view.pagesmsccontent.deezer

/** The Deezer ("Deezer") pages under the names their callers use: each is FragDeezerEntryDetail at the entry's address. */
typealias FragDeezerArtistDetail = FragDeezerEntryDetail
typealias FragDeezerAlbumDetail = FragDeezerEntryDetail
typealias FragDeezerPlaylistDetail = FragDeezerEntryDetail
typealias FragDeezerAddToPlaylist = FragDeezerEntryDetail
