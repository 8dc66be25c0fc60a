package app.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemFilterOptionsBinding
import app.dialog.applyFilter
import app.listener.ItemClickListener

/**
 * One row per filter name: a small preview of the page with that filter, and the name. A tap
 * applies the filter to the whole bitmap given here and hands the result to the listener, so
 * choosing another filter starts again from the same bitmap.
 */
class FilterAdapter(
    private val names: Array<String>,
    private val context: Context,
    private val bitmap: Bitmap,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    /**
     * Previews are made from one scaled-down copy and kept, so each filter runs once per row.
     */
    private val thumbnail: Bitmap = scaleDown(bitmap)
    private val previews = arrayOfNulls<Bitmap>(names.size)

    class FilterViewHolder(val binding: ItemFilterOptionsBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val binding = ItemFilterOptionsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FilterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val preview = previews[position]
            ?: applyFilter(names[position], context, thumbnail).also { previews[position] = it }
        holder.binding.ivFilterOptionsItem.setImageBitmap(preview)
        holder.binding.tvFilterOptionText.text = names[position]

        holder.binding.optionItem.setOnClickListener {
            listener.onItemClick(position, applyFilter(names[position], context, bitmap))
        }
    }

    override fun getItemCount(): Int {
        return names.size
    }

    private fun scaleDown(source: Bitmap): Bitmap {
        // The longer side becomes at most PREVIEW_SIZE pixels, keeping the aspect ratio.
        val longSide = maxOf(source.width, source.height)
        if (longSide <= PREVIEW_SIZE) return source
        val scale = PREVIEW_SIZE.toFloat() / longSide
        val width = maxOf(1, (source.width * scale).toInt())
        val height = maxOf(1, (source.height * scale).toInt())
        // Drawn into a new bitmap, so the page itself is left as it is.
        val scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(scaled).drawBitmap(source, null, Rect(0, 0, width, height), Paint(Paint.FILTER_BITMAP_FLAG))
        return scaled
    }

    companion object {
        private const val PREVIEW_SIZE = 200
    }
}
