package com.evtanix.util.data;

/**
 * This class represents a list of data objects
 */
public class List
{
  /* The list consists of growable value array, container's data is stored in 
   * it. For example:
   *                 m_values               
   *           Index |  0   1   2   3   4   5     ....  m_values.length-1  
   *           Value |  .   .   .   .   .   .   ?   ?   ?   ?   ?
   *           
   * The valid values are from m_values[0] to m_values[m_count-1].
   * m_values.length is an instance variable of array. Let c = m_values.length,
   * then c is not the count of valid values in container.
   * The m_count is used to store the count of valid values. Count of valid
   * values may be from 0 to m_values.length.
   * The c - m_count is the count of unused values.
   * So if the m_values.length <= m_count, we must grow up the m_values immediately.
   * 
   * When removing components from list, the removed values should be removed
   * immediately (set to null), so the removed objects can be freed by GC immediately.
   */

  /** The minimum capacity of the list */
  private final static int MINIMUM_CAPACITY=3;
  /** The growth factor of the list */
  private final static int GROWTH_FACTOR=2;  

  /**
   * Only slots 0 to m_count-1 hold elements. The constructors never make the array shorter than
   * MINIMUM_CAPACITY, so doubling a full array always gives more room.
   */
  protected Object[] m_values;

  /** The number of elements in the list */
  protected int m_count;


  /**
   * Construct List with default capacity
   */
  public List()
  {
    this(MINIMUM_CAPACITY);
  }

  /**
   * Construct List with specified capacity
   * @param ncapacity The capacity
   */
  public List(int ncapacity)
  {
    // Zero or negative capacities are raised to 3. An empty list therefore grows 3 -> 6 -> 12
    // instead of doubling 0 forever.
    m_values = new Object[ncapacity < MINIMUM_CAPACITY ? MINIMUM_CAPACITY : ncapacity];
    m_count = 0;
  }

  /**
   * Construct List with a List
   * @param list The List
   */
  public List(List list)
  {
    // The copy is sized to the source's element count, and an empty source still gets 3 slots.
    this(list == null ? MINIMUM_CAPACITY : list.size());
    if(list != null)
      putAll(list);
  }

  /** Make list empty */
  public void clear()
  {
    // Release all
    for(int i = m_count-1; i >= 0; i--)
      m_values[i] = null;

    m_count = 0;
  }

  /** The count of components in list */
  public int size()
  {
    return m_count;
  }

  /** Test if the container is empty */
  public boolean isEmpty()
  {
    return m_count == 0;
  }

  /**
   * String representation of the list
   * @return The string representation
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer("{");
    for(int i = 0; i < m_count; i++)
    {
      if(i != 0)
        buf.append(", ");

      buf.append("value " + i + " = ");
      Object o = m_values[i];
      if(o instanceof String)
      {
        buf.append('"');
        buf.append((String)o);
        buf.append('"');
      }
      else
        buf.append(String.valueOf(o));
    }

    buf.append('}');
    return buf.toString();
  }

  /**
   * Get index element of the list
   * @param i The index of the list
   * @return The element
   */
  public Object getAt(int i)
  {
    // This does not check i against m_count. Indices from m_count up to the array length read
    // unused slots, and anything past the array throws ArrayIndexOutOfBoundsException.
    return m_values[i];
  }

  /**
   * Put the value at the specified position
   * @param i The index of the value
   * @param value The value
   * @return The overwritten value if any, or null
   */
  public Object putAt(int i, Object value)
  {
    // m_count is left unchanged, so a value written at or beyond m_count is not counted by size().
    Object o = m_values[i];
    m_values[i] = value;
    return o;
  }

  /**
   * Remove component at the specified index
   * @param i
   * @return The removed element, or null if the i is invalid
   */
  public Object removeAt(int i)
  {
    Object o;
    // An invalid index returns null, the same as a stored null, so callers cannot tell them apart.
    if(i >= 0 && i <= m_count-1)
    {
      o = m_values[i];
      // This is the number of elements after i. For example, m_count 5 and i 1 shifts 3 elements
      // left by one.
      int diff = m_count - i - 1;
      if(diff > 0)
        System.arraycopy(m_values, i+1, m_values, i, diff);

      // Release
      m_values[--m_count] = null;
    }
    else
      o = null;

    return o;
  }

  /**
   * Get the value of the list
   * @param index The index in the List
   * @return The value of the list, or null if invalid
   */
  public Object get(int index)
  {
    // Out of range gives null rather than an exception. The typed getters below therefore report a
    // bad index as ClassCastException.
    return (index > -1 && index < m_count) ? m_values[index] : null;
  }

  /**
   * Set the value of the list
   * @param index The position in the List
   * @param val The value to put
   */
  public void set(int index, Object val)
  {
    // Out-of-range writes are silently ignored, so unlike putAt this can never touch unused slots.
    if((index > -1 && index < m_count))
      m_values[index] = val;
  }

  /**
   * The index of the object in the array
   * @param object The object
   * @return The index in the array, or -1 if not exists
   */
  public int indexOf(Object object)
  {
    int i;
    // A null target is matched by identity, since equals cannot be called on null.
    if(object != null)
    {
      for(i = 0; i < m_count; i++)
      {
        if(object.equals(m_values[i]))
          return i;
      }
    }
    else
    {
      for(i = 0; i < m_count; i++)
      {
        if(m_values[i] == null)
          return i;
      }
    }

    return -1;
  }


  /**
   * Only the first match is removed, so later duplicates stay.
   */
  public boolean remove(Object object)
  {
    int index = indexOf(object);
    if(index >= 0)
    {
      removeAt(index);
      return true;
    }

    return false;
  }

  /**
   * Get the boolean value of the list's index position
   * @param index
   * @return The boolean value
   * @exception ClassCastException The value cannot convert to boolean
   */
  public boolean getBoolean(int index)
  {
    Object o = get(index);
    if(o instanceof Boolean)
      return (Boolean)o;
    else
      throw new ClassCastException("The index's value is not Boolean");
  }

  /**
   * Get the int value of the list's index position
   * @param index
   * @return The int value
   * @exception ClassCastException The value cannot convert to int
   */
  public int getInt(int index)
  {
    // Integer, Short and Byte are widened. A Long is rejected even when its value fits in an int.
    Object o = get(index);
    if(o instanceof Integer)
      return (Integer)o;
    else if(o instanceof Short)
      return (Short)o;
    else if(o instanceof Byte)
      return (Byte)o;
    else
      throw new ClassCastException("The index's value is not Int");
  }

  /**
   * Get the short value of the list's index position
   * @param index
   * @return The short value
   * @exception ClassCastException The value cannot convert to short
   */
  public short getShort(int index)
  {
    Object o = get(index);
    if(o instanceof Short)
      return (Short)o;
    else if(o instanceof Byte)
      return (byte)(Byte)o;
    else
      throw new ClassCastException("The index's value is not Short");
  }

  /**
   * As getInt, but returns long
   * @param index
   * @return The Long value
   * @exception ClassCastException The value cannot convert to long
   */
  public long getLong(int index)
  {
    Object o = get(index);
    if(o instanceof Long)
      return (Long)o;
    else if(o instanceof Integer)
      return (Integer)o;
    else if(o instanceof Short)
      return (Short)o;
    else if(o instanceof Byte)
      return (Byte)o;
    else
      throw new ClassCastException("The index's value is not Long");
  }

  /**
   * Get the byte value of the list's index position
   * @param index
   * @return The Byte value
   * @exception ClassCastException The value cannot convert to byte
   */
  public byte getByte(int index)
  {
    Object o = get(index);
    if(o instanceof Byte)
      return (Byte)o;
    else
      throw new ClassCastException("The index's value is not Byte");
  }

  /**
   * Get the String value of the list's index position
   * @param index
   * @return The String value
   * @exception ClassCastException The value cannot convert to String
   */
  public String getString(int index)
  {
    Object o = get(index);
    if(o instanceof String)
      return (String)o;
    else
      throw new ClassCastException("The index's value is not String");
  }

  /**
   * Add Object to list
   * @param val The OBject
   */

  public void add(Object val)
  {
    // The array doubles when full, so its length goes 3 -> 6 -> 12 and adds are amortised constant
    // time.
    if(m_count == m_values.length)
    {
      // Grow
      int newSize = m_count * GROWTH_FACTOR;
      Object origArray[] = m_values;
      m_values = new Object[newSize];
      System.arraycopy(origArray, 0, m_values, 0, m_count);
    }

    m_values[m_count] = val;
    m_count++;
  }

  /**
   * Insert an item at a certain position. The List grows
   * if it is full.
   * @param val The item
   * @param index The insertion position index
   */
  public void insert(Object val, int index)
  {
    // index == m_count appends at the end. Any other out-of-range index is silently ignored.
    if(index < 0 || index > m_count)
      return;

    // When full, the elements are copied around the gap in one pass rather than grown first and
    // then shifted.
    if(m_count == m_values.length)
    {
      // Grow
      int newSize = m_count * GROWTH_FACTOR;
      Object origArray[] = m_values;
      m_values = new Object[newSize];

      // Copy first chunk
      System.arraycopy(origArray, 0, m_values, 0, index);

      // insert
      m_values[index] = val;

      // Copy second chunk
      System.arraycopy(origArray, index, m_values, index + 1, 
                       m_count - index);
      m_count++;
    }
    else
    {
      // arraycopy handles overlapping ranges, so shifting right in place is correct. When index ==
      // m_count it copies 0 elements.
      System.arraycopy(m_values, index, m_values, index + 1, 
                       m_count - index);
      m_values[index] = val;
      m_count++;
    }
  }

  /**
   * Put all value of the list to this
   * @param l The list to put
   */
  public void putAll(List l)
  {
    int n = l.m_count;
    for(int i = 0; i < n; i++)
      add(l.getAt(i));
  }

  /**
   * Whether there is a value in the container.
   * Return as soon as a match is found.
   * @param val the object to find
   * @return true if the value is found
   */
  public boolean containsValue(Object val)
  {
    // Matching follows indexOf: nulls by identity, everything else by val.equals.
    for(int i = m_count-1; i >= 0; i--)
    {
      Object tmp = m_values[i];
      if((val == tmp) || ((val != null) && val.equals(tmp)))
        return true;
    }
    return false;
  }
}
