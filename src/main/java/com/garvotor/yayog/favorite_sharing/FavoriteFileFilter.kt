package com.garvotor.yayog.favorite_sharing

import com.garvotor.yayog.HelloAndroid
import java.io.File
import java.io.FileFilter

/**
 * Accepts favourite files: the extension after the last dot is "fav", in any case.
 */
class FavoriteFileFilter : FileFilter {

    override fun accept(file: File): Boolean {
        val i = file.name.lastIndexOf('.')
        return i != -1 && file.name.substring(i + 1).equals(HelloAndroid.YAYOG_FAVORITE_EXTENSION, ignoreCase = true)
    }
}
