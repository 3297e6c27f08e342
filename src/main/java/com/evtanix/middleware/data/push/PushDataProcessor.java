/*
 * Decodes a raw CTP packet into a StuffPushStruct holding its command and version. For command
 * 0x029, every code-7 parameter that parses as a SAN message is collected into sanList. Otherwise
 * sanList stays null and getSanCount reports 0. Returns null when the CTP packet itself does not
 * parse.
 */
package com.evtanix.middleware.data.push;

import java.util.Vector;

/**
 * <p>
 * 描述: 推送数据处理工具类。
 * <p>
 */
public final class PushDataProcessor {

	private PushDataProcessor() { }

	/**
	 * 将原始二进制数据转换为推送结构数据的对象。
	 * 
	 * @param data 原始二进制数据。
	 * @param offset 数据起始下标。
	 * @param length 数据长度。
	 * 
	 * @return 推送结构数据的对象。
	 */
	public static StuffPushStruct stuffPush(byte[] data, int offset, int length) {
		CTPMessage ctpMsg = CTPMessage.read(data, offset, length);
		if(ctpMsg == null) return null;

		StuffPushStruct pushStruct = new StuffPushStruct();

		int fun = ctpMsg.getCommand();
		int version = ctpMsg.getVersion();

		// 根据功能号解析参数
		switch(fun) {
		case 0x029:  // 获取推送消息
			int count = ctpMsg.getParamCount();
			if(count != 0) {
				Vector<SANMessage> sanList = new Vector<SANMessage>(count);
				for(int i = 0; i < count; ++i) {
					CTPParam param = ctpMsg.getParamAt(i);
					switch(param.getCode()) {
					case 7:  // 推送消息块
						byte[] sanData = param.getValue();
						// A block with no value, or one SANMessage.read rejects, is dropped
						// without affecting the other blocks.
						SANMessage sanMsg = (sanData == null) ? null : SANMessage.read(sanData, 0, sanData.length);
						if(sanMsg != null) {
							sanList.addElement(sanMsg);
						}
						break;
					default:
						break;
					}
				}
				pushStruct.sanList = sanList;
			}
			break;
		default:
			break;
		}

		pushStruct.state = fun;
		pushStruct.version = version;

		return pushStruct;
	}

}
