package com.mitevex.mdaemergency.ui.views;

import com.mitevex.mdaemergency.models.Kv;

public class SpinnerDialog {

    /**
     * Key of the rows that only title the rows below them and cannot be chosen.
     */
    public static final int CAPTION_KEY = -1;

    public static boolean isCaptionItem(Kv kv) {
        return kv != null && kv.key == CAPTION_KEY;
    }
}
