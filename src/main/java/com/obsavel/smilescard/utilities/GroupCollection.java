/*
 * Sorts items into KeyedList groups, one group per distinct key that the subclass's groupBy
 * returns, and keeps a running count of items across all groups. addEntity asks groupBy for the
 * key, finds the group by a linear, null-safe key search, creates and appends it on first use,
 * then adds the item. The overridden add, remove and clear keep that count in step when whole
 * groups change. Groups stay in the order their keys first appeared: keys "A", "B", "A" give two
 * groups, [first, third] and [second], with size() 2 and sizeEntity() 3.
 */
package com.obsavel.smilescard.utilities;

import java.util.ArrayList;
import java.util.Collection;

public abstract class GroupCollection<TKey, TListItem> extends ArrayList<KeyedList<TKey, TListItem>>
{
	private static final long serialVersionUID = 1820176327355852982L;
	
	/**
	 * Counts items in all groups, while size() counts groups.
	 */
	private int sizeEntity = 0;
	
	public GroupCollection() {}
	/**
	 * groupBy runs here before a subclass's constructor body, so a subclass whose groupBy reads
	 * its own fields must add items after construction, as the subclasses shown do.
	 */
	public GroupCollection(Collection<? extends TListItem> items)
	{
		addEntities(items);
	}
	
	public void addEntities(Collection<? extends TListItem> items)
	{
		for(TListItem item : items)
			addEntity(item);
	}
	
	public boolean addEntity(TListItem entity)
	{
		boolean isAdded = false;
		
		TKey key = groupBy(entity);
		KeyedList<TKey, TListItem> items = getUniqueGroup(key);
		if(items.add(entity))
		{
			sizeEntity++;
			isAdded = true;
		}
		
		return isAdded;
	}
	
	@Override
	public boolean add(KeyedList<TKey, TListItem> object) 
	{
		boolean isAdded = false;
		
		if(super.add(object))
		{
			// A null group may be stored and adds nothing to the count.
			if(object != null)
				sizeEntity += object.size();
			
			isAdded = true;
		}
		
		return isAdded;
	}
	
	@Override
	public boolean remove(Object object) 
	{
		boolean isRemoved = false;
		
		if(super.remove(object))
		{
			if(object != null)
			{
				@SuppressWarnings("unchecked")
				KeyedList<TKey, TListItem> removeObj = (KeyedList<TKey, TListItem>)object;
				sizeEntity -= removeObj.size();
			}
			
			isRemoved = true;
		}
		
		return isRemoved;
	}
	
	@Override
	public void clear() 
	{
		super.clear();
		sizeEntity = 0;
	}
		
	public boolean removeEntity(TListItem entity)
	{
		boolean isRemoved = false;
		
		for(KeyedList<TKey, TListItem> itemsChild : this)
		{
			// Only the first group holding the item loses one occurrence; a group left empty is
			// dropped, and the immediate break is needed because that removal changes this list
			// during its own iteration.
			if(itemsChild.contains(entity) && itemsChild.remove(entity))
			{
				sizeEntity--;
				if(itemsChild.size() == 0)
					remove(itemsChild);
				
				isRemoved = true;
				
				break;
			}
		}
		
		return isRemoved;
	}
	
	public boolean containsEntity(TListItem entity)
	{
		boolean isContained = false;
		
		for(KeyedList<TKey, TListItem> itemsChild : this)
		{
			if(itemsChild.contains(entity))
			{
				isContained = true;
				break;
			}
		}
		
		return isContained;
	}
	
	public ArrayList<TListItem> toList()
	{
		ArrayList<TListItem> result = new ArrayList<TListItem>();
		
		for(KeyedList<TKey, TListItem> itemsChild : this)
			for(TListItem value : itemsChild)
				result.add(value);
		
		return result;
	}
	
	/**
	 * Each item goes through toListConvertItem, an unchecked cast unless a subclass overrides it
	 * to map items.
	 */
	public <TResult> ArrayList<TResult> toListConvert()
	{
		ArrayList<TResult> result = new ArrayList<TResult>();
		
		for(KeyedList<TKey, TListItem> itemsChild : this)
			for(TListItem value : itemsChild)
				result.add(this.<TResult>toListConvertItem(value));
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
	protected <TResult> TResult toListConvertItem(TListItem value)
	{
		return (TResult)value;
	}
	
	protected abstract TKey groupBy(TListItem item);	
	
	
	private KeyedList<TKey, TListItem> getUniqueGroup(TKey key)
	{
		KeyedList<TKey, TListItem> group = getKeyedListByKey(key);
				
		if(group == null)
		{
			group = new KeyedList<TKey, TListItem>(key);
			// super.add bypasses the counting add; the new group is empty, and addEntity counts
			// the item itself.
			super.add(group);
		}
		
		return group;
	}
	
	private KeyedList<TKey, TListItem> getKeyedListByKey(TKey key)
	{
		KeyedList<TKey, TListItem> result = null;
		
		for(KeyedList<TKey, TListItem> keyedList : this)
		{
			if(equalsObject(keyedList.getKey(), key))
			{
				result = keyedList;
				break;
			}
		}
		
		return result;
	}
	
	public void foreachValues(Foreach<TListItem> inLoop)
	{
		// a break requested by the callback stops iteration over all groups
		outer:
		for(KeyedList<TKey, TListItem> itemsChild : this)
		{
			for(TListItem value : itemsChild)
			{
				// The break flag is checked after each call, so the item that requests the break
				// is still processed.
				inLoop.inLoop(value);
				
				if(inLoop.isBreak())
					break outer;
			}
		}
	}
	
	/**
	 * Stays accurate only while items change through this class; adding to a KeyedList directly
	 * bypasses it.
	 */
	public int sizeEntity() { return sizeEntity; }
	
	private boolean equalsObject(Object aObj, Object bObj)
	{
		return aObj == null ? bObj == null : aObj.equals(bObj); 
	}
}
