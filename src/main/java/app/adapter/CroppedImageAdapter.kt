/*
 * Shows each cropped-image model as a row by loading the file at its cropBitmapPath into the row's
 * image view with Glide. onCreateViewHolder inflates an item binding, onBindViewHolder loads the
 * file, and setImages swaps in a new list and redraws all rows.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemImageBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.evmerel.dococrscanner.datalayers.models.ShowCroppedImageModel
import java.io.File

class CroppedImageAdapter(lstImages: ArrayList<ShowCroppedImageModel>, private val context: Context) :
    RecyclerView.Adapter<CroppedImageAdapter.CroppedViewHolder>(){

    /**
     * Holds the caller's list itself, not a copy, so changes made to it outside setImages only
     * show once a notify call follows.
     */
    private var croppedImages: ArrayList<ShowCroppedImageModel> = lstImages

    class CroppedViewHolder(val binding: ItemImageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CroppedViewHolder {
        val binding = ItemImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CroppedViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CroppedViewHolder, position: Int) {
        val currentImage = croppedImages[position]

        // Both caches are off, so a crop rewritten under the same path shows its new pixels rather
        // than an earlier decode.
        val options = RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(context)
            .load(File(currentImage.cropBitmapPath))
            .apply(options)
            .into(holder.binding.ivCropImage)
    }

    fun setImages(lstImages: ArrayList<ShowCroppedImageModel>){
        croppedImages = lstImages
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return croppedImages.size
    }
}
