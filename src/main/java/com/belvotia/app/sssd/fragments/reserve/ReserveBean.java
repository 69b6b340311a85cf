/*
 * Serializable holder that groups a class's info and detail with the first selected date (boxed,
 * so it can be null) and a count.
 */
package com.belvotia.app.sssd.fragments.reserve;

import com.belvotia.lib.network.packet.model.ClassDetailInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;

import java.io.Serializable;

public class ReserveBean implements Serializable {
    public ClassDetailInfo classDetailInfo;
    public ClassInfo classInfo;
    public Long firstSelectDate;
    public int numberOf;
}
