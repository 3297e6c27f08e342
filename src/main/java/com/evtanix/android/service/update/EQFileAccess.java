package com.evtanix.android.service.update;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The download's .tmp file, written from a start offset so that a download can be resumed.
 */
public class EQFileAccess
{
	private RandomAccessFile oSavedFile;

	public EQFileAccess(String sName, long nPos) throws IOException
	{
		oSavedFile = new RandomAccessFile(sName, "rw");
		oSavedFile.seek(nPos);
	}

	public int write(byte[] b, int nStart, int nLen) throws IOException
	{
		oSavedFile.write(b, nStart, nLen);
		return nLen;
	}

	public void close()
	{
		try
		{
			oSavedFile.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
