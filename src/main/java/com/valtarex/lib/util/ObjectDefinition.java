/*
 * Immutable record of a registered object with an identifier, an integer type code and an integer
 * state code; only the state can change after construction.
 */
package com.valtarex.lib.util;

/*
ObjectDefinition.java
*/

public class ObjectDefinition
{
	public static final int TYPE_UNDEFINED = 0;
	/**
	 * Type and state codes from 1000 up fall outside the predefined constants.
	 */
	public static final int TYPE_CUSTOM_START = 1000;
	
	public static final int STATE_UNDEFINED = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_PENDING = 2;
	public static final int STATE_CUSTOM_START = 1000;
	
	private String identifier = null;
	private int type = TYPE_UNDEFINED;
	private int state = STATE_UNDEFINED;
	/**
	 * Held by reference; ObjectManager matches on this reference with ==.
	 */
	private Object object = null;
	
	public ObjectDefinition(
			String identifier,
			int type,
			int state,
			Object object)
	{
		this.identifier = identifier;
		this.type = type;
		this.state = state;
		this.object = object;
	}
	
	public String getIdentifier()
	{
		return identifier;
	}
	
	public int getType()
	{
		return type;
	}
	
	public int getState()
	{
		return state;
	}
	
	/**
	 * Holds this object's monitor while writing the state.
	 */
	public synchronized void setState(int state)
	{
		this.state = state;
	}
	
	public Object getObject()
	{
		return object;
	}
}
