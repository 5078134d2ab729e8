package com.mitevex.mdaemergency.models;

import java.util.ArrayList;

/**
 * Rows in screen order. Each caption row starts a new section number.
 */
public class ListRowAdapter extends ArrayList<RowAdapter> {

    private int section;

    @Override
    public boolean add(RowAdapter row) {
        if (row.isSection) section++;
        row.section = section;
        return super.add(row);
    }
}
