/*
 * Maps path strings onto nested database records held under a single root record. A path is a
 * dot-separated list of field names, each optionally followed by a bracketed index: a number, + to
 * append, or # for the last element, for example members[2].name or items[+]. setRecord walks the
 * path and creates missing sub-records and lists as it goes. getValue walks it without changing
 * anything and returns null wherever something is missing. Subclasses supply the storage-specific
 * field access, and FieldNameGenerator builds paths in this syntax.
 */
package il.org.cyneren.ptt.db;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class ADbAdapter<DBRecord> {

    /**
     * Index tokens inside brackets: # addresses the last element and + appends a new one.
     */
    private static final String LAST = "#";
    private static final String ADD = "+";
    /**
     * Separates nesting levels; each recursion step splits only at the first occurrence.
     */
    private static final String FIELDS_SEPARATOR = ".";
    private static final String ARRAY_OPENING_PARENTHCY = "[";
    private static final String ARRAY_CLOSING_PARENTHCY = "]";


    /**
     * Matches name[index]: group 1 is the field name and group 2 the raw index text, so members[+]
     * gives members and +. The groups are greedy, so a[1][2] parses as name a[1] with index 2.
     */
    private static final String ARRAY_REGEX =  "(.+)" + Pattern.quote(ARRAY_OPENING_PARENTHCY) + "(.+)" + Pattern.quote(ARRAY_CLOSING_PARENTHCY);
    private static final Pattern ARRAY_PATTERN = Pattern.compile(ARRAY_REGEX);


    /**
     * Creates an empty record, used for the root and for every intermediate level that setRecord
     * has to create.
     */
    protected abstract DBRecord createRecord();

    protected abstract Object getSingleFieldValue(DBRecord dbRecord, String fieldName);

    /**
     * spLevel is passed through unchanged from setRecord to every store call; its meaning lies
     * with the subclass.
     */
    protected abstract void setSingleFieldValue(DBRecord dbRecord, String fieldName, Object value, boolean spLevel);

    /**
     * Lets the path walks decide between descending into an existing field and creating it, or
     * returning null.
     */
    protected abstract boolean valueExists(DBRecord dbRecord, String fieldName);

    protected abstract void setRootRecordId(String id);

    public abstract Object[] convert(Object value);

    /**
     * Top of the record tree; it stays null until the public setRecord or setRootRecord, and
     * getValue returns null while it is null.
     */
    protected DBRecord rootRecord;


    protected ArrayList<DBRecord> createRecordsArray() {
        return new ArrayList<DBRecord>();
    }


    /**
     * Replaces the element when the index exists, otherwise appends. An index beyond the size
     * still appends at the end, so index 5 on a two-element list lands at position 2.
     */
    private void addToArray(ArrayList<Object> array, Object value, int index) {
        if (index < array.size())
            array.set(index, value);
        else
            array.add(value);
    }


    /**
     * Recursive step: splits off the first path segment, resolves it on dbRecord, and recurses
     * with the rest until the last segment, where the value is stored.
     */
    private void setRecord( DBRecord dbRecord, String path, Object value, boolean spLevel) {
        int firstFieldsSeparatorIndex = path.indexOf(FIELDS_SEPARATOR);
        String fieldName;
        if (firstFieldsSeparatorIndex == -1) {
            fieldName = path;
        } else {
            fieldName = path.substring(0, firstFieldsSeparatorIndex);
        }

        Matcher arrayFieldMatcher = ARRAY_PATTERN.matcher(fieldName);
        boolean isArray = arrayFieldMatcher.find();


        // With no separator, the index is -1, so the substring starts at 0 and restPath is the
        // whole path; restPath is only used when a separator exists.
        String restPath = path.substring(firstFieldsSeparatorIndex + 1, path.length());

        if (isArray) {
            String arrayFieldName = arrayFieldMatcher.group(1);
            String arrayLocation =  arrayFieldMatcher.group(2);
            // A missing list starts out empty; it is written back to the field after the change,
            // so a new list gets attached as well.
            ArrayList<Object> array = (ArrayList<Object>) getSingleFieldValue(dbRecord, arrayFieldName);
            if (array == null) {
                array = new ArrayList<Object>();
            }
            int index;
            // Resolves the index token: + gives size (append), # gives size - 1 (last), and
            // anything else is parsed as a number. On a three-element list, + is 3 and # is 2.
            if (arrayLocation.equals(ADD)) {
                index = array.size();
            } else {
                if (arrayLocation.equals(LAST)) {
                    index = array.size() - 1;
                } else {
                    index = Integer.valueOf(arrayLocation);
                }
            }
            // Last segment: store the value itself in the list.
            if (firstFieldsSeparatorIndex == -1) {
                addToArray(array, value, index);
            }  else {
                // Intermediate segment: append a fresh sub-record when the index is past the end,
                // then recurse into that element.
                if (index >= array.size())  {
                    DBRecord record = createRecord();
                    addToArray(array, record, index);
                }
                setRecord((DBRecord)array.get(index), restPath, value, spLevel);
            }
            // Writes the list back even when it already existed in the record.
            setSingleFieldValue(dbRecord, arrayFieldName, array,  spLevel);
        } else {
            if (firstFieldsSeparatorIndex == -1) {
                setSingleFieldValue(dbRecord, path, value,  spLevel);
            } else {
                // Non-array intermediate field: create an empty sub-record if it is absent, then
                // read it back and recurse. The recursion mutates whatever getSingleFieldValue
                // returns.
                if (!valueExists(dbRecord, fieldName)) {
                    DBRecord subRecord = createRecord();
                    setSingleFieldValue(dbRecord, fieldName, subRecord, spLevel);
                }

                setRecord((DBRecord)getSingleFieldValue(dbRecord, fieldName), restPath, value,  spLevel);
            }
        }
    }

    /**
     * Public entry point: creates the root record on first use, then writes at the path. For
     * example, setRecord("a.b[+]", v, false) creates sub-record a, creates list b inside it, and
     * appends v.
     */
    public void setRecord(String path, Object value, boolean spLevel) {
        if (rootRecord == null) {
            rootRecord = createRecord();
        }
        setRecord(rootRecord, path, value, spLevel);
    }

    /**
     * Returns 0 both for a missing path and for an empty list; the value at the path must be an
     * ArrayList, or the cast throws ClassCastException.
     */
    int getArrayLength(String path) {

        ArrayList<Object> array = (ArrayList<Object>)getValue(path);
        return (array == null) ? 0 : array.size();
    }

    /**
     * Read-only counterpart of setRecord: it never creates anything and returns null at the first
     * missing field, missing list or index at or past the end.
     */
    private Object getValue(DBRecord dbRecord, String path) {

        int firstFieldsSeparatorIndex = path.indexOf(FIELDS_SEPARATOR);
        String fieldName;
        if (firstFieldsSeparatorIndex == -1) {
            fieldName = path;
        } else {
            fieldName = path.substring(0, firstFieldsSeparatorIndex);
        }

        Matcher arrayFieldMatcher = ARRAY_PATTERN.matcher(fieldName);
        boolean isArray = arrayFieldMatcher.find();

        String restPath = path.substring(firstFieldsSeparatorIndex + 1, path.length());

        if (isArray) {
            String arrayFieldName = arrayFieldMatcher.group(1);
            String arrayLocation =  arrayFieldMatcher.group(2);
            ArrayList<Object> array = (ArrayList<Object>)getSingleFieldValue(dbRecord, arrayFieldName);
            if (array == null) {
                return null;
            }
            // Only numeric indexes are accepted here; + or # make Integer.valueOf throw
            // NumberFormatException.
            int index = Integer.valueOf(arrayLocation);
            if (index >= array.size()) {
                return null;
            }
            if (firstFieldsSeparatorIndex == -1) {
                return array.get(index);
            } else {
                return getValue((DBRecord)array.get(index), restPath);
            }
        } else {
            if (firstFieldsSeparatorIndex == -1) {
                return getSingleFieldValue(dbRecord, path);
            } else {
                // A missing intermediate field ends the walk with null instead of recursing into
                // null.
                if (!valueExists(dbRecord, fieldName)) {
                    return null;
                }
                return getValue((DBRecord)getSingleFieldValue(dbRecord, fieldName), restPath);
            }
        }

    }

    /**
     * Returns null before any record exists, rather than creating one.
     */
    Object getValue(String path)  {
        if (rootRecord == null)
            return null;
        return getValue(rootRecord, path);
    }


    /**
     * Exposes the whole record tree, for example so AGroupsTableManager can pass an entity's root
     * to deleteDBRecords.
     */
    DBRecord getRootRecord() {
        return rootRecord;
    }

    void setRootRecord(DBRecord rootRecord) {
        this.rootRecord = rootRecord;
    }








    /**
     * Id of the record this adapter wraps; AEntity.getId forwards to this method.
     */
    protected abstract String getId();


    /**
     * Builds path strings in the syntax that setRecord and getValue parse. For example,
     * addName("users").addIndex(2).addName("id").generateName() yields users[2].id.
     */
    static class FieldNameGenerator {

        StringBuilder nameBuilder = new StringBuilder();

        /**
         * Appends another generator's path text as is, with no separator in front.
         */
        public FieldNameGenerator add(FieldNameGenerator subGenerator) {
            nameBuilder.append(subGenerator.generateName());
            return this;
        }

        /**
         * Puts a separator only between segments, so the first name has no leading dot.
         */
        public FieldNameGenerator addName(String fieldName) {
            if (nameBuilder.length() > 0)
                nameBuilder.append(FIELDS_SEPARATOR);
            nameBuilder.append(fieldName);
            return this;
        }

        /**
         * Attaches the index directly to the preceding name with no separator, as the array
         * pattern expects.
         */
        public FieldNameGenerator addIndex(int index) {
            nameBuilder.append(ARRAY_OPENING_PARENTHCY);
            nameBuilder.append(index);
            nameBuilder.append(ARRAY_CLOSING_PARENTHCY);
            return this;
        }

        /**
         * Yields [+], which appends on write; getValue cannot read it.
         */
        public FieldNameGenerator addAddIndex() {
            nameBuilder.append(ARRAY_OPENING_PARENTHCY);
            nameBuilder.append(ADD);
            nameBuilder.append(ARRAY_CLOSING_PARENTHCY);
            return this;
        }

        /**
         * Yields [#], the last element on write; getValue cannot read it.
         */
        public FieldNameGenerator addLastIndex() {
            nameBuilder.append(ARRAY_OPENING_PARENTHCY);
            nameBuilder.append(LAST);
            nameBuilder.append(ARRAY_CLOSING_PARENTHCY);
            return this;
        }

        public String generateName() {
            return nameBuilder.toString();
        }
    }
}
