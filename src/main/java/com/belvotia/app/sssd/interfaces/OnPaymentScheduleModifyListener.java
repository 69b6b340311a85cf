/*
 * Single callback that receives a ClassScheduleInfo after it has been modified.
 */
package com.belvotia.app.sssd.interfaces;

import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

public interface OnPaymentScheduleModifyListener {

    void onClassScheduleModify(ClassScheduleInfo class_schedules);
}
