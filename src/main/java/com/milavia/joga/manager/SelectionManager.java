/*
 * Holds a process-wide selection of strings, created lazily with double-checked locking.
 * toggleItem keeps the selection to at most one item. A separate mode value is stored, but the
 * selection methods never read it.
 */
package com.milavia.joga.manager;

import java.util.ArrayList;
import java.util.List;

public class SelectionManager {
    private static volatile SelectionManager instance;

    private SelectionManager() {
    }

    public static SelectionManager getInstance() {
        if (instance == null) {
            synchronized (SelectionManager.class) {
                if (instance == null) {
                    instance = new SelectionManager();
                }
            }
        }
        return instance;
    }


    private int selectionMode = 0;
    private List<String> selectedItems = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so changes made through it bypass toggleItem's one-item
     * rule.
     */
    public List<String> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Selecting a new value clears the list first. Toggling "A" then "B" leaves [B], and toggling
     * "B" again leaves []. For this ArrayList, both branches return true.
     */
    public boolean toggleItem(String contactPhone) {
        boolean success = false;
        if (this.selectedItems.contains(contactPhone)) {
            success = this.selectedItems.remove(contactPhone);
        } else {
            clearSelection();
            success = this.selectedItems.add(contactPhone);
        }

        return success;
    }

    public boolean isSelected(String contactPhone) {
        return this.selectedItems.contains(contactPhone);
    }

    private void clearSelection() {
        this.selectedItems.clear();
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }
}
