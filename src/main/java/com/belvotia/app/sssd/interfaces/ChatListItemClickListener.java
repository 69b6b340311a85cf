/*
 * Single callback that receives the ChatListItem reported as clicked.
 */
package com.belvotia.app.sssd.interfaces;

import com.belvotia.app.sssd.model.ChatListItem;

public interface ChatListItemClickListener {
    void onItemClicked(ChatListItem item);
}
