package com.evtanix.common.io;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Input stream for the bundled configuration files, in java.io.DataInputStream's format.
 */
public class EQDataInputStream extends DataInputStream {

	public EQDataInputStream(InputStream in) {
		super(in);
	}
}
