package com.belvotia.app.sssd.interfaces;

import com.belvotia.lib.network.packet.model.StoreItemInfo;

/**
 * Navigation callbacks: open a store curation by type, or with given items and a title, or open a
 * class detail.
 */
public interface onPageMoveListener {

    void moveStoreCuration(int nType);

    void moveStoreCuration(StoreItemInfo[] storeItemInfo, String strTitle);

    void moveDetail(int nClassIdx, boolean isUnitType);
}
