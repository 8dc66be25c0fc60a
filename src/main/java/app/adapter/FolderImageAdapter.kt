/*
 * Lists a folder's images by loading each model's imagePath into the row's image view through
 * Glide with its default caching. The list passed in is kept by reference and there is no method
 * to replace it, so the row count is always the current size of that same list.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDocumentImageBinding
import com.bumptech.glide.Glide
import com.evmerel.dococrscanner.datalayers.models.FolderImagesModel

class FolderImageAdapter(
    lstFolderImages: ArrayList<FolderImagesModel>,
    private val context: Context
) :
    RecyclerView.Adapter<FolderImageAdapter.FolderViewHolder>() {

    private var folderImages: ArrayList<FolderImagesModel> = lstFolderImages

    class FolderViewHolder(val binding: ItemDocumentImageBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val binding = ItemDocumentImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FolderViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return folderImages.size
    }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val currentImage = folderImages[position]
        // Unlike the two other image adapters, caching is left on here, so scrolling back to a row
        // can reuse an already decoded image.
        Glide.with(context).load(currentImage.imagePath).into(holder.binding.ivFolderImage)
    }
}
