/*
 * One image path with a selection flag that starts false.
 */
package com.evmerel.dococrscanner.datalayers.models

class FolderImagesModel(var imagePath: String, var isSelected: Boolean = false)
