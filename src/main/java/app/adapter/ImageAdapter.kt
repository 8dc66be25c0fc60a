/*
 * Shows a list of image file paths as rows, decoding each file from disk with Glide into the
 * item's image view. Holders are inflated once and rebound by position. setImages replaces the
 * whole list and refreshes every row, since it does not know which items changed.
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
import java.io.File

class ImageAdapter(lstImages: ArrayList<String>, private val context: Context) :
    RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    private var images: ArrayList<String> = lstImages

    class ImageViewHolder(val binding: ItemImageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = ItemImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val currentImage = images[position]

        // Memory and disk caches are skipped, so a file overwritten at the same path is read again
        // on the next bind.
        val options = RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(context)
            .load(File(currentImage))
            .apply(options)
            .into(holder.binding.ivCropImage)
    }

    fun setImages(lstImages: ArrayList<String>){
        images = lstImages
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return images.size
    }
}
