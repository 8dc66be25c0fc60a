package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemGalleryFolderBinding
import app.listener.GalleryClickListener
import com.bumptech.glide.Glide
import com.evmerel.dococrscanner.datalayers.models.AllImageModel

/**
 * The gallery's folders strip: each folder's newest image as its cover, and its name. The list is
 * held by reference.
 */
class GalleryFolderAdapter(
    lstFolders: ArrayList<AllImageModel>,
    private val context: Context,
    private val listener: GalleryClickListener
) : RecyclerView.Adapter<GalleryFolderAdapter.GalleryFolderViewHolder>() {

    private var folders: ArrayList<AllImageModel> = lstFolders

    class GalleryFolderViewHolder(val binding: ItemGalleryFolderBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryFolderViewHolder {
        val binding = ItemGalleryFolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return GalleryFolderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GalleryFolderViewHolder, position: Int) {
        val folder = folders[position]
        // Each folder's images are listed newest first, so the first one is its cover.
        Glide.with(context)
            .load(folder.lstImages.firstOrNull()?.path)
            .into(holder.binding.ivFolder)
        holder.binding.tvFolderName.text = folder.folderName

        holder.itemView.setOnClickListener {
            listener.onFolderSelected(position)
        }
    }

    override fun getItemCount(): Int {
        return folders.size
    }
}
