/*
 * A list of call-log contacts that merges another list without repeating ids already present and
 * keeps entries ordered by description.
 */
package com.mitevex.mdaemergency.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PTTContactsCallLog extends ArrayList<PTTContactCallLog> {

    public void addAll(PTTContactsCallLog contacts) {
        // A null or empty input returns before sorting, so the list's order is left as it was.
        if (contacts == null || contacts.size()==0) return;

        // Only ids present before the merge are collected, so two entries sharing an id within the
        // incoming list are both added.
        ArrayList<String> Ids = new ArrayList<>();
        for (PTTContactCallLog c : this)
            Ids.add(c.Id);

        for (PTTContactCallLog c : contacts) {
            if (Ids.contains(c.Id)) continue;
            add(c);
        }

        sort();
    }

    public void sort() {
        Collections.sort(this, new Comparator<PTTContact>() {
            @Override
            public int compare(PTTContact o1, PTTContact o2) {
                // Ordering is case-insensitive and puts null descriptions last: "bob", null,
                // "Alice" sorts to "Alice", "bob", null.
                if (o1.Description==null && o2.Description==null)
                    return 0;
                if (o1.Description==null)
                    return 1;
                if (o2.Description==null)
                    return -1;
                return o1.Description.compareToIgnoreCase(o2.Description);
            }
        });
    }

}
