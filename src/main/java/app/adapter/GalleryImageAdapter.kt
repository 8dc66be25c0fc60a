package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDocumentImageBinding
import app.listener.GalleryClickListener
import com.bumptech.glide.Glide
import com.evmerel.dococrscanner.datalayers.models.MediaModel

/**
 * The gallery grid: one image per MediaModel, with the check mark on the selected ones. Starts
 * empty; the list given to setImages is held by reference.
 */
class GalleryImageAdapter(
    private val context: Context,
    private val listener: GalleryClickListener
) : RecyclerView.Adapter<GalleryImageAdapter.GalleryImageViewHolder>() {

    private var images: ArrayList<MediaModel> = ArrayList()

    class GalleryImageViewHolder(val binding: ItemDocumentImageBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryImageViewHolder {
        val binding = ItemDocumentImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return GalleryImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GalleryImageViewHolder, position: Int) {
        val image = images[position]
        Glide.with(context).load(image.path).into(holder.binding.ivFolderImage)
        holder.binding.ivCheck.visibility = if (image.isSelected) View.VISIBLE else View.GONE

        // The caller toggles the model's flag and notifies this row.
        holder.itemView.setOnClickListener {
            listener.onImageClicked(position)
        }
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    fun setImages(lstImages: ArrayList<MediaModel>) {
        images = lstImages
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return images.size
    }
}
