/*
 * Base for entity classes that keep their fields in an ADbAdapter. Each accessor forwards a field
 * path or id to the adapter, which holds the record tree.
 */
package il.org.cyneren.ptt.db;

abstract class  AEntity<DBRecord> {

	protected AEntity(ADbAdapter<DBRecord> dbAdapter) {
		this.m_DbAdapter = dbAdapter; 
	}

	/**
	 * Public and replaceable through setDbAdapter; every field access goes through whichever
	 * adapter is set here.
	 */
	public ADbAdapter<DBRecord> m_DbAdapter;

	protected void setField(String fieldName, Object fieldValue, boolean spLevel) {
		m_DbAdapter.setRecord(fieldName, fieldValue, spLevel);
	}

	protected Object getFieldValue(String fieldName) {
		return m_DbAdapter.getValue(fieldName);
	}

	protected int getFieldSize(String fieldName) {
		return m_DbAdapter.getArrayLength(fieldName);
	}

	public String getId() {

		return m_DbAdapter.getId();

	}

	protected void setId(String id) {
		m_DbAdapter.setRootRecordId(id);
	}

	protected void setDbAdapter(ADbAdapter<DBRecord> dbAdapter) {
		m_DbAdapter = dbAdapter;
	}

	protected ADbAdapter<DBRecord> getDbAdapter() {
		return m_DbAdapter;
	}
}
