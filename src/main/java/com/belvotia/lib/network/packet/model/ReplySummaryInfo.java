/*
 * Serializable summary of reviews: descriptive strings, three nullable percentages and a tag
 * array.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ReplySummaryInfo implements Serializable {
    public boolean isExistAuthorReply;
    public String satisfaction;
    public String interest;
    public String interestUnit;
    public String difficult;
    public String explain;
    public String classResult;
    public String classResultDesc;
    /**
     * Integer, so each percentage may be null; nothing here checks a 0 to 100 range.
     */
    public Integer explainPercent;
    public Integer difficultPercent;
    public Integer classResultPercent;
    public String explainDesc;
    public String difficultDesc;
    public String couponNameDesc;
    public String boxMessage;
    public String[] tagList;
}
