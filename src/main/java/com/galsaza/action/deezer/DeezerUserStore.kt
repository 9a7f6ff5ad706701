package com.galsaza.action.deezer

/** The Deezer account store under the name most callers import; it is DeezerUserManager. */
typealias DeezerUserStore = DeezerUserManager
