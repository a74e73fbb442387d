package com.evvalio.ufs.ws.types;

import java.util.Date;

public class TypeServiceImpl implements TypeService {

	/**
	 * Static, so every TypeServiceImpl instance reads and writes this one Types object; a value
	 * set through one instance is returned by any other.
	 */
	static Types types = new Types();

	/*
	 * Returns the shared Types object holding the stored values.
	 */
	public Types getType() {
		// Returns the object itself, so changes made through it reach all instances.
		return types;
	}

	/*
	 * Methods responsible for setting the Types object
	 */
	public void setType(Types types) {
		// Replaces the object for every instance. After null, every other method throws
		// NullPointerException.
		TypeServiceImpl.types = types;
	}

	/*
	 * The following methods store single values in the shared Types object.
	 */
	@Override
	public void setFloat(float floatVal) {
		types.setFloatVal(floatVal);
	}

	@Override
	public void setBoolean(boolean booleanVal) {
		types.setBooleanVal(booleanVal);
	}

	@Override
	public void setShort(short shortVal) {
		types.setShortVal(shortVal);
	}

	@Override
	public void setLong(long longVal) {
		types.setLongVal(longVal);
	}

	@Override
	public void setString(String stringVal) {
		types.setStringVal(stringVal);
	}

	@Override
	public void setDate(Date date) {
		types.setDateVal(date);
	}

	@Override
	public void setInt(int intVal) {
		types.setIntVal(intVal);
	}

	@Override
	public void setByte(byte byteVal) {
		types.setByteVal(byteVal);
	}

	@Override
	public void setDouble(double doubleVal) {
		types.setDoubleVal(doubleVal);
	}

	/*
	 * The following methods read single values from the shared Types object.
	 */
	@Override
	public float getFloat() {
		return types.getFloatVal();
	}

	@Override
	public boolean getBoolean() {
		return types.isBooleanVal();
	}

	@Override
	public short getShort() {
		return types.getShortVal();
	}

	@Override
	public long getLong() {
		return types.getLongVal();
	}

	@Override
	public String getString() {
		return types.getStringVal();
	}

	@Override
	public Date getDate() {
		return types.getDateVal();
	}

	@Override
	public int getInt() {
		return types.getIntVal();
	}

	@Override
	public byte getByte() {
		return types.getByteVal();
	}

	@Override
	public double getDouble() {
		return types.getDoubleVal();
	}

}
