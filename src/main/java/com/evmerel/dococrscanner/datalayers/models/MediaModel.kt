package com.evmerel.dococrscanner.datalayers.models

import java.io.Serializable

/** This model use to stored the image details*/
data class MediaModel(
    /** @param path
     * stores the path of the image*/
    var path: String= "",
    /** @param dateInLong
     * date of the image*/
    var dateInLong : Long = 0,
    /** @param isSelected
     * to know whether image is selected or not*/
    var isSelected : Boolean= false
):Serializable
