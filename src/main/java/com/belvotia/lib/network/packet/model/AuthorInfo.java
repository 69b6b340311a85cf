/*
 * A serializable profile record for one author, with identity, texts, a tag list and counters in
 * public fields and no behavior.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.List;

public class AuthorInfo implements Serializable {
    public String authorId;
    public String nickName;
    public String classdesc;
    public String introduction;
    /**
     * A String, not a boolean, so callers compare its text rather than test it directly.
     */
    public String bookMarked;
    public String profileUrl;
    public List<String> categoryTagList;
    public int replyCount;
    public int followCount;
    public int satisfaction;
    public int emdCount;
    public String emdName;
    public boolean isPremiumAuthor;
    public String consultationTimeDesc;
}
