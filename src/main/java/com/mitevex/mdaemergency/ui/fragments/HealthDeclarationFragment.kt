/*
 * Shows a non-cancellable dialog form for a health declaration. Two question views and a signature
 * checkbox must all be filled before Send submits a HealthDeclaration through ServerManager. A
 * successful reply stores the current time through LocalDataManager, closes the dialog and calls
 * the host's complete(). A failed reply or an incomplete form only shows a toast. The header shows
 * today's date in Hebrew, with the stored user name and the app user's iD.
 */
package com.mitevex.mdaemergency.ui.fragments

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.mitevex.mdaemergency.R
import com.mitevex.mdaemergency.async.MdaServerTask
import com.mitevex.mdaemergency.async.ServerManager
import com.mitevex.mdaemergency.models.HealthDeclaration
import com.mitevex.mdaemergency.ui.BaseFragment
import com.mitevex.mdaemergency.ui.QuestionView
import com.mitevex.mdaemergency.utils.LocalDataManager
import com.mitevex.mdaemergency.utils.Utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The system re-creates a shown dialog with no arguments and so with no callback: that one closes,
// and the host shows a new declaration.
class HealthDeclarationFragment (val callBack:HealthDeclarationFragmentCallBack? = null):BaseFragment(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callBack == null) dismiss()
    }

    /**
     * These are bound in onViewCreated, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var txtName:TextView
    lateinit var txtDate:TextView
    lateinit var cbNormalBodyHeat:QuestionView
    lateinit var cbNoTroubleBreathing:QuestionView
    lateinit var cbSignature:CheckBox
    lateinit var btnSend:Button

    override fun onViewCreated() {
        inflateView(R.layout.fragment_health_declaration)
        // Back presses and outside taps don't close the dialog, so the only way it closes here is
        // a successful send.
        dialog?.setCancelable(false)
        txtName = findViewById(R.id.txtName)
        txtDate = findViewById(R.id.txtDate)
        cbNormalBodyHeat = findViewById(R.id.cbNormalBodyHeat)
        cbNoTroubleBreathing = findViewById(R.id.cbNoTroubleBreathing)
        cbSignature = findViewById(R.id.cbSignature)
        btnSend = findViewById(R.id.btnSend)
        btnSend.setOnClickListener {
            // All three inputs are required, and if any is missing no request is made.
            if (cbNormalBodyHeat.hasValuse() && cbNoTroubleBreathing.hasValuse() && cbSignature.isChecked){
                ServerManager.getInstance().healthDeclaration(HealthDeclaration(cbNormalBodyHeat.getValue(), cbNoTroubleBreathing.getValue()),object:MdaServerTask.MdaServerCallback{
                    override fun getResult(back: MdaServerTask.CallBack) {
                        if (back.success){
                            // The timestamp is recorded only on success. The dialog is dismissed
                            // before complete(), so the callback sees it already closing; the reply
                            // may come after the activity saved its state.
                            LocalDataManager.setHealthDeclarationDateTime(Date().time)
                            dismissAllowingStateLoss()
                            callBack?.complete()
                        } else{
                            showToast("השליחה נכשלה נסה שנית")
                        }
                    }


                })
            } else{
                showToast("לא ניתן להמשיך ללא השלמת הצהרת בריאות")
            }
        }
        // The pattern "dd MMMM" with the Hebrew locale gives a two-digit day and the full month
        // name, so the fifth of a month starts with "05".
        val string = Utils.getString(Date(), SimpleDateFormat("dd MMMM", Locale("he")))
        txtDate.setText("לתאריך $string")
        val userName = LocalDataManager.getUserName()
        val appUser = LocalDataManager.getAppUser()
        // The name and the iD are joined by a single space.
        txtName.setText("$userName ${appUser.iD}")
    }

    fun showToast(text:String){
        // Context is null once the fragment is detached, for example when a server reply arrives
        // after the dialog was removed, so the toast is skipped.
        if (context == null) return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    override fun saveData() {

    }

    /**
     * Adding through a transaction committed with commitAllowingStateLoss lets the dialog be shown
     * even after the host activity has saved its state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            var beginTransaction = manager.beginTransaction()
            beginTransaction?.add(this, tag)
            beginTransaction?.commitAllowingStateLoss()

        } catch (e:IllegalStateException){

        }

    }


}
