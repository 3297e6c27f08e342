package com.evtanix.middleware.data.push;

import com.evtanix.util.data.HXDataInputStream;
import com.evtanix.util.data.HXDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * 描述: CTP消息的Java实现。
 * <p>
 */
public class CTPMessage {
	/**
	 * 空消息的字节数。
	 */
	public static final int SIZE = 4;
	/** 消息的版本号。*/
	private int version = 0x10;
	/** 消息的总长度。*/
	private int length = SIZE;
	/** 消息所封装的功能号。*/
	private int command;
	/** 参数列表。*/
	private Vector<CTPParam> paramList;

	/**
	 * 将当前CTP消息的二进制数据输出至指定的目标输出流。
	 * 
	 * @param output 指定的数据输出流。
	 */
	public void write(HXDataOutputStream output) {
		try {
			// Wire layout: 2-byte total length, 1-byte version, 1-byte command, then each param.
			// These four header bytes are SIZE.
			output.writeShort(length);
			output.writeByte(version);
			output.writeByte(command);
			for (int i = 0, cnt = getParamCount(); i < cnt; ++i) {
				CTPParam p = (CTPParam)paramList.elementAt(i);
				p.write(output);
			}
		} catch(IOException e) { }
	}

	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @param length the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return the command
	 */
	public int getCommand() {
		return command;
	}

	/**
	 * @param command the command to set
	 */
	public void setCommand(int command) {
		this.command = command;
	}

	/**
	 * @return the param count
	 */
	public int getParamCount() {
		return paramList != null ? paramList.size() : 0;
	}

	/**
	 * @return the param
	 */
	public CTPParam getParamAt(int index) {
		return index >= 0 && index < getParamCount() ? (CTPParam)paramList.elementAt(index) : null;
	}

	/**
	 * @param type the code of the param to add
	 * @param data the value of the param to add
	 */
	public void addParam(int type, byte[] data) {
		if(paramList == null) {
			paramList = new Vector<CTPParam>();
		}
		CTPParam param = new CTPParam(type, data);
		// length tracks the whole encoded size. An empty message is 4; adding a param with a
		// 3-byte value adds 1+1+3, giving 9. setLength replaces this running total.
		length += param.getLength();
		paramList.add(param);
	}
	/**
	 * 从当前的二进制数据包构建CTP消息对象。
	 * 
	 * @param data CTP消息二进制数据。
	 * @param offset 数据偏移量。
	 * @param length 数据长度。
	 * 
	 * @return CTP消息对象，若指定数据不合法，则返回null。
	 */
	public static CTPMessage read(byte[] data, int offset, int length) {
		int len = data.length - offset;
		// The OR is negative if either offset or length is negative. The range must fit in data,
		// and at least SIZE bytes must remain after offset.
		if((offset | length) < 0 || length > len || len < SIZE) return null;

		CTPMessage msg = null;
		HXDataInputStream input = new HXDataInputStream(new ByteArrayInputStream(data, offset, length));

		try {
			msg = new CTPMessage();
			// The length field comes from the data and is not compared with the length argument.
			msg.length = input.readUnsignedShort();
			msg.version = input.readByte();
			msg.command = input.readByte();

			Vector<CTPParam> paramList = new Vector<CTPParam>();
			// Params are read until the given range is used up. A param that fails to read is
			// dropped.
			while(input.available() > 0) {
				CTPParam param = CTPParam.read(input);
				if(param != null) paramList.add(param);
			}
			// A message without params stores null, and getParamCount then reports 0.
			if(paramList.isEmpty()) paramList = null;
			msg.paramList = paramList;
		} catch(IOException e) {
			msg = null;
		} finally {
			try {
				input.close();
			} catch(IOException e) { }
		}

		return msg;
	}
	
	
	/**
	 * 构建心跳包CTP消息的二进制数据。
	 * 
	 */
	public static byte[] generateEmptyMessage(int command, int version) {
		// The result is exactly the 4 header bytes, with length 4.
		CTPMessage msgHeart = new CTPMessage();
		msgHeart.setCommand(command);
		msgHeart.setVersion(version);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		HXDataOutputStream output = new HXDataOutputStream(baos);
		msgHeart.write(output);
		byte[] heartMsg = baos.toByteArray();
		try {
			output.close();
		} catch (IOException e) { }
		return heartMsg;
	}
	
	public static byte[] generateReceivePushMsg(int command, int version,List<CTPParam> ctpList) {
		CTPMessage msgheart = new CTPMessage();
		
		msgheart.setCommand(command);
		msgheart.setVersion(version);
		
		// Params go through addParam so each adds to length before writing. ctpList must not be
		// null.
		for(int i = 0;i <ctpList.size();i++){
			int type = ctpList.get(i).getCode();
			byte[] data = ctpList.get(i).getValue();
			msgheart.addParam(type,data);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		HXDataOutputStream output = new HXDataOutputStream(baos);
		msgheart.write(output);
		byte[] heartMsg = baos.toByteArray();
		try {
			output.close();
		} catch (IOException e) { }
		return heartMsg;
	}
}
