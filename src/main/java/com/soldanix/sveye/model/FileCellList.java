/*
 * Keeps its elements in two runs: loaded cells (order type 0) at the front and all others after
 * them, each run sorted by descending getOrder. addFile picks the run and inserts before the first
 * element whose key is smaller, so equal keys keep their arrival order. Elements are cast to Order
 * to get keys, and getDownloadCount casts the elements it scans to FileCell.
 */
package com.soldanix.sveye.model;

import com.soldanix.sveye.Order;

import java.util.ArrayList;
import java.util.Collection;

public class FileCellList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 3924260641047056867L;

    public void addFileAll(Collection<? extends E> collection) {
        for (E f : collection) {
            addFile(f);
        }
    }

    public void addFileAll(int i, Collection<? extends E> collection) {
        for (E f : collection) {
            addFile(f);
        }
    }

    public void addFile(E object) {
        if (((Order) object).getOrderType() == 0L) {
            addDownLoaded(object);
        } else {
            addNoDownloaded(object);
        }
    }

    /**
     * Scans the loaded run and inserts before the first lower key, or at the end of the run: keys
     * 9, 5 plus a new 7 give 9, 7, 5.
     */
    private void addDownLoaded(E object) {
        int downloadCount = getDownloadCount();
        for (int i = 0; i < downloadCount; i++) {
            Order oldOrder = (Order) get(i);
            if (((Order) object).getOrder() > oldOrder.getOrder()) {
                add(i, object);
                return;
            }
        }
        add(downloadCount, object);
    }

    private void addNoDownloaded(E object) {
        // Starts after the loaded run, so an unloaded cell never lands among loaded ones.
        for (int i = getDownloadCount(); i < size(); i++) {
            Order oldOrder = (Order) get(i);
            if (((Order) object).getOrder() > oldOrder.getOrder()) {
                add(i, object);
                return;
            }
        }
        add(size(), object);
    }

    /**
     * Length of the leading run of DOC_LOADED cells; it stops at the first cell in any other state
     * and gives 0 for an empty list.
     */
    public int getDownloadCount() {
        int downloadCount;
        for (downloadCount = 0; downloadCount < size(); downloadCount++) {
            FileCell o = (FileCell) get(downloadCount);
            if (o.getState() != FileCell.DOC_LOADED) {
                break;
            }
        }
        return downloadCount;
    }
}
