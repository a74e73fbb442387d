/*
 * Declares paired setters and getters for one value of each primitive kind, String and Date, plus
 * access to the whole Types holder that carries them.
 */
package com.evvalio.ufs.ws.types;

import java.util.Date;

public interface TypeService {

	Types getType();

	/**
	 * In TypeServiceImpl this replaces the static holder shared by every instance, so later
	 * getters read the new object's values.
	 */
	void setType(Types types);

	void setFloat(float number);

	void setBoolean(boolean bool);

	void setShort(short number);

	void setLong(long number);

	void setString(String str);

	void setDate(Date date);

	void setInt(int number);

	void setByte(byte number);

	void setDouble(double number);
	
	float getFloat();

	boolean getBoolean();

	short getShort();

	long getLong();

	String getString();

	Date getDate();

	int getInt();

	byte getByte();

	double getDouble();
}
