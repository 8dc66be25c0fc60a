package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemImageFolderBinding
import app.dialog.formatDateShort
import app.listener.FolderClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.evmerel.dococrscanner.datalayers.database.AppDatabase
import com.evmerel.dococrscanner.datalayers.models.ImagesModel
import java.io.File

/**
 * One row per saved folder (one ImagesModel each): its first page as the cover, its name, its date
 * and its page count read from the database. The list is held by reference.
 */
class FolderAdapter(
    lstFolders: ArrayList<ImagesModel>,
    private val context: Context,
    private val listener: FolderClickListener
) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {

    private var folders: ArrayList<ImagesModel> = lstFolders

    class FolderViewHolder(val binding: ItemImageFolderBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val binding = ItemImageFolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FolderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val folder = folders[position]
        // The folder's pages are read on every bind, so pages added, deleted or reordered inside
        // the folder show in the cover and the count once the caller notifies this adapter.
        val pages = AppDatabase.getInstance(context)?.myDao()?.getFolderImages(folder.folderName)
        val coverPath = pages?.firstOrNull()?.imagePath ?: folder.imagePath

        // Pages are edited in place, so both caches are off and the cover shows the file's
        // current content.
        val options = RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(context)
            .load(File(coverPath))
            .apply(options)
            .into(holder.binding.ivFolder)

        holder.binding.tvFolderName.text = folder.folderName
        holder.binding.tvDate.text = formatDateShort(folder.date)
        holder.binding.tvPage.text = (pages?.size ?: 0).toString()

        holder.itemView.setOnClickListener {
            listener.openFolder(position)
        }
        holder.binding.ivShareFolder.setOnClickListener {
            listener.showFolderOptions(position)
        }
    }

    override fun getItemCount(): Int {
        return folders.size
    }
}
