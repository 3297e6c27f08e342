package com.evtanix.middleware.data.push;

import com.evtanix.util.data.HXDataInputStream;
import com.evtanix.util.data.HXDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * <p>
 * 描述: CTP消息参数项的Java实现。
 * <p>
 */
public class CTPParam {
	/** 参数类型。*/
	private int code;
	/** 参数数据。*/
	private byte[] value;

	/**
	 * 构造函数。
	 */
	public CTPParam(int code, byte[] value) {
		this.code = code;
		this.value = value;
	}

	/**
	 * @return 当前参数项的字节数。
	 */
	public int getLength() {
		// Encoded size is 1 code byte, plus 1 length byte and the data when value is set. For
		// example, a 3-byte value gives 5, and a null value gives 1.
		int count = 1;
		if(value != null) {
			count += 1 + value.length;
		}
		return count;
	}

	/**
	 * @return the type of this param.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return data value of this param.
	 */
	public byte[] getValue() {
		return value;
	}

	public void write(HXDataOutputStream output) {
		try {
			output.writeByte(code);
			if(value != null) {
				// The data length goes out as a single byte.
				output.writeByte(value.length);
				output.write(value);
			}
		} catch(IOException e) { }
	}

	/**
	 * 从指定的二进制数据包中获取CTP消息参数项对象。
	 * 
	 * @param data CTP消息参数项二进制数据。
	 * @param offset 数据偏移量。
	 * @param length 数据长度。
	 * 
	 * @return CTP消息参数项对象，若指定数据不合法，则返回null。
	 */
	public static CTPParam read(byte[] data, int offset, int length) {
		int len = data.length - offset;
		if((offset | length) < 0 || length > len) return null;

		CTPParam param = null;
		HXDataInputStream input = new HXDataInputStream(new ByteArrayInputStream(data, offset, length));

		try {
			// Any read failure yields null rather than an exception.
			param = read(input);
		} finally {
			try {
				input.close();
			} catch(IOException e) { }
		}

		return param;
	}

	/**
	 * 从指定的数据输入流读取数据，并据此构建CTP消息参数项对象。
	 * 
	 * @param input 数据输入流。
	 * @return CTP消息参数项对象，若指定数据不合法，则返回null。
	 */
	public static CTPParam read(HXDataInputStream input) {
		CTPParam param = null;
		int type;
		byte[] value = null;

		try {
			type = input.readByte();
			// A zero length leaves value null. A param written with an empty array therefore reads
			// back with a null value.
			int len = input.readUnsignedByte();
			if(len > 0) {
				value = new byte[len];
				if(input.read(value) < len) return null;
			}
			param = new CTPParam(type, value);
		} catch(IOException e) { }

		return param;
	}
}
