/*
 * Groups one author's details with a list of SuggestClassInfo entries, which addSuggestClassInfo
 * grows one at a time.
 */
package com.belvotia.lib.network.packet.model;

import java.util.ArrayList;
import java.util.List;

public class AuthorSuggestClassInfo {
    public String authorId;
    public String authorNickName;
    public String authorMemo;
    public String profileUrl;
    public Integer satisfaction;
    public boolean isPremiumAuthor;
    public LabelInfo authorStateLabel;
    public String state;
    public int paymentIdx;

    public List<SuggestClassInfo> suggestClassInfoList;

    public boolean isSelected = false;

    /**
     * Creates the list lazily when it is null, then appends to it. Duplicates and null entries are
     * kept as given. For example, one call on a fresh object leaves a list of size 1.
     */
    public void addSuggestClassInfo(SuggestClassInfo info) {
        if(suggestClassInfoList == null) {
            suggestClassInfoList = new ArrayList<>();
        }
        suggestClassInfoList.add(info);
    }
}
