/*
 * Pairs an integer hint code with an optional object; both are package-visible fields set by the
 * constructor.
 */
package com.valtarex.lib.util;

/*
ObserverHint.java
*/

public class ObserverHint
{
	int hint = 0;
	Object hintObject = null;

	public ObserverHint(int hint, Object hintObject)
	{
		this.hint = hint;
		this.hintObject = hintObject;
	}
	
	public int getHint()
	{
		return hint;
	}
	
	public Object getHintObject()
	{
		return hintObject;
	}
}
