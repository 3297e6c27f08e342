/*
 * Requires a start position and a size for a block of data.
 */
package com.evtanix.android.weituo.component;

public abstract interface EQDataSizeCustomAble
{

    public abstract int getDataStartPos();

    public abstract int getDataSize();
}
