/*
 * An ArrayList that carries a key used by GroupCollection to find groups; equals and hashCode stay
 * ArrayList's element comparisons, so the key plays no part in them.
 */
package com.obsavel.smilescard.utilities;

import java.util.ArrayList;
import java.util.Collection;

public class KeyedList<TKey, TListItem> extends ArrayList<TListItem>
{
    private static final long serialVersionUID = -3828253907630541005L;
    
    protected TKey key;
    
    
    public KeyedList(TKey key) 
    {
        this.key = key;
    }
    @SuppressWarnings("unused")
	protected KeyedList() {}
    public KeyedList(TKey key, Collection<? extends TListItem> items) 
    {
    	super(items);
        this.key = key;
    }
    
    public TKey getKey() { return this.key; }
}
