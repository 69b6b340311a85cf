/*
 * One serializable chart bar with a title, an int percent and a chart type.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ChartBarInfo implements Serializable {
    public String title;
    public int percent;
    public int chartType;
    /**
     * Boxed, so null means unset rather than false.
     */
    public Boolean noGradient;
}
