package com.evmerel.dococrscanner.datalayers.models

/** This model use to stored the image, folder name and timestamp*/
class ImagesModel(
    /** @param id
     * identifier of the image*/
    val id: Int = 0,
    /** @param folderName
     * name of the folder*/
    var folderName: String,
    /** @param imagePath
     * path where images is stored*/
    var imagePath: String,
    /** @param date
     * timestamp of the image*/
    var date: Long,
    /** @param folderKey
     * identifier of the folder*/
    val folderKey: Long
)
