/*
 * Wraps a native biometric connection object whose settings are string properties: several
 * queries, a connection string, a table name and two column names. Each getter and setter passes a
 * fixed property name to the inherited getProperty or setProperty. The static initializer binds
 * this class's native functions to the client library and registers it in NTypeMap. The
 * registration pairs a native type lookup with a factory, so handles of this native type can be
 * wrapped as this class. The public constructor obtains a fresh native object from create() and
 * hands it to the private handle constructor.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NOdbcBiometricConnection extends NDatabaseBiometricConnection {

	static {
		// Registration must happen before any of the private native methods below are called, so
		// it runs in the static initializer.
		Native.register(NOdbcBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);
		// The type callback delegates to nativeTypeOfByReference, and the factory builds instances
		// through the private constructor with incrementRef set to false.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference reference) {
				return nativeTypeOfByReference(reference);
			}
		}, NOdbcBiometricConnection.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NOdbcBiometricConnection(handle, false);
			}
		});
	}

	/**
	 * Allocates a new native connection through the out-parameter and passes the result code to
	 * NResult.check before reading the handle.
	 */
	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		int result = NOdbcBiometricConnectionCreate(handle);
		NResult.check(result);
		return handle.getValue();
	}

	/**
	 * Because handle is set to null once fromHandle returns, the finally block releases the raw
	 * type handle only when wrapping it failed.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		int result = NOdbcBiometricConnectionTypeOf(handleRef);
		NResult.check(result);
		HNObject handle = handleRef.getValue();
		try {
			NType data = fromHandle(handle, true, true, NType.class);
			handle = null;
			return data;
		} finally {
			unref(handle);
		}
	}

	static int nativeTypeOfByReference(HNObjectByReference ref) {
		return NOdbcBiometricConnectionTypeOf(ref);
	}

	/**
	 * Each property name string must match the name the native object uses, because lookup is by
	 * name alone; the setters below use the same names.
	 */
	public String getClearQuery() {
		return getProperty("ClearQuery", String.class);
	}

	public String getConnectionString() {
		return getProperty("ConnectionString", String.class);
	}

	public String getDeleteQuery() {
		return getProperty("DeleteQuery", String.class);
	}

	public String getEnrollQuery() {
		return getProperty("EnrollQuery", String.class);
	}

	public String getSelectAllQuery() {
		return getProperty("SelectAllQuery", String.class);
	}

	public String getSelectSubjectQuery() {
		return getProperty("SelectSubjectQuery", String.class);
	}

	public String getSubjectIdColumn() {
		return getProperty("SubjectIdColumn", String.class);
	}

	public String getTableName() {
		return getProperty("TableName", String.class);
	}

	public String getTemplateColumn() {
		return getProperty("TemplateColumn", String.class);
	}

	public void setClearQuery(String query) {
		setProperty("ClearQuery", String.class, query);
	}

	public void setConnectionString(String connectionString) {
		setProperty("ConnectionString", String.class, connectionString);
	}

	public void setDeleteQuery(String query) {
		setProperty("DeleteQuery", String.class, query);
	}

	public void setEnrollQuery(String query) {
		setProperty("EnrollQuery", String.class, query);
	}

	public void setSelectAllQuery(String query) {
		setProperty("SelectAllQuery", String.class, query);
	}

	public void setSelectSubjectQuery(String query) {
		setProperty("SelectSubjectQuery", String.class, query);
	}

	public void setSubjectIdColumn(String subjectIdColumn) {
		setProperty("SubjectIdColumn", String.class, subjectIdColumn);
	}

	public void setTableName(String tableName) {
		setProperty("TableName", String.class, tableName);
	}

	public void setTemplateColumn(String templateColumn) {
		setProperty("TemplateColumn", String.class, templateColumn);
	}

	private NOdbcBiometricConnection(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Used for a connection created from Java; the handle from create() is passed on with
	 * incrementRef set to true.
	 */
	public NOdbcBiometricConnection() {
		this(create(), true);
	}

	private static native int NOdbcBiometricConnectionCreate(HNObjectByReference handle);

	private static native int NOdbcBiometricConnectionTypeOf(HNObjectByReference handle);

}
