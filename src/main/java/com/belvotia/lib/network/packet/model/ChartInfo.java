/*
 * A serializable chart holding a title, a type code and a list of ChartBarInfo bars, which are
 * serializable too.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.List;

public class ChartInfo implements Serializable {
    public String title;
    public int chartType;
    public List<ChartBarInfo> chartBarInfos;
}
