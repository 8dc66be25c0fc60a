package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemColorBinding
import app.listener.ItemClickListener

/**
 * One swatch per colour resource id. A tap reports the position (no bitmap); the caller looks the
 * colour up in the same list.
 */
class ColorSelectAdapter(
    private val colors: List<Int>,
    private val context: Context,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<ColorSelectAdapter.ColorViewHolder>() {

    class ColorViewHolder(val binding: ItemColorBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val binding = ItemColorBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ColorViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        // The swatch's own drawable is tinted with the colour.
        holder.binding.ivColor.setColorFilter(ContextCompat.getColor(context, colors[position]))

        holder.itemView.setOnClickListener {
            listener.onItemClick(position, null)
        }
    }

    override fun getItemCount(): Int {
        return colors.size
    }
}
