/*
 * Lists saved signature images, keeps one row selected by drawing a frame around it, and reports
 * taps to a SignClickListener. A tap on a row moves the selection: the old row and the new one are
 * each redrawn, and onBindViewHolder picks the frame colour by comparing the row's position with
 * selectedPosition. The remove icon only reports the sign and its position; the list is not
 * changed here.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemSignBinding
import app.listener.SignClickListener
import com.bumptech.glide.Glide
import com.evmerel.dococrscanner.R

class SignAdapter(lstSign: ArrayList<String>, private val context: Context, private val listener: SignClickListener) :
    RecyclerView.Adapter<SignAdapter.SignViewHolder>(){

    private var signs: ArrayList<String> = lstSign
    /**
     * RecyclerView.NO_POSITION means nothing has been selected yet. previousPosition starts the same
     * way.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION
    private var previousPosition = RecyclerView.NO_POSITION

    class SignViewHolder(val binding: ItemSignBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignViewHolder {
        val binding = ItemSignBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SignViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SignViewHolder, position: Int) {
        Glide.with(context)
            .load(signs[position])
            .into(holder.binding.ivFilterOptionsItem)
        // The selected sign is framed in the accent colour, which shows in the row's padding.
        holder.binding.optionItem.setBackgroundColor(
            if (position == selectedPosition) ContextCompat.getColor(context, R.color.orange) else Color.TRANSPARENT
        )

        holder.binding.optionItem.setOnClickListener {
            // adapterPosition is read when the tap happens, so the row's current place is marked
            // even if items have shifted since it was bound.
            selectedPosition = holder.adapterPosition

            // Redraw the previously selected item before marking the new one
            if(previousPosition!= RecyclerView.NO_POSITION){
                notifyItemChanged(previousPosition)
                previousPosition = selectedPosition
            } else previousPosition = selectedPosition

            notifyItemChanged(selectedPosition)

            listener.onSignSelected(position)
        }
        holder.binding.ivRemoveSign.setOnClickListener {
            listener.onSignRemoved(signs[position], position)
        }
    }

    override fun getItemCount(): Int {
        return signs.size
    }
}
