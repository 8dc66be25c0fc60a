/*
 * Orders MediaModel items by dateInLong, largest first, so newest images come first.
 */
package com.evmerel.dococrscanner.activities

import com.evmerel.dococrscanner.datalayers.models.MediaModel

class MediaDateDescComparator : Comparator<MediaModel> {
    override fun compare(o1: MediaModel, o2: MediaModel): Int {
        return o2.dateInLong.compareTo(o1.dateInLong)
    }
}
