/*
 * Stores ints in an array whose first m_count slots are live. The array doubles when full, and a
 * removal shifts the later elements down without shrinking the array.
 */
package com.evtanix.util.data;

/**
 * A growable list of primitive ints, used like Vector&lt;Integer&gt;.
 */
public class IntVector
{
  private int[] m_values;

  private int m_count;

  public IntVector()
  {
    this(10);
  }

  public IntVector(int ncapacity)
  {
    // Raising a capacity below 1 to 1 keeps the doubling in addElement from producing a
    // zero-length array.
    m_values = new int[ncapacity < 1 ? 1 : ncapacity];
  }

  public void addElement(int value)
  {
    if (m_count == m_values.length)
    {
      int[] values = new int[m_count * 2];
      System.arraycopy(m_values, 0, values, 0, m_count);
      m_values = values;
    }
    // With capacity 2 holding two values, a third add copies them into an array of 4 and then
    // stores the value at index 2.
    m_values[m_count++] = value;
  }

  public int elementAt(int index)
  {
    if (index >= m_count)
    {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + m_count);
    }
    return m_values[index];
  }

  public void removeElementAt(int index)
  {
    if (index >= m_count)
    {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + m_count);
    }
    System.arraycopy(m_values, index + 1, m_values, index, m_count - index - 1);
    m_count--;
  }

  public void removeAllElements()
  {
    // Only the count is reset; the array keeps its capacity, and later adds overwrite the old
    // values.
    m_count = 0;
  }

  public int size()
  {
    return m_count;
  }

  public boolean isEmpty()
  {
    return m_count == 0;
  }

  /**
   * @return a copy of the size() elements
   */
  public int[] toArray()
  {
    int[] values = new int[m_count];
    System.arraycopy(m_values, 0, values, 0, m_count);
    return values;
  }
}
