/*
 * Binds each DataObject's name and count into a row of the hmo_item layout for an
 * ArrayAdapter-backed list, reusing recycled rows; the checked flag travels with the data but is
 * not displayed.
 */
package com.mitevex.mdaemergency.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mitevex.mdaemergency.R

/**
 * Adapter customizado para listar nomes com suas contagens
 */
class KvCountAdapter(
    context: Context,
    val items: List<DataObject>
): ArrayAdapter<KvCountAdapter.DataObject>(context, R.layout.hmo_item, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Reuses the recycled row when the list supplies one, so inflation only happens for new
        // rows.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.hmo_item, null)

        val txtContent: TextView = view.findViewById(R.id.txt_content)
        val txtCount: TextView = view.findViewById(R.id.txt_count)

        items[position].apply {
            txtContent.text = name
            // Converted to a string so setText shows the number rather than treating the Int as a
            // resource id.
            txtCount.text = "${count}"
        }

        return view
    }

    class DataObject() {
        var name: String = ""
        var count: Int = 0
        var checked: Boolean = false

        constructor(_name: String, _count: Int, _checked: Boolean = false) : this() {
            name = _name
            count = _count
            checked = _checked
        }
    }
}
