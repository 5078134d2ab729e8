/*
 * Shows the what's-new screen and watches taps on three text views. A tap sequence tracked in
 * counter turns on the screenshot permission in LocalDataManager and shows a confirmation toast.
 */
package com.mitevex.mdaemergency.ui.fragments

import android.view.View
import com.mitevex.mdaemergency.R
import com.mitevex.mdaemergency.ui.BaseFragment
import com.mitevex.mdaemergency.utils.LocalDataManager
import com.mitevex.mdaemergency.utils.Utils

class WhatsNewFragment : BaseFragment(), View.OnClickListener {

    /**
     * Progress through the sequence. Values 0 to 5 track the alternating taps, and 6 and above
     * count tv_3 taps. Any tap that is out of order resets it to 0.
     */
    var counter = 0

    override fun saveData() {

    }

    override fun onViewCreated() {
        inflateView(R.layout.whats_new_fragment)
        setTitle(R.string.whats_new)
        findViewById<View>(R.id.tv_1).setOnClickListener(this)
        findViewById<View>(R.id.tv_2).setOnClickListener(this)
        findViewById<View>(R.id.tv_3).setOnClickListener(this)
    }

    // Hidden sequence (tv_1/tv_2 alternating, then tv_3 repeatedly) that enables screenshots
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_1 -> {
                // tv_1 is only accepted at even steps and tv_2 only at odd steps, so tv_1, tv_2,
                // tv_1, tv_2, tv_1, tv_2 brings counter from 0 to 6.
                if (counter == 0 || counter == 2 || counter == 4) {
                    counter += 1
                } else {
                    counter = 0
                }
            }
            R.id.tv_2 -> {
                if (counter == 1 || counter == 3 || counter == 5) {
                    counter += 1
                } else {
                    counter = 0
                }
            }
            R.id.tv_3 -> {
                // Starting from 6, five tv_3 taps raise counter to 11, and the sixth tap applies
                // the setting. Counter is not reset afterwards, so each further tv_3 tap applies
                // it again.
                if (counter > 10) {
                    LocalDataManager.setAllowedPrintScreen(true)
                    Utils.showToastOnUI(Utils.getContext(), "בוצע", true)
                } else if (counter > 5) {
                    counter += 1
                } else {
                    counter = 0
                }

            }
        }
    }

}
