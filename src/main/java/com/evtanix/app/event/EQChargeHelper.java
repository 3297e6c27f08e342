/*
 * Maps control-key message ids to charge tech ids and back by linear scans over a fixed pair
 * table; a second table pairs control ids with charge page ids.
 */
package com.evtanix.app.event;

public class EQChargeHelper {

	/**
	 * “控制键消息”及对应的“付费消息技术号”
	 */
	public static int ctrlToChargeTechId[][] = { 
			{ 65026, 7130 }, 
			{ 65025, 7030 }, 
			{ 65028, 7131 }, 
			{ 65052, 7132 }, 
			{ 65053, 7133 },
			{ 65027, 7031 },
			{ 65054, 7032 },
			{ 65030, 100 }, 
			{ 65029, 101 }, 
			{ 65055, 102 },
			{ 6616, 100 },
			{ 6617, 101 },
			{ 65021, 7134 },
			{ 65056, 7135 },
			{ 65057, 7136 } };

	/**
	 * “控制键消息”及对应的“付费页面id”
	 */
	public static int ctrlToChargePageId[][] = { { 65019, 1284 },
			{ 65020, 1291 },
			{ 65024, 1288 },
			{ 65022, 1287 },
			{ 65023, 1286 },
			{ 65037, 1258 },
			{ 65038, 1258 },
			{ 65039, 1258 },
			{ 65040, 1258 },
			{ 65041, 1258 } };

	/**
	 * 根据“控制消息Id”获取对应的“技术号Id”
	 * @param ctrlId “控制消息Id”
	 * @return 对应的“技术号Id”
	 */
	public static int getChargeTechIdFromCtrlId(int ctrlId) {
		// Returns the tech id of the first row whose control id matches, or 0 when none does; e.g.
		// 65026 gives 7130.
		int techId = 0;
		for (int i = 0, size = ctrlToChargeTechId.length; i < size; i++) {
			if (ctrlToChargeTechId[i][0] == ctrlId) {
				techId = ctrlToChargeTechId[i][1];
				break;
			}
		}
		return techId;
	}

	/**
	 * 根据“技术号Id”获取对应的“控制消息Id”
	 * @param techId “技术号Id”
	 * @return 对应的“控制消息Id”
	 */
	public static int getCtrlIdFromChargeTechId(int techId) {
		// Takes the first match, so tech id 100, listed for both 65030 and 6616, always yields
		// 65030; 0 means not found.
		int ctrlId = 0;
		for (int i = 0, size = ctrlToChargeTechId.length; i < size; i++) {
			if (ctrlToChargeTechId[i][1] == techId) {
				ctrlId = ctrlToChargeTechId[i][0];
				break;
			}
		}
		return ctrlId;
	}
}
