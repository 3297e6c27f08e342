package com.evtanix.util.data;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class implements a hashtable, which maps non-negative integer keys
 * to non-null values.
 *
 * @see     java.lang.Object#equals
 * @see     java.lang.Object#hashCode
 * @see     java.util.Hashtable#put
 */
public class IntHashtable {
    /**
     * Buckets hold singly linked chains. A key is its own hash, so its bucket is key %
     * table.length; key 25 in 11 buckets goes to bucket 3.
     */
    private transient HashtableEntry table[];
    private transient int count;
    private int threshold;
    private int loadFactor;
    
    private static final int KEYS = 0;
    private static final int VALUES = 1;
    
    /**
     * Constructs a new, empty integer hashtable with the specified capacity and 
     * the specified load factor.
     *
     * @param      initialCapacity   the initial number of buckets
     * @param      loadFactor        the load factor of the hashtable from 0 to 100, 
     *                               e.g 75 thresholds and expands if 75% full.
     * @exception  IllegalArgumentException  if the initial capacity or load factor is less
     *               than zero.
     */
    public IntHashtable(int initialCapacity, int loadFactor) {
        if ((initialCapacity < 0) || (loadFactor < 0)) {
            throw new IllegalArgumentException();
        }

        // A zero-length table would make the modulo in every lookup divide by zero.
        if (initialCapacity==0)
        	initialCapacity = 1;
            
       	this.loadFactor = loadFactor;
        table = new HashtableEntry[initialCapacity];
        // The load factor is an integer percent: 11 buckets at 75 give threshold 8, and 1 bucket
        // at 75 gives 0, so the first put grows the table.
        threshold = this.loadFactor*initialCapacity/100;
    }

    /**
     * Constructs a new, empty integer hashtable with the specified initial 
     * capacity and default 75% load factor.
     *
     * @param     initialCapacity   the initial number of buckets.
     */
    public IntHashtable(int initialCapacity) {
        this(initialCapacity, 75);
    }

    /**
     * Constructs a new, empty integer hashtable default initial capacity
     * and default 75% load factor. The default capacity is 11.
     *
     */
    public IntHashtable() {
        this(11);
    }

    /**
     * Returns the number of keys in this integer hashtable.
     *
     * @return  the number of keys in this integer hashtable.
     */
    public int size() {
        return count;
    }

    /**
     * Tests if this integer hashtable maps no keys to values.
     *
     * @return  <code>true</code> if this integer hashtable maps no keys to values;
     *          <code>false</code> otherwise.
     */
    public boolean isEmpty() {
        return count == 0;
    }

	/**
	 * Returns all the keys of this int hashtable
	 * @return array of all the mapped keys, or <code>null</code> if empty
	 */
	public synchronized int[] keys() {
		// An empty table gives null rather than an empty array, so callers such as putAll check
		// isEmpty first.
		if (size() <= 0) {
			return null;
		}
		int[] keys = new int[size()];
		Enumeration<Object> keyEnum = getEnumeration(KEYS);
		
		for (int i = 0; keyEnum.hasMoreElements() && i < size(); i++) {
			// The key enumerator yields keys as decimal strings, so they are parsed back. Order
			// follows the buckets from the last index down, not key order.
			keys[i] = Integer.parseInt((String)keyEnum.nextElement());
		}
		
		return keys;
	}
	
	/**
	 * Returns the values of this int hashtable in an enumerator.
	 * @return enumerator over the mapped values
	 */
	public synchronized Enumeration<Object> elements() {
		// The lock covers only creating the enumerator. The enumerator keeps the bucket array that
		// was current at this call.
		return getEnumeration(VALUES);
	}
	
    /**
     * Tests if some key maps into the specified value in this integer hashtable.
     * This operation is more expensive than the <code>containsKey</code> method.
     *
     * @param      value   a value to search for.
     * @return     <code>true</code> if some key maps to the 
     *             <code>value</code> argument in this integer hashtable; 
     *             <code>false</code> otherwise.
     * @exception  NullPointerException  if the value is <code>null</code>.
     * @see        IntHashtable#containsKey(int)
     */
    public synchronized boolean contains(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }

        HashtableEntry tab[] = table;
        int i = tab.length ;
        while (i-- > 0) {
            for (HashtableEntry e = tab[i] ; e != null ; e = e.next) {
                // Values are matched with equals across every bucket, so the cost grows with
                // capacity plus size.
                if (e.value.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests if the specified key is in the integer hashtable.
     *
     * @param   key   possible key.
     * @return  <code>true</code> if the key is in this integer hashtable; 
     *		<code>false</code> otherwise.
     * @exception  NullPointerException  if the key is negative.
     * @see     IntHashtable#contains(java.lang.Object)
     */
    public synchronized boolean containsKey(int key) {
        // Negative keys are rejected with NullPointerException, as in get, put and remove. For
        // non-negative keys the 0x7FFFFFFF mask never changes the index.
        if (key < 0) {
            throw new NullPointerException();
        }
        HashtableEntry tab[] = table;
        int hash = (int)key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
                
        for (HashtableEntry e = tab[index] ; e != null ; e = e.next) {
            // hash always equals key here, so both comparisons test the same value.
            if ((e.hash == hash) && (e.key == key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the value to which the specified key is mapped in this integer hashtable.
     *
     * @param   key   a key in the integer hashtable.
     * @return  the value to which the key is mapped in this integer hashtable;
     *          <code>null</code> if the key is not mapped to any value in 
     *          this integer hashtable.
     * @exception  NullPointerException  if the key is negative.
     * @see     IntHashtable#put(int, java.lang.Object)
     */
    public synchronized Object get(int key) {
        if (key < 0) {
            throw new NullPointerException();
        }
        HashtableEntry tab[] = table;
        int hash = (int)key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
                
        for (HashtableEntry e = tab[index] ; e != null ; e = e.next) {
            if ((e.hash == hash) && (e.key == key)) {
                return e.value;
            }
        }
        return null;
    }

    /** 
     * Rehashes the contents of the integer hashtable into a hashtable with a
     * larger capacity.  This method is called automatically when the 
     * number of keys in the hashtable exceeds this integer hashtable's capacity 
     * and load factor. 
     */
    protected void rehash() {
        int oldCapacity = table.length;
        HashtableEntry[] oldTable = table;

        // Capacity grows to 2n+1: 11 becomes 23 with threshold 17, then 47 with threshold 35.
        int newCapacity = oldCapacity * 2 + 1;
        HashtableEntry[] newTable = new HashtableEntry[newCapacity];

        threshold = loadFactor*newCapacity/100;
        table = newTable;

        for (int i = oldCapacity ; i-- > 0 ;) {
            for (HashtableEntry old = oldTable[i] ; old != null ; ) {
                HashtableEntry e = old;
                old = old.next;

                // Entries move to the head of their new chain, so order within a bucket reverses.
                // Callers in this class reach this only from put, which holds the lock.
                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    /**
     * Maps the specified <code>key</code> to the specified 
     * <code>value</code> in this integer hashtable. The key must not
     * be negative and the value cannot be <code>null</code>. <p>
     *
     * The value can be retrieved by calling the <code>get</code> method 
     * with a key that is equal to the original key.
     *
     * @param      key     the hashtable key.
     * @param      value   the value.
     * @return     the previous value of the specified key in this hashtable,
     *             or <code>null</code> if it did not have one.
     * @exception  NullPointerException  if the key is negative or the value is
     *               <code>null</code>.
     * @see     java.lang.Object#equals(java.lang.Object)
     * @see     IntHashtable#get(int)
     */
    public synchronized Object put(int key, Object  value) {
        // make sure the value is not null and the key is not negative
        if ((value == null)||(key < 0)) {
            throw new NullPointerException();
        }
        
        // makes sure the key is not already in the hashtable.
        HashtableEntry tab[] = table;
        int hash = (int)key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        
        for (HashtableEntry e = tab[index] ; e != null ; e = e.next) {
            // Replacing a value keeps count unchanged and never triggers growth.
            if ((e.hash == hash) && (e.key == key)) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }

        // Checked before inserting, so with 11 buckets the 9th new key triggers growth (count 8 >=
        // threshold 8).
        if (count >= threshold && loadFactor > 0) {
            // Rehash the table if the threshold is exceeded; a zero load factor never grows
            rehash();
            
            // The index was computed for the old table, so the insert is redone against the new
            // one.
            return put(key, value);
        }                       

        // Creates the new entry.
        HashtableEntry e = new HashtableEntry(hash, key, value, tab[index]);
        tab[index] = e;
        ++count;
        return null;
    }

    /**
     * Copies all of the mappings from the specified IntHashtable to 
     * this IntHashtable.
     * 
     * @param t an IntHashtable object with objects you wish to put into
     *          this IntHashtable; nothing happens if it is null or empty
     */
    public void putAll(IntHashtable t) {
        if (t == null || t.isEmpty()) {
            return;	// no error to put nothing
        }
		
        // keys() returns a new array, so the source keys are fixed before any put. Keys already
        // present here are overwritten, and each put takes the lock separately.
        int[] keys = t.keys();

        for (int i=0; i<keys.length; i++) {
            this.put(keys[i], t.get(keys[i]));
        }        
    }

    /**
     * Removes the key (and its corresponding value) from this 
     * integer hashtable. This method does nothing if the key is not in the hashtable.
     *
     * @param   key   the key that needs to be removed.
     * @return  the value to which the key had been mapped in this integer hashtable,
     *          or <code>null</code> if the key did not have a mapping.
     * @exception  NullPointerException  if the key is negative.
     */
    public synchronized Object remove(int key) {
        if (key < 0) {
            throw new NullPointerException();
        }
        HashtableEntry tab[] = table;
        int hash = (int)key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        HashtableEntry e = tab[index];
   
        for (HashtableEntry prev = null ; e != null ; prev = e, e = e.next) {
            if ((e.hash == hash) && (e.key == key)) {
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[index] = e.next;
                }
                // Capacity never shrinks on removal.
                count--;
                return e.value;
            }
        }
        return null;
   }

    /**
     * Clears this integer hashtable so that it contains no keys.
     */
    public synchronized void clear() {
        HashtableEntry tab[] = table;
        // Buckets are emptied, but capacity and threshold stay as they were.
        for (int index = tab.length; --index >= 0; ) {
            tab[index] = null;
        }
        count = 0;
    }

    /** 
     * Returns a String representation of this IntHashtable, 
     * useful for printing an IntHashtable to a log or an output stream
     */
    public synchronized String toString() {
        int i = 0;
        int keysMax = size()-1;
        StringBuffer buf = new StringBuffer();
        
        // Both enumerations walk the same buckets in the same order, so the i-th key pairs with
        // the i-th value; an empty table gives "{}".
        Enumeration<Object> keys = getEnumeration(KEYS);
        Enumeration<Object> values = getEnumeration(VALUES);
    
        buf.append("{");
    
        for (; i <= keysMax; i++) {
            String currKey = keys.nextElement().toString();
            String currVal = values.nextElement().toString();
            buf.append(currKey + "=" + currVal);
            if (i < keysMax) {
                buf.append(", ");
            }
        }
        
        buf.append("}");
        
        return buf.toString();
    }
    
    /** 
     * Returns an enumeration of the specified type. Will return either 
     * an enumeration of keys or values depending on the type specified.
     * 
     * @see java.util.Enumeration
     */
    private Enumeration<Object> getEnumeration(int type) {
        Enumeration<Object> e = null;
        if (type == KEYS) {
            e = new HashtableEnumerator(table, true);
        } else if (type == VALUES) {
            e = new HashtableEnumerator(table, false);
        }
        
        // Any other type yields null.
        return e;
    }

    /**
     * HashtableEntry is a inner class to IntHashtable that contains
     * the keys and values of the IntHashtable.
     */
    private static class HashtableEntry {
        int hash;
        int key;
        Object value;
        HashtableEntry next;

        protected HashtableEntry(int hash, int key, Object value, 
                                 HashtableEntry next) {
            this.hash = hash;
            this.key = key;
            this.value = value;
            this.next = next;
        }

        /**
         * Copies the chain from this entry onward. The new entries refer to the same value
         * objects.
         */
        protected Object clone() {
            return new HashtableEntry(hash, key, value, 
                                      (next==null ? null : (HashtableEntry)next.clone()));
        }

        public int getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }


        /**
         * Entries compare by key and value. hash is left out because it equals key.
         */
        public boolean equals(Object o) {
            if (!(o instanceof HashtableEntry)) 
                return false;
            HashtableEntry e = (HashtableEntry)o;
            return  (key == e.getKey()) &&
                (value == null ? e.getValue() == null :  
                 value.equals(e.getValue()));
        }

        public int hashCode() {
            return hash ^ (value==null ? 0 : value.hashCode());
        }

        public String toString() {
            return key+"="+value.toString();
        }
    }

    /**
     * HashtableEnumerator is a inner class to IntHashtable that 
     * implements the Enumeration interface. An enumeration of the keys or values 
     * of the IntHashtable can be created and returned.
     * 
     * @see java.util.Enumeration
     */
    class HashtableEnumerator implements Enumeration<Object> {
        /**
         * When true, keys are returned as decimal strings; when false, values are returned.
         */
        boolean keys;
        int index;
        HashtableEntry table[];
        HashtableEntry entry;

        HashtableEnumerator(HashtableEntry table[], boolean keys) {
            this.table = table;
            // Walks buckets from the last index down to 0.
            this.index = table.length;
            this.keys = keys;
        }

        public boolean hasMoreElements() {
            // hasMoreElements leaves the next bucket head in entry, so nextElement resumes from it
            // instead of skipping it.
            if (entry != null) {
                return true;
            }
            while (index-- > 0) {
                if ((entry = table[index]) != null) {
                    return true;
                }
            }
            return false;
        }

        public Object nextElement() {
            if (entry == null) {
                while ((index-- > 0) && ((entry = table[index]) == null));
            }
            if (entry != null) {
                HashtableEntry e = entry;
                entry = e.next;
                return keys ? ""+e.key : e.value;
            }
            // Reached once every bucket is exhausted.
            throw new NoSuchElementException("HashtableEnumerator");
        }
    }
}
