/*
 * A named group holding a mutable, initially empty list of named items.
 */
package com.norbezo.chsu_abookn;

import java.util.ArrayList;
import java.util.List;

public class GroupEntity
{
	public String Name;
	public List<GroupItemEntity> GroupItemCollection = new ArrayList<GroupEntity.GroupItemEntity>();

	/**
	 * Non-static inner class, so creating an item requires an existing group instance.
	 */
	public class GroupItemEntity 
	{
		public String Name;
	}
	
	
}
