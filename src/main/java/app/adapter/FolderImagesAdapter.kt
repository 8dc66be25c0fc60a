package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDocumentImageBinding
import app.listener.ImageClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.evmerel.dococrscanner.datalayers.models.FolderImagesModel
import java.io.File

/**
 * The pages grid of a document folder: one image per FolderImagesModel with the check mark on the
 * selected ones; taps and long presses go to the listener. The list is held by reference.
 */
class FolderImagesAdapter(
    lstFolderImages: ArrayList<FolderImagesModel>,
    private val context: Context,
    private val listener: ImageClickListener
) : RecyclerView.Adapter<FolderImagesAdapter.FolderImagesViewHolder>() {

    private var folderImages: ArrayList<FolderImagesModel> = lstFolderImages

    class FolderImagesViewHolder(val binding: ItemDocumentImageBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderImagesViewHolder {
        val binding = ItemDocumentImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FolderImagesViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FolderImagesViewHolder, position: Int) {
        val currentImage = folderImages[position]

        // Pages are edited in place from the preview, so both caches are off and a rebound row
        // shows the file's current content.
        val options = RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(context)
            .load(File(currentImage.imagePath))
            .apply(options)
            .into(holder.binding.ivFolderImage)

        holder.binding.ivCheck.visibility = if (currentImage.isSelected) View.VISIBLE else View.GONE

        // The caller changes the selection and notifies this row.
        holder.itemView.setOnClickListener {
            listener.onImageClick(position, false)
        }
        holder.itemView.setOnLongClickListener {
            listener.onImageClick(position, true)
            true
        }
    }

    override fun getItemCount(): Int {
        return folderImages.size
    }
}
