/*
 * Callback that receives the FamilyMemberExposure age group the user picked.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.listeners;

import com.mitevex.mdaemergency.ui.isolation_report_system.modules.FamilyMemberExposure;

public interface IOnAgeGroupSelectedListener {

    void onAgeGroupSelected(FamilyMemberExposure.FamilyMemberAgeGroup group);
}
