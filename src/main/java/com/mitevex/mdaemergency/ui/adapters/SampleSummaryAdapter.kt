/*
 * Shows each SampleMovementReport as a RecyclerView row with field1, amount and field2, stripes
 * rows with alternating background colors, and reports row taps through the optional onItemClick
 * callback.
 */
package com.mitevex.mdaemergency.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mitevex.mdaemergency.R
import com.mitevex.mdaemergency.models.SampleMovementReport

class SampleSummaryAdapter(
    val items: List<SampleMovementReport>,
    val context: Context
): RecyclerView.Adapter<SampleSummaryAdapter.ViewHolder>() {

    /**
     * Read at click time, so it can be assigned after the adapter is attached; null makes taps do
     * nothing.
     */
    var onItemClick: ((SampleMovementReport) -> Unit)? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtDate: TextView? = view.findViewById(R.id.txtDate)
        val txtQuantity = view.findViewById<TextView>(R.id.txtQuantity)
        val txtLaboratoryDestination = view.findViewById<TextView>(R.id.txtLaboratoryDestination)
        val clRoot = view.findViewById<ConstraintLayout>(R.id.clRoot)

        init {
            itemView.setOnClickListener {
                // adapterPosition is looked up on each tap, so a recycled holder reports the item
                // it currently shows.
                onItemClick?.invoke(items[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(context).inflate(
            R.layout.sample_summary_item,
            parent,
            false
        )

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val report = items[position]

        holder.txtDate?.text = report.field1
        holder.txtQuantity.text = report.amount.toString()
        holder.txtLaboratoryDestination.text = report.field2

        // Position 0 gets the default background, 1 white, 2 default again; it is set on every
        // bind so recycled rows never keep a stale color.
        holder.clRoot.setBackgroundResource(
            if (position % 2 == 0)
                R.color.ptt_background_default
            else
                R.color.white
        )
    }
}
