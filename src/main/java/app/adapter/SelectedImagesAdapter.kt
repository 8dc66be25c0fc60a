package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemSelectedImageBinding
import com.bumptech.glide.Glide
import com.evmerel.dococrscanner.datalayers.models.MediaModel

/**
 * The strip of picked images, each with a remove icon. Starts empty; the list given to setImages
 * is held by reference.
 */
class SelectedImagesAdapter(
    private val context: Context,
    private val listener: OnItemRemoveListener
) : RecyclerView.Adapter<SelectedImagesAdapter.SelectedImageViewHolder>() {

    private var images: ArrayList<MediaModel> = ArrayList()

    class SelectedImageViewHolder(val binding: ItemSelectedImageBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedImageViewHolder {
        val binding = ItemSelectedImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SelectedImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SelectedImageViewHolder, position: Int) {
        Glide.with(context).load(images[position].path).into(holder.binding.ivImage)

        // Every change to the list goes through setImages, which rebinds all rows, so the bound
        // position stays current. Removing the model and calling setImages are left to the listener.
        holder.binding.ivRemove.setOnClickListener {
            listener.onItemRemove(position)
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
