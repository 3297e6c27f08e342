/*
 * Turns one received packet body, described by its MiniDataHead, into a StuffBaseStruct.
 * processDataSegment checks the range and lets decrypt copy and 3DES-decode the body when the
 * head's top four bits ask for it. It then picks a builder by the head's low four bits: page data,
 * a DES key, a resource pack, a login reply, XML or push data. The static desEngine is shared:
 * initDESEngine must run before encrypted bodies can be read, and a rejected key clears it.
 */
package com.evtanix.middleware.data;

import com.evtanix.middleware.data.mobile.MobileDataProcessor;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.data.push.PushDataProcessor;
import com.evtanix.middleware.session.MiniDataHead;
import com.evtanix.security.DESEngine;
import com.evtanix.util.Log;

/**
 * 对收到的数据进行处理，组装成不同的数据结构
 */
public final class ReceiveDataProcess {

    private ReceiveDataProcess() {
    }

    private static DESEngine desEngine;

    /**
     * The first call builds the engine; later calls re-key the same instance through Init.
     */
    public static void initDESEngine(byte[] key) {
        if (desEngine == null) {
            desEngine = new DESEngine(key);
        } else {
            desEngine.Init(key);
        }
    }

    /**
     * Afterwards decrypt returns null for every encrypted packet until initDESEngine runs again.
     */
    public static void resetDESEngine() {
        if (desEngine != null) {
            desEngine = null;
        }
    }

    public static final int DES_KEY_LENGTH = 16;

    /**
     * @category 数据组装，将解析好的数据按一定结构进行组装
     */
    public static StuffBaseStruct processDataSegment(final byte[] data, final int offset, final int length,
            final MiniDataHead miniDataHead) {
        // ORing the three values gives a negative number when any one of them is negative, so a
        // negative offset or length, or a range past the end, is rejected; offset 10 and length 20
        // on a 25-byte array give 25 - 30 = -5 and return null.
        if ((offset | length | (data.length - (offset + length))) < 0) {
            return null;
        }

        StuffBaseStruct returnStuff = null;
        byte[] dataBuff = decrypt(data, offset, length, miniDataHead); // des解密
        if (dataBuff == null) {
            return null;
        }
        int start = offset;
        int len = length;
        // decrypt returned a fresh array of exactly the head's data length, so reading restarts at
        // index 0 and covers all of it.
        if (dataBuff != data) {// 如果进行了解密
            start = 0;
            len = dataBuff.length;
        }
        // Only the low four bits pick the content kind, because decrypt already used the top four;
        // a type of 0x10000007 is a 3DES-encoded resource pack.
        int type = miniDataHead.getType() & 0xf;
        switch (type) {
            case 0:
            case 1:
            case 3:
                // 表格和文本数据处理步骤一致
                returnStuff = processPageData(dataBuff, start, len, miniDataHead, true);
                break;
            case 4:// 服务器返回的des密钥
                returnStuff = processDesKey(dataBuff, start, len);
                break;
            case 7:// 资源包process
                returnStuff = processResourceData(dataBuff, start, len, miniDataHead);
                // Page ids must be set before stuffBase, below, copies them into the result.
                miniDataHead.setPageId(8889);
                break;
            case 6:// 登录的返回值
                returnStuff = processLogin(dataBuff, start, len);
                miniDataHead.setPageId(8890);
                break;
            case 9:// xml类型数据
                returnStuff = processXml(dataBuff, start, len);
                break;
            case 10:// push数据接收
                returnStuff = PushDataProcessor.stuffPush(dataBuff, start, len);
                miniDataHead.setPageId(8888);
                break;
        }
        // Types with no case here, such as 2, 5 or 8, and handlers that return null both get an
        // empty anonymous subclass, so once the early checks pass the caller always gets a
        // non-null result carrying the head fields.
        if (returnStuff == null) {
            returnStuff = new StuffBaseStruct() {
                // 不放数据的业务的基类
            };
        }
        returnStuff.stuffBase(miniDataHead);
        return returnStuff;
    }

    /**
     * @category 根据返回包头的解密类型，解密
     */
    private static byte[] decrypt(final byte[] data, final int offset, final int length, final MiniDataHead head) {
        final int decodeType = (head.getType() & 0xf0000000);
        byte[] result = data;
        switch (decodeType) {
            case 0x10000000:// 3des加密
                if (length < (head.getDataLength()) || desEngine == null) {
                    return null;
                }
                int dataLen = head.getDataLength();
                byte[] dataBuff = new byte[dataLen];
                System.arraycopy(data, offset, dataBuff, 0, dataBuff.length);
                result = dataBuff;
                // The copy, not the caller's array, is handed to Packet3Des0 and returned, so the
                // received buffer is left as it was.
                desEngine.Packet3Des0(dataBuff, dataLen, false);
                break;
        }
        return result;
    }

    /**
     * @param isPageData 为true且包头id不为-1时建立索引
     * @category 普通数据拼装（不加密，直接返回）
     */
    public static StuffBaseStruct processPageData(final byte[] data, final int offset, final int length,
            final MiniDataHead head, final boolean isPageData) {
        StuffBaseStruct resultStuff = null;
        switch (head.getType() & 0xf) {
            case 0:// 表格或曲线
                if (length < 6) {
                    return resultStuff;
                }
                try {
                    // stuffBase treats a head id of -1 as real-time data, and no index is built
                    // for it.
                    boolean isBuildIndex = isPageData && (head.getId() != -1);
                    byte[] headBuff = new byte[6];
                    System.arraycopy(data, offset, headBuff, 0, headBuff.length);
                    // The six bytes are decoded with the platform charset and lowercased, so "TB"
                    // and "tb" both mean a table; if neither prefix matches, resultStuff stays
                    // null when it reaches stuffData.
                    String str = new String(headBuff).toLowerCase();
                    if (str.startsWith("tb")) {
                        resultStuff = new StuffTableStruct(isBuildIndex);
                    } else if (str.startsWith("cv")) {
                        resultStuff = new StuffCurveStruct(isBuildIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                break;
            case 1:// 文本
                resultStuff = new StuffTextStruct(MobileDataProcessor.getTextType(head.getType() & 0xf));
                break;
            case 3:// 控制
                resultStuff = new StuffCtrlStruct();
                // For frame 2605 with no data, the count is set to -1 and the struct is returned
                // before stuffData, so nothing is parsed from the body.
                if (isGotoWeituoHost(head)) {
                    ((StuffCtrlStruct) resultStuff).setCtrlCount(-1);
                    return resultStuff;
                }
                break;
        }
        MobileDataProcessor.stuffData(data, offset, length, resultStuff);
        return resultStuff;
    }

    private static boolean isGotoWeituoHost(final MiniDataHead head) {
        return (head.getFrameId() == 2605) && (head.getDataLength() == 0);
    }

    /**
     * @category des密钥返回拼装
     */
    private static StuffResourceStruct processDesKey(final byte[] buff, final int offset, final int length) {
        StuffResourceStruct returnStuff = null;
        // Bytes past the first 16 are ignored; a shorter body returns null, which
        // processDataSegment turns into an empty result.
        int desLen = Math.min(DES_KEY_LENGTH, length);// 限制密钥长度为16个字节
        if (desLen < DES_KEY_LENGTH) {
            return null;
        }

        byte[] desKey = new byte[desLen];
        System.arraycopy(buff, offset, desKey, 0, desKey.length);
        if (checkDESKey(desKey)) {
            Log.e(DES_TAG, "valid des");
        } else {
            Log.e(DES_TAG, "invalid des");
            // A rejected key still yields a type-1 struct, but its key is null, and decrypt then
            // fails until a new key is set.
            desKey = null;// 校验不通过的密钥，置空
            resetDESEngine();// des密钥有问题时重置
        }
        returnStuff = new StuffResourceStruct(1, desKey);
        return returnStuff;
    }

    private static final String DES_TAG = "processDesKey";

    /**
     * @category des密钥校验，前16个字节均为1时通过
     */
    public static boolean checkDESKey(final byte[] key) {
        if (key == null || key.length < DES_KEY_LENGTH) {
            return false;
        }
        boolean allEquals = true;
        // Bytes past index 15 are never examined.
        for (int i = 0; i < DES_KEY_LENGTH; i++) {
            if (key[i] != 1) {
                allEquals = false;
                break;
            }
        }
        return allEquals;
    }

    /**
     * @category 资源包的返回处理
     */
    private static StuffResourceStruct processResourceData(final byte[] data, final int offset, final int length,
            final MiniDataHead head) {
        StuffResourceStruct returnStuff;
        if (length < head.getDataLength()) {
            return null;
        }
        // Bytes beyond the head's data length are dropped.
        byte[] buff = new byte[head.getDataLength()];
        System.arraycopy(data, offset, buff, 0, head.getDataLength());
        returnStuff = new StuffResourceStruct(2, buff);
        return returnStuff;
    }

    /**
     * @category 登录返回拼装
     */
    private static StuffResourceStruct processLogin(final byte[] data, final int offset, final int length) {
        byte[] buff = new byte[length];
        System.arraycopy(data, offset, buff, 0, buff.length);
        StuffResourceStruct returnStuff = new StuffResourceStruct(3, buff);
        return returnStuff;
    }

    private static StuffResourceStruct processXml(final byte[] data, final int offset, final int length) {
        byte[] buff = new byte[length];
        System.arraycopy(data, offset, buff, 0, buff.length);
        StuffResourceStruct returnStuff = new StuffResourceStruct(4, buff, data);

        return returnStuff;
    }
}
