/*
 * Collects barcodes typed into a text field. Each Done press wraps the field's text and the
 * current time in a CoronaBarcode, appends it to the in-memory list and refreshes the grid, whose
 * adapter is rebuilt from the whole list each time.
 */
package com.mitevex.mdaemergency.ui.fragments

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.GridView
import com.mitevex.mdaemergency.R
import com.mitevex.mdaemergency.models.CoronaBarcode
import com.mitevex.mdaemergency.models.Kv
import com.mitevex.mdaemergency.ui.BaseFragment
import com.mitevex.mdaemergency.ui.adapters.BarcodeAdapter
import java.util.Date

class TypeBarcodesFragment(val evacuationSite: Kv    ) : BaseFragment() {
    /**
     * Grows by one entry per Done press, including when the field is empty; nothing here removes
     * entries.
     */
    var barcodes: ArrayList<CoronaBarcode> = ArrayList()
    lateinit var barcodeAdapter: BarcodeAdapter
    override fun onViewCreated() {
        inflateView(R.layout.type_barcode_fragment)
        val etBarcode = rootView.findViewById<EditText>(R.id.et_barcode)

        etBarcode.setOnEditorActionListener { textView, action, keyEvent ->
            if(action == EditorInfo.IME_ACTION_DONE){
                if (textView.id == R.id.et_barcode){
                    var barcode = etBarcode.text.toString()
                    val currentDate = Date()
                    val coronaBarcode = CoronaBarcode(barcode, currentDate)
                    barcodes.add(coronaBarcode)
                    updateUI()
                }
                true
            }else{
                false
            }
        }
        val barcodeGridView = rootView.findViewById<GridView>(R.id.gv_barcodes)


    }
    override fun saveData() {
    }

    fun updateUI(){
        // If no context is available, the new entry stays in the list and appears on the next
        // refresh that succeeds.
        val context = getContext() ?: return
        barcodeAdapter = BarcodeAdapter(context, barcodes)
        rootView.findViewById<GridView>(R.id.gv_barcodes).adapter = barcodeAdapter
        barcodeAdapter.notifyDataSetChanged()

    }

}
