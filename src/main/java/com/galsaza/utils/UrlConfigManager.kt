package com.galsaza.utils

import com.skin.SkinResources

/**
 * The web pages the app links to (about, privacy policy, FAQs, manuals), by their key; a URL may
 * be a template taking the language code ("%s"). They are the app's string resources of that
 * name; "" for a key the app has none for.
 */
class UrlConfigManager private constructor() {

    fun getUrl(key: String): String {
        val url = SkinResources.getString(key)
        return if (url == key) "" else url
    }

    companion object {
        private val manager by lazy { UrlConfigManager() }

        fun getInstance(): UrlConfigManager = manager
    }
}
