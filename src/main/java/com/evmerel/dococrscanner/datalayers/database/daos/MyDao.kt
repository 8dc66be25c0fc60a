package com.evmerel.dococrscanner.datalayers.database.daos

import com.evmerel.dococrscanner.datalayers.models.ImagesModel

/**
 * Persistence for ImagesModel rows. Images are grouped by folderName, renamed by folderKey, and
 * deleted by path.
 */
interface MyDao {
    /** @param imagesModel
     * method for save object*/
    fun saveImages(imagesModel: ImagesModel)

    /** @return list of object
     * method for fetch all images*/
    fun getImages(): List<ImagesModel>

    /** @param folderName
     * @return list of object
     * method for fetch all images according folder name*/
    fun getFolderImages(folderName: String): List<ImagesModel>

    /** @param folderName
     * @param folderKey
     * method for update the folder name according to key*/
    fun updateFolderName(folderKey: Long, folderName: String)

    /** @param imagePath
     * method for delete object according image path*/
    fun deleteImage(imagePath: String)

    /** @param id
     * @param imagePath
     * method for update the image path according to id*/
    fun update(id: Int, imagePath: String)

    /** @param folderName
     * @return true if folder is exist else return false*/
    fun isFolderExist(folderName: String): Boolean
}
