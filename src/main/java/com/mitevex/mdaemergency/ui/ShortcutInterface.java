/*
 * Single callback that receives a Feature to add as a shortcut.
 */
package com.mitevex.mdaemergency.ui;

import com.mitevex.mdaemergency.models.Feature;

public interface ShortcutInterface {
    void addToShortcut(Feature feature);
}
