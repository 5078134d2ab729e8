package com.mitevex.mdaemergency.ui.isolation_report_system.modules;

import com.google.gson.annotations.SerializedName;

/**
 * Nested inside Exposure as familyMemberExposureData. Gson maps it by the field names below.
 */
public class FamilyMemberExposure {

    public FamilyMemberExposure() {
    }

    /**
     * @param familyMemberAgeGroupIndex     - Enum index to store the age-group of the family member.
     * @param familyMemberIsolationDuration - Instance of Start/End dates of isolation dates.
     * @param isIsolationRulesFollowed      - Store the information on whether the person followed
     *                                      the instruction to stay at home and not go to work.
     */
    public FamilyMemberExposure(FamilyMemberAgeGroup familyMemberAgeGroupIndex,
                                DateRange familyMemberIsolationDuration,
                                boolean isIsolationRulesFollowed) {

        this.familyMemberAgeGroupIndex = familyMemberAgeGroupIndex;
        this.familyMemberIsolationDuration = familyMemberIsolationDuration;
        this.isIsolationRulesFollowed = isIsolationRulesFollowed;
    }

    /**
     * Class Enum's:
     */
    public enum FamilyMemberAgeGroup {
        /**
         * Age bands are sent as "0", "1" and "2": 0 to 11, 12 to 14, and older than 14. Changing a
         * string changes what the server receives.
         */
        @SerializedName("0")
        ZERO_TO_ELEVEN,
        @SerializedName("1")
        TWELVE_TO_FOURTEEN,
        @SerializedName("2")
        OLDER_THAN_FOURTEEN
    }

    // Class Data members.
    private FamilyMemberAgeGroup familyMemberAgeGroupIndex;
    private DateRange familyMemberIsolationDuration;
    /**
     * The JSON key is "isIsolationRulesFollowed". It stays false after the no-arg constructor or
     * when the key is absent in parsed JSON.
     */
    private boolean isIsolationRulesFollowed;

    /**
     * Members getters/setters:
     */

    public FamilyMemberAgeGroup getFamilyMemberAgeGroupIndex() {
        return familyMemberAgeGroupIndex;
    }

    public void setFamilyMemberAgeGroupIndex(FamilyMemberAgeGroup familyMemberAgeGroupIndex) {
        this.familyMemberAgeGroupIndex = familyMemberAgeGroupIndex;
    }

    public DateRange getFamilyMemberIsolationDuration() {
        return familyMemberIsolationDuration;
    }

    public void setFamilyMemberIsolationDuration(DateRange familyMemberIsolationDuration) {
        this.familyMemberIsolationDuration = familyMemberIsolationDuration;
    }

    public boolean isIsolationRulesFollowed() {
        return isIsolationRulesFollowed;
    }

    public void setIsolationRulesFollowed(boolean isolationRulesFollowed) {
        // The setter drops the "is" prefix but writes the same field and JSON key.
        isIsolationRulesFollowed = isolationRulesFollowed;
    }
}
