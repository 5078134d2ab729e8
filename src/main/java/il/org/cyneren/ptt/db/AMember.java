/*
 * Base entity for named members, exposing name, description, type and update time as fields of the
 * underlying record through the entity's generic field accessors.
 */
package il.org.cyneren.ptt.db;

import java.util.Date;

    public abstract class AMember<DBRecord>  extends AEntity<DBRecord> {

        /**
         * These constants are the field keys used in the stored record, so renaming one changes
         * where the value is written and read.
         */
        public static final String NAME_FIELD = "name";
        public static final String DESC_FIELD = "desc";
        public static final String GROUP = "group";
        public static final String TYPE_FIELD = "type";
        public static final String USER = "user";
        public static final String UPDATE_TIME = "updateTime";

        protected AMember(ADbAdapter<DBRecord> dbAdapter) {
        super(dbAdapter);
    }

    /**
     * Every setter hands its bypassValidation flag straight to setField, so any validation
     * decision is made there.
     */
    public void setName(String name, boolean bypassValidation)  {
            setField(NAME_FIELD, name, bypassValidation);
    }

    public void setDesc(String desc, boolean bypassValidation)  {
            setField(DESC_FIELD, desc,bypassValidation);
    }

    public void setType(String type, boolean bypassValidation)  {
            setField(TYPE_FIELD, type, bypassValidation);
    }

    public void setUpdateTime(Date updateTime, boolean bypassValidation)  {
            setField(UPDATE_TIME, updateTime, bypassValidation);
    }

    /**
     * Getters cast the stored value, so a field holding a value of another type throws
     * ClassCastException here.
     */
    public String getName()  {
        return (String) getFieldValue(NAME_FIELD);
    }

    public String getDesc()  {
        return (String) getFieldValue(DESC_FIELD);
    }

    public String getType()  {
        return (String) getFieldValue(TYPE_FIELD);
    }

    public Date getUpdateTime()  {
        return (Date) getFieldValue(UPDATE_TIME);
    }
}
