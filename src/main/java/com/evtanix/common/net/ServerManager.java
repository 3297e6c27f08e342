/*
 * Picks which server to connect to. loadConfig reads address.xml into per-carrier lists and into
 * separate cbas and weituo lists. init or reset then loads one saved dynamic address and merges
 * the lists into serverList, in an order set by network type and operator. Callers read the
 * current entry with getNextServer and step past a failed one with removeServer, while cbas and
 * weituo servers use their own indexes through getPartServerInfo and removePartServer.
 * savePropertiesAddr stores a resolved IP so that a later parseAndInitDynamicAddr can offer it.
 */
package com.evtanix.common.net;

import android.content.Context;
import android.util.Xml;

import com.evtanix.util.Log;
import com.evtanix.util.LogObject;
import com.evtanix.util.config.FileConfig;
import com.evtanix.util.config.SPConfig;
import com.evtanix.util.data.List;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于实现请求地址的分发
 *
 */
public final class ServerManager implements LogObject {

    public static final String TAG = "ServerManager";

    public static final int NET_TYPE_UNKNOW = 0;
    public static final int NET_TYPE_CMCC = 1;
    public static final int NET_TYPE_UNICOM = 2;
    public static final int NET_TYPE_TELECOM = 3;
    public static final int NET_TYPE_DNS = 4;
    public static final int NET_TYPE_DYNAMIC = 5;


    /**
     * Rebuilt by parseAndInitDynamicAddr and holds at most one entry, built from the saved text
     * for the current network and operator.
     */
    private List dynamicServerList = new List();// 动态获取地址

    private List serverList = new List();// 地址列表

    /**
     * Not bounded here: removeServer can push it past the end, after which getNextServer returns
     * null until init, reset, resetSpecifiedList or resetIndex sets it back to 0.
     */
    private int serverIndex; // 地址下标，指向当前地址

    /**
     * The four carrier lists and unknownList are filled only from address.xml entries with
     * server_type 2, routed by their net attribute in initStaticServerlists.
     */
    private List cmccList = new List();// 移动支持的地址列表

    private List unicomList = new List();// 联通支持的地址列表

    private List telecomList = new List();// 电信支持的地址列表

    private List dnsList = new List();// 网络通用的地址列表

    private List unknownList = new List();// 未知network的server列表

    private int networkType;//当前网络类型
    private int operatorType;// 当前运营商

    private Context context;

    // cbas列表
    private List cbasServerList = new List();
    /**
     * Index into cbasServerList, moved by removePartServer(1) and zeroed by init and
     * restPartServerIndex(1); weituoIndex works the same way for weituoServerList with session
     * type 2.
     */
    private int cbasIndex;
    // 委托服务器列表
    private List weituoServerList = new List();
    private int weituoIndex;
    // address.xml 是否已读取完毕
    private boolean addressParsed;

    public ServerManager() {
        Log.e(TAG, "ServerManager constructor " + this);
    }

    /**
     * Must run before init, because it stores the context that parseAndInitDynamicAddr and the
     * re-read in addServerToServerList depend on. Each call appends to the lists without clearing
     * them, so a second call adds the same entries again.
     */
    public void loadConfig(Context context) {
        Log.v(TAG, "loadConfig context =" + context);
        this.context = context;
        parseXml(FileConfig.openFileInputStream(context, "address.xml"));
    }

    /**
     * 根据网络类型和运行商获取保存在本地的地址的位置
     *
     * @param networkType 网络类型
     * @param operatorType 运营商类型
     * @return 保存动态地址的位置
     */
    private String getAddrSavedName(int networkType, int operatorType) {
        // Maps network and operator to the key under which a dynamic address is stored. Only
        // networkType 2 looks at the operator: (2, 3) gives "tele_server" and (2, 7) gives
        // "unknown_server", while any other networkType, such as 1, gives "unknown_server"
        // whatever the operator.
        StringBuffer sb = new StringBuffer();
        switch (networkType) {
            case 2:
                switch (operatorType) {
                    case 1: // 移动
                        sb.append("cmcc_server");
                        break;
                    case 2: // 联通
                        sb.append("unicom_server");
                        break;
                    case 3: // 电信
                        sb.append("tele_server");
                        break;
                    default: // 未知
                        sb.append("unknown_server");
                        break;
                }
                break;
            // 非移动网络
            case 0:
            case 1:
            default:
                sb.append("unknown_server");
                break;
        }
        return sb.toString();
    }

    /**
     * 解析并初始化动态地址
     */
    private void parseAndInitDynamicAddr() {
        // Without loadConfig there is no context to read preferences with, so the current dynamic
        // list is left as it is.
        if (context == null) {
            return;
        }
        // Cleared before the lookup so that an empty or missing saved value leaves no entry from
        // an earlier network or operator.
        dynamicServerList.clear();// 每次初始化先清空一次动态地址列表

        String addressInfo = SPConfig.getStringSPValue(context, "_sp_dynamic_server_address",
                getAddrSavedName(networkType, operatorType)); // 尝试获取上次保存的动态地址

        if (addressInfo == null || addressInfo.length() <= 0) {
            return;
        }

        // The saved text holds one key=value pair per line, in the form savePropertiesAddr writes.
        String[] addressInfos = addressInfo.split("\n");

        if (addressInfos == null || addressInfos.length <= 0) {
            return;
        } else {
            int count = addressInfos.length;
            String name = null, ip = null;
            String tcp_port_value = null,
                    http_port_value = null,
                    enable_nalue = null,
                    visible_value = null,
                    vip_value = null,
                    ne_valuet = null;
            int tcpPort = 9528,
                    httpPort = 80,
                    net = 0,
                    serverType = 0;
            boolean enable = true,
                    visible = true,
                    vip = false;
            // Every line feeds the same set of locals, so all lines together make one server. A
            // key seen twice keeps its last value, unrecognised keys are skipped, and missing keys
            // keep the defaults above.
            for (int i = 0; i < count; i++) {
                if (addressInfos[i] == null || addressInfos[i].length() <= 0) {
                    continue;
                }
                // Lines that do not split into exactly two parts are skipped: "ip=" splits to just
                // ["ip"] and "a=b=c" to three parts, so both keep the earlier value. A non-numeric
                // port, net or server_type makes Integer.parseInt throw NumberFormatException out
                // of this method.
                String[] str = addressInfos[i].split("=");
                if (str == null || str.length != 2) {
                    continue;
                }
                if (str[0].equals("name")) {
                    name = str[1];
                } else if (str[0].equals("ip")) {
                    ip = str[1];
                } else if (str[0].equals("tcp_port")) {
                    tcp_port_value = str[1];
                    if (tcp_port_value == null) {
                        tcpPort = 9528;
                    } else {
                        tcpPort = Integer.parseInt(tcp_port_value);
                    }
                } else if (str[0].equals("http_port")) {
                    http_port_value = str[1];
                    if (http_port_value == null) {
                        httpPort = 80;
                    } else {
                        httpPort = Integer.parseInt(http_port_value);
                    }
                } else if (str[0].equals("enable")) {
                    enable_nalue = str[1];
                    if (enable_nalue == null) {
                        enable = true;
                    } else {
                        // Boolean.parseBoolean gives true only for "true" in any letter case, so
                        // "yes" or "1" read as false.
                        enable = Boolean.parseBoolean(enable_nalue);
                    }
                } else if (str[0].equals("visible")) {
                    visible_value = str[1];
                    if (visible_value == null) {
                        visible = true;
                    } else {
                        visible = Boolean.parseBoolean(visible_value);
                    }
                } else if (str[0].equals("vip")) {
                    vip_value = str[1];
                    if (vip_value == null) {
                        vip = false;
                    } else {
                        vip = Boolean.parseBoolean(vip_value);
                    }
                } else if (str[0].equals("net")) {
                    ne_valuet = str[1];
                    if (ne_valuet == null) {
                        net = 0;
                    } else {
                        net = Integer.parseInt(ne_valuet);
                    }
                } else if (str[0].equals("server_type")) {
                    String server_type = str[1];
                    if (server_type == null) {
                        serverType = 0;
                    } else {
                        serverType = Integer.parseInt(server_type);
                    }
                }
            }
            // Built even if no name or ip line was found, in which case those fields are null.
            ServerInfo server = new ServerInfo(name, ip, tcpPort, httpPort, enable, visible, vip, net, serverType);
            dynamicServerList.add(server);// 添加保存的动态地址
        }
    }

    /**
     * 保存新获取到的动态地址
     *
     * @param serverInfo 地址信息
     * @param ip 新获取到的IP
     * @param networkType 网络类型
     * @param operatorType 运营商类型
     */
    public void savePropertiesAddr(ServerInfo serverInfo, String ip, int networkType, int operatorType) {
        // Nothing is stored unless the server is non-null, belongs to the DNS group (net 4) and
        // the new IP is non-null.
        if (serverInfo == null) {
            return;
        }
        if (serverInfo.getNet() != NET_TYPE_DNS) {
            return;
        }
        if (ip == null) {
            return;
        }

        // The stored net is the operator only on networkType 2 and 0 otherwise: network 2 with
        // operator 3 writes "net=3", while network 1 writes "net=0" whatever the operator.
        int opType = 0;
        if (networkType == 2) {
            opType = operatorType;
        } else {
            opType = 0;
        }
        // Written as key=value lines for parseAndInitDynamicAddr to read back. No server_type line
        // is written, so the restored server gets serverType 0, and the new ip takes the place of
        // the server's own.
        StringBuffer sb = new StringBuffer();
        sb.append("name=").append(serverInfo.getName()).append("\n");
        sb.append("ip=").append(ip).append("\n");
        sb.append("tcp_port=").append(serverInfo.getTcpPort()).append("\n");
        sb.append("http_port=").append(serverInfo.getHttpPort()).append("\n");
        sb.append("enable=").append(serverInfo.isEnable()).append("\n");
        sb.append("visible=").append(serverInfo.isVisible()).append("\n");
        sb.append("vip=").append(serverInfo.isVip()).append("\n");
        sb.append("net=").append(opType);
        // The key comes from the same getAddrSavedName mapping that parseAndInitDynamicAddr uses,
        // so the value is read back whenever the current pair maps to the same key; for example,
        // every non-mobile network shares "unknown_server".
        SPConfig.saveStringSPValue(context, "_sp_dynamic_server_address", getAddrSavedName(networkType, operatorType), sb.toString());
    }

    /**
     * 解析xml中存储的静态地址并完成初始化
     * @param in 地址配置文件输入流
     */
    private void parseXml(InputStream in) {
        Log.e(TAG, "parseXml in=" + in);
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(in, "UTF-8");
            int event = pullParser.getEventType();

            ServerInfo server = null;
            String name = null, ip = null, tcp_port_value = null, http_port_value = null;
            String enable_nalue = null, visible_value = null, vip_value = null, ne_valuet = null;
            // Walks the document event by event. Only START_TAG events named "server" do anything,
            // and their attributes are read with the same defaults as in parseAndInitDynamicAddr.
            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("server".equals(tagName)) {
                            name = pullParser.getAttributeValue(null, "name");
                            ip = pullParser.getAttributeValue(null, "ip");

                            tcp_port_value = pullParser.getAttributeValue(null, "tcp_port");
                            int tcpPort;
                            if (tcp_port_value == null) {
                                tcpPort = 9528;
                            } else {
                                // A non-numeric attribute throws NumberFormatException here, which
                                // the generic catch below handles. Parsing stops at that tag, and
                                // servers added before it stay in the lists.
                                tcpPort = Integer.parseInt(tcp_port_value);
                            }

                            http_port_value = pullParser.getAttributeValue(null, "http_port");
                            int httpPort;
                            if (http_port_value == null) {
                                httpPort = 80;
                            } else {
                                httpPort = Integer.parseInt(http_port_value);
                            }

                            enable_nalue = pullParser.getAttributeValue(null, "enable");
                            boolean enable;
                            if (enable_nalue == null) {
                                enable = true;
                            } else {
                                enable = Boolean.parseBoolean(enable_nalue);
                            }

                            visible_value = pullParser.getAttributeValue(null, "visible");
                            boolean visible;
                            if (visible_value == null) {
                                visible = true;
                            } else {
                                visible = Boolean.parseBoolean(visible_value);
                            }

                            vip_value = pullParser.getAttributeValue(null, "vip");
                            boolean vip;
                            if (vip_value == null) {
                                vip = false;
                            } else {
                                vip = Boolean.parseBoolean(vip_value);
                            }
                            ne_valuet = pullParser.getAttributeValue(null, "net");

                            int net;
                            if (ne_valuet == null) {
                                net = 0;
                            } else {
                                net = Integer.parseInt(ne_valuet);
                            }

                            String server_type = pullParser.getAttributeValue(null, "server_type");
                            int serverType;
                            if (server_type == null) {
                                serverType = 0;
                            } else {
                                serverType = Integer.parseInt(server_type);
                            }

                            server = new ServerInfo(name, ip, tcpPort, httpPort, enable, visible,
                                    vip, net, serverType);// 构建静态地址对象

                            Log.i(TAG, "parseStaticAddr: " + server.toString());

                            // serverType 1 goes only to cbasServerList, and 2 goes to
                            // weituoServerList and also to a carrier list chosen by net. Any other
                            // value is logged and not kept.
                            if (serverType == 1) {// cbas
                                cbasServerList.add(server);

                            } else if (serverType == 2) {// 委托
                                weituoServerList.add(server);

                                initStaticServerlists(net, server);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;

                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.v(TAG, "parse XmlPullParserException 1 " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.v(TAG, "parse IOException 2 " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, "parse Exception 3 " + e.getMessage());
        } finally {
            // The stream is closed whatever happened while parsing.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.v(TAG, "parse Exception 4 " + e.getMessage());
            }
        }
        // Set even when parsing failed, so addServerToServerList will not read the file again
        // after this.
        addressParsed = true;
        Log.e(TAG, "cmccList=" + cmccList.toString()
                + "\ntelecomList=" + telecomList.toString()
                + "\nunicomList=" + unicomList.toString()
                + "\ndnsList=" + dnsList.toString()
                + "\nunknownList=" + unknownList.toString()
                + "\ndynamicServerList=" + dynamicServerList.toString()
                + "\nserverList=" + serverList.toString());
    }

    /**
     * 初始化静态地址列表
     * @param net 域名的类型
     * @param server 域名
     */
    private void initStaticServerlists(int net, ServerInfo server) {
        // Any net value other than 1 to 4, including 0 and 5, lands in unknownList, which
        // initServerList and resetSpecifiedList never merge into serverList.
        switch (net) {
            case NET_TYPE_CMCC: // 移动支持的地址
                cmccList.add(server);
                break;
            case NET_TYPE_UNICOM: // 联通支持的地址
                unicomList.add(server);
                break;
            case NET_TYPE_TELECOM: // 电信支持的地址
                telecomList.add(server);
                break;
            case NET_TYPE_DNS: // 通用的地址
                dnsList.add(server);
                break;
            default:
                unknownList.add(server);
                break;
        }
        Log.v(TAG, "initStaticServerlists net=" + net + ", server=" + server.toString());
    }


    /**
     * 初次初始化地址列表
     *
     * @param networkType 网络类型
     * @param operatorType 运营商类型
     */
    public void init(int networkType, int operatorType) {
        // Unlike reset, also zeroes the cbas and weituo indexes.
        this.serverIndex = 0;
        this.cbasIndex = 0;
        this.weituoIndex = 0;
        this.networkType = networkType;
        this.operatorType = operatorType;
        // The dynamic address is loaded first so that initServerList finds it when it fills the
        // dynamic slot.
        parseAndInitDynamicAddr();// 加载动态地址
        initServerList();
    }

    /**
     * 重置地址列表
     */
    public void reset(int networkType, int operatorType) {
        // Leaves cbasIndex and weituoIndex unchanged.
        this.serverIndex = 0;
        this.networkType = networkType;
        this.operatorType = operatorType;
        parseAndInitDynamicAddr();
        initServerList();
        Log.v(TAG, "reset serverIndex=" + this.serverIndex
                + "\n" + serverList.toString());
    }

    /**
     * 根据请求的域名类型进行域名索引重新初始化
     * @param operatorType 请求的域名类型
     */
    public void resetSpecifiedList(int operatorType) {
        // Replaces serverList with one carrier's servers only: 2 gives just unicomList, and 0 or 9
        // give just dnsList. The stored operatorType is not changed, and the dynamic address is
        // not included.
        this.serverIndex = 0;
        this.serverList.clear();
        switch (operatorType) {
            case 1:
                addServerToServerList(NET_TYPE_CMCC);
                break;
            case 2:
                addServerToServerList(NET_TYPE_UNICOM);
                break;
            case 3:
                addServerToServerList(NET_TYPE_TELECOM);
                break;
            default:
                addServerToServerList(NET_TYPE_DNS);
                break;
        }
        Log.v(TAG, "resetSpecifiedList operatorType "
                + operatorType + " serverIndex=" + this.serverIndex
                + "\n" + serverList.toString());
    }

    /**
     * 地址排序，顺序由当前网络类型与运营商决定
     */
    private void initServerList() {
        // Rebuilt from scratch each time. The order decides which server getNextServer offers
        // first and which comes next after each removeServer.
        serverList.clear();
        switch (this.networkType) {
            // Network types 0 and 1 ignore the operator; every other network type with operator 1
            // to 3 puts that operator's own list second, after DNS.
            case 0:
            case 1:
                addServerToServerList(NET_TYPE_DNS);
                addServerToServerList(NET_TYPE_DYNAMIC);
                addServerToServerList(NET_TYPE_CMCC);
                addServerToServerList(NET_TYPE_UNICOM);
                addServerToServerList(NET_TYPE_TELECOM);
                break;
            default:
                // Example: network 2 with operator 2 gives DNS, unicom, dynamic, cmcc, telecom. An
                // operator outside 1 to 3 puts the dynamic address second and the carriers last.
                if (this.operatorType == 1) {

                    addServerToServerList(NET_TYPE_DNS);
                    addServerToServerList(NET_TYPE_CMCC);
                    addServerToServerList(NET_TYPE_DYNAMIC);
                    addServerToServerList(NET_TYPE_UNICOM);
                    addServerToServerList(NET_TYPE_TELECOM);

                } else if (this.operatorType == 2) {

                    addServerToServerList(NET_TYPE_DNS);
                    addServerToServerList(NET_TYPE_UNICOM);
                    addServerToServerList(NET_TYPE_DYNAMIC);
                    addServerToServerList(NET_TYPE_CMCC);
                    addServerToServerList(NET_TYPE_TELECOM);

                } else if (this.operatorType == 3) {
                    addServerToServerList(NET_TYPE_DNS);
                    addServerToServerList(NET_TYPE_TELECOM);
                    addServerToServerList(NET_TYPE_DYNAMIC);
                    addServerToServerList(NET_TYPE_CMCC);
                    addServerToServerList(NET_TYPE_UNICOM);

                } else {
                    addServerToServerList(NET_TYPE_DNS);
                    addServerToServerList(NET_TYPE_DYNAMIC);
                    addServerToServerList(NET_TYPE_TELECOM);
                    addServerToServerList(NET_TYPE_UNICOM);
                    addServerToServerList(NET_TYPE_CMCC);
                }
                break;
        }
    }

    /**
     * 把从xml文件中获取到的地址加入到serverList中, 以确定服务器地址
     * @param netType 域名类型
     */
    private void addServerToServerList(int netType) {
        // When all four carrier lists are empty and address.xml has not yet been read through, it
        // is read here. This also appends to cbasServerList and weituoServerList, once.
        if (!addressParsed && cmccList.size() == 0 && unicomList.size() == 0
                && telecomList.size() == 0 && dnsList.size() == 0) {
            parseXml(FileConfig.openFileInputStream(context, "address.xml"));
        }

        // An unknown netType gets null from getList and is treated like an empty list, so nothing
        // is added.
        List list = getList(netType);
        if (list != null && list.size() > 0) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                // Entries are appended after whatever earlier calls added, which is how
                // initServerList builds its ordered sequence.
                serverList.add(list.get(i));
            }
            Log.i(TAG, "addServerToServerList netType=" + netType + ", count="
                    + count + "\n" + serverList.toString());
        } else {
            Log.e(TAG, "addServerToServerList list empty netType=" + netType);
            Log.e(TAG, "cmccList=" + cmccList.toString() +
                    "\ntelecomList=" + telecomList.toString() +
                    "\nunicomList=" + unicomList.toString() +
                    "\ndnsList=" + dnsList.toString() +
                    "\nunknownList=" + unknownList.toString() +
                    "\ndynamicServerList=" + dynamicServerList.toString() +
                    "\nserverList=" + serverList.toString());
        }
    }


    /**
     * Maps a NET_TYPE_* code to the field holding that list, not to a copy; values outside 0 to 5
     * give null.
     */
    private List getList(int netType) {
        switch (netType) {
            case NET_TYPE_CMCC:
                return cmccList;
            case NET_TYPE_DNS:
                return dnsList;
            case NET_TYPE_TELECOM:
                return telecomList;
            case NET_TYPE_UNICOM:
                return unicomList;
            case NET_TYPE_UNKNOW:
                return unknownList;
            case NET_TYPE_DYNAMIC:
                return dynamicServerList;
        }

        return null;
    }


    /**
     * 得到排序好的域名队列中的当前域名
     * @return 当前域名，没有时返回null
     */
    public ServerInfo getNextServer() {
        // Returns the entry at serverIndex without moving it, so repeated calls give the same
        // server until removeServer is called.
        ServerInfo server = null;
        Log.v(TAG, "serverIndex=" + this.serverIndex + "\n" + serverList.toString());
        // An empty list is rebuilt once from the stored network and operator before giving up.
        if (serverList == null || serverList.size() <= 0) {
            Log.e("sendlog", "ServerManager serverList empty");
            parseAndInitDynamicAddr();
            initServerList();
            Log.e("sendlog", "serverIndex=" + this.serverIndex + "," + serverList.toString());
        }

        if (serverList != null && serverList.size() > 0) {
            // An index past the end gives null even when the list is not empty. For example, with
            // 3 servers, after three removeServer calls the index is 3, and null comes back until
            // the index is reset.
            if (serverIndex >= 0 && serverIndex < serverList.size()) {
                server = (ServerInfo) serverList.get(serverIndex);
            }
        } else {
            Log.e("sendlog", "Error serverIndex=" + this.serverIndex + "," + serverList.toString());
            server = null;
        }
        return server;
    }

    /**
     * 将serverIndex 加一, 指向下一个地址
     */
    public void removeServer() {
        // There is no bound check here; getNextServer returns null once the index is past the end.
        this.serverIndex++;
    }

    /**
     * 使用指定的地址更新cbas域名
     * @param ip 地址
     * @param port 端口
     */
    public void resetCBASServer(String ip, int port) {
        // Replaces every cbas entry with one server on the given ip and port, with HTTP port 80,
        // enabled, visible, not vip, net 0 and serverType 1. cbasIndex is not changed, so if it is
        // above 0, getPartServerInfo(1) returns null until restPartServerIndex(1) is called.
        cbasServerList.clear();
        cbasServerList.add(new ServerInfo("cbas", ip, port, 80, true, true, false, 0, 1));
    }

    /**
     * Session type 1 steps the cbas index and 2 steps the weituo index; other values do nothing.
     * As with removeServer, there is no bound check.
     */
    public void removePartServer(int sessionType) {
        switch (sessionType) {
            case 1:
                Log.e(TAG, "removeServer: cbasIndex=" + cbasIndex);
                this.cbasIndex++;
                break;
            case 2:
                Log.e(TAG, "removeServer: weituoIndex=" + weituoIndex);
                this.weituoIndex++;
                break;
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 获取服务器列表
     *
     * @return 服务器列表
     */
    public List getServerList() {
        return serverList;
    }

    /**
     * 单独连接cbas, 交易服务器, 确定当前域名
     *
     * @param sessionType 连接类型
     * @return 当前域名，没有时返回null
     */
    public ServerInfo getPartServerInfo(int sessionType) {
        // Returns the entry at the session's current index, or null when that index has passed the
        // end or the session type is not 1 or 2.
        ServerInfo serverInfo = null;
        switch (sessionType) {
            case 1:
                if (cbasServerList != null && cbasServerList.size() > 0
                        && cbasServerList.size() > cbasIndex) {
                    serverInfo = (ServerInfo) cbasServerList.get(cbasIndex);
                }
                break;
            case 2:
                if (weituoServerList != null && weituoServerList.size() > 0
                        && weituoServerList.size() > weituoIndex) {
                    serverInfo = (ServerInfo) weituoServerList.get(weituoIndex);
                }
                break;
        }
        return serverInfo;
    }

    /**
     * 将域名索引更新到0
     *
     * @param sessionType 对不同类型的域名进行操作
     */
    public void restPartServerIndex(int sessionType) {
        // Other session types are ignored.
        switch (sessionType) {
            case 1:
                this.cbasIndex = 0;
                break;
            case 2:
                this.weituoIndex = 0;
                break;
        }
    }

    /**
     * 根据IP地址获取服务器类型
     *
     * @param ip IP地址
     * @return 1:移动 2:联通 3:电信 0:未知
     */
    public int getServerType(String ip) {
        // Checks cmcc, then unicom, then telecom, so an IP found in more than one list gets the
        // first match. A null IP, or one found only in the DNS, unknown or dynamic lists, gives 0.
        for (int i = 0; i < cmccList.size(); i++) {
            if (ip != null && ip.equals(((ServerInfo) cmccList.get(i)).getIP())) {
                return 1;
            }
        }

        for (int i = 0; i < unicomList.size(); i++) {
            if (ip != null && ip.equals(((ServerInfo) unicomList.get(i)).getIP())) {
                return 2;
            }
        }

        for (int i = 0; i < telecomList.size(); i++) {
            if (ip != null && ip.equals(((ServerInfo) telecomList.get(i)).getIP())) {
                return 3;
            }
        }

        return 0;
    }

    /**
     * Rewinds to the first server without rebuilding serverList.
     */
    public void resetIndex() {
        this.serverIndex = 0;
    }
}
