/*
 * Registry of ObjectDefinition records kept in one Vector in registration order. registerObject
 * wraps its arguments and appends them, with duplicates allowed. unRegisterObject removes every
 * record holding the same object reference. The query methods copy records into new arrays while
 * holding the Vector's lock. The arrays are new, but they share the ObjectDefinition instances
 * with the registry.
 */
package com.valtarex.lib.util;

import java.util.Vector;

/*
ObjectManager.java
*/

public class ObjectManager
{
	private Vector objects = new Vector();
	
	public ObjectManager()
	{
	}
	
	public void registerObject(
			String identifier,
			int type,
			int state,
			Object object)
	{
		ObjectDefinition objectDefinition = new ObjectDefinition(
				identifier,
				type,
				state,
				object);
		
		// Vector methods synchronize on the Vector itself, so this append uses the same lock as
		// the synchronized blocks below.
		objects.addElement(objectDefinition);
	}
	
	public void unRegisterObject(Object object)
    {
		synchronized(objects)
		{
			// The lock is held for the whole loop so the size and indexes cannot change under it
			// from other threads using the same lock.
			for (int i = 0; i < objects.size(); i++)
			{
				// Compares by identity, so an equal but distinct object is not removed.
				if (((ObjectDefinition)objects.elementAt(i)).getObject() == object)
				{
					objects.removeElementAt(i);
					// the next element has moved to index i
					i--;
				}
			}
		}
	}
	
	public ObjectDefinition[] getRegisteredObjects()
	{
		ObjectDefinition[] objectsArray = null;
		synchronized(objects)
		{
			objectsArray = new ObjectDefinition[objects.size()];
			// The size and the copy happen under one lock, so the array length always fits the
			// elements copied.
			objects.copyInto(objectsArray);
		}
		return objectsArray;
	}
	
	public ObjectDefinition[] findObjectsByIdAndType(
			String identifier,
			int type)
	{
		Vector foundObjects = new Vector();
    	
		synchronized(objects)
    	{
			for (int i = 0; i < objects.size(); i++)
			{
				ObjectDefinition objectDefinition = (ObjectDefinition)objects.elementAt(i);
				// The type must match exactly. A null identifier matches only records whose
				// identifier is null.
				if (objectDefinition.getType() == type)
				{
					if (identifier == null)
					{
						if (objectDefinition.getIdentifier() == null)
						{
							foundObjects.addElement(objectDefinition);
						}
					}
					else
					{
						// Case-sensitive equals; records with a null identifier never match a
						// non-null argument.
						if ((objectDefinition.getIdentifier() != null) && objectDefinition.getIdentifier().equals(identifier))
						{
							foundObjects.addElement(objectDefinition);
						}
					}
				}
			}
    	}
    
		// copy result to array
		ObjectDefinition[] objectsArray = new ObjectDefinition[foundObjects.size()];
		// Returns an empty array, not null, when nothing matches.
		foundObjects.copyInto(objectsArray);
    	
		return objectsArray;
	}
}
