/*
 * Serializable holder for one item under edit: its index, a type code, a text value, a list of
 * image URLs and push message fields, passed between the edit screens.
 */
package com.belvotia.app.sssd.manager;

import java.io.Serializable;
import java.util.List;

public class DebugItem implements Serializable {

    public static class PushItem {
        public String to;
        public String msgType;
        public String pushDesc;
        public String pushSchemeUrl;
        public String pushType;
        public String link;
        public String pushTitle;
    }

    public int type;
    public String data;
    public List<String> imageList;
    public PushItem pushItem;
    public int itemIdx;
}
