/*
 * Its one constant, PTT, pairs the floating icon's drawable with the padding around it, both read
 * through getters.
 */
package com.mitevex.mdaemergency.enums;

import com.mitevex.mdaemergency.R;

/**
 * What the floating icon of FloatViewService opens.
 */
public enum eFloatViewType {
    /**
     * Padding 8, taken as dp per the field's comment.
     */
    PTT(R.drawable.ptt_play_0, 8);

    private final int imageRes;
    /**
     * In dp.
     */
    private final float imagePadding;

    eFloatViewType(int imageRes, float imagePadding) {
        this.imageRes = imageRes;
        this.imagePadding = imagePadding;
    }

    public int getImageRes() {
        return imageRes;
    }

    public float getImagePadding() {
        return imagePadding;
    }
}
