package com.common.module.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evmerel.dococrscanner.R

/**
 * A RecyclerView that shows its empty view, instead of itself, while its adapter has no items.
 * It follows the adapter's data changes, so the switch happens on every insert and removal.
 */
class CustomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    private var emptyView: View? = null

    private val emptyObserver = object : AdapterDataObserver() {
        override fun onChanged() = updateEmptyView()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        this.adapter?.unregisterAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(emptyObserver)
        updateEmptyView()
    }

    fun setEmptyView(view: View) {
        emptyView = view
        updateEmptyView()
    }

    /**
     * Text of the empty view's tvEmptyText, in capitals or not, with a Typeface style (e.g.
     * Typeface.BOLD).
     */
    fun setEmptyData(text: String, isAllCaps: Boolean, textStyle: Int) {
        val textView = emptyView?.findViewById<TextView>(R.id.tvEmptyText) ?: return
        textView.text = text
        textView.isAllCaps = isAllCaps
        textView.setTypeface(textView.typeface, textStyle)
    }

    private fun updateEmptyView() {
        val view = emptyView ?: return
        val isEmpty = (adapter?.itemCount ?: 0) == 0
        view.visibility = if (isEmpty) View.VISIBLE else View.GONE
        visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
