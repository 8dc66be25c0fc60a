/*
 * Serializable holder with two uses: one wraps a single MediaModel at an index, and the other
 * describes a folder by name and path, with its images in lstImages.
 */
package com.evmerel.dococrscanner.datalayers.models

import java.io.Serializable
import java.util.Vector

class AllImageModel : Serializable {

    var mediaModel: MediaModel? = null

    var isSelected: Boolean = false

    var folderPath: String = ""

    var index = 0

    var folderName: String? = null
        /**
         * Only a constructor can set this.
         */
        private set

    var lstImages: Vector<MediaModel> = Vector<MediaModel>()

    constructor(index: Int, mediaModel: MediaModel) {
        this.index = index
        this.mediaModel = mediaModel
    }

    constructor(folderName: String?, folderPath: String) {
        this.folderName = folderName
        this.folderPath = folderPath
    }
}
