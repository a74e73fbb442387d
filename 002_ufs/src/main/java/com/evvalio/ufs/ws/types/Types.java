/*
 * Bean with one field for each of nine types, which a types service stores and returns whole. The
 * test sets int, boolean, String and Date through it, then reads double back after a separate
 * setDouble call.
 */
package com.evvalio.ufs.ws.types;

import java.util.Date;

/**
 * One value of each bound type, for the type round-trip service.
 */
public class Types {

	private float floatVal;
	private boolean booleanVal;
	private short shortVal;
	private long longVal;
	private String stringVal;
	private Date dateVal;
	private int intVal;
	private byte byteVal;
	private double doubleVal;

	/**
	 * Primitives start at zero or false, and stringVal and dateVal start at null until set.
	 */
	public Types() {
	}

	public float getFloatVal() { return floatVal; }
	public void setFloatVal(float floatVal) { this.floatVal = floatVal; }
	/**
	 * Named isBooleanVal, the bean getter form for a boolean, so the property is still booleanVal.
	 */
	public boolean isBooleanVal() { return booleanVal; }
	public void setBooleanVal(boolean booleanVal) { this.booleanVal = booleanVal; }
	public short getShortVal() { return shortVal; }
	public void setShortVal(short shortVal) { this.shortVal = shortVal; }
	public long getLongVal() { return longVal; }
	public void setLongVal(long longVal) { this.longVal = longVal; }
	public String getStringVal() { return stringVal; }
	public void setStringVal(String stringVal) { this.stringVal = stringVal; }
	public Date getDateVal() { return dateVal; }
	public void setDateVal(Date dateVal) { this.dateVal = dateVal; }
	public int getIntVal() { return intVal; }
	public void setIntVal(int intVal) { this.intVal = intVal; }
	public byte getByteVal() { return byteVal; }
	public void setByteVal(byte byteVal) { this.byteVal = byteVal; }
	public double getDoubleVal() { return doubleVal; }
	public void setDoubleVal(double doubleVal) { this.doubleVal = doubleVal; }
}
