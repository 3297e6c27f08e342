/*
 * Immutable description of one server endpoint: name, IP, TCP and HTTP ports, three flags, a
 * network group and a server type, all set once in the constructor and read through getters.
 * ServerManager builds these from address.xml, from saved dynamic addresses and in
 * resetCBASServer, and sorts them into lists by net and serverType.
 */
package com.evtanix.common.net;

/**
 * 服务器地址实体类
 *
 */
public final class ServerInfo {

    private final String name;
    private final String ip;
    private final int tcpPort;
    private final int httpPort;
    private final boolean enable;
    private final boolean visible;
    private final boolean vip;
    /**
     * Network group code; ServerManager compares it with its NET_TYPE_* constants, such as 4 for
     * the general DNS list.
     */
    private final int net;
    private final int serverType; // 1:cbas 2:wt(委托服务器)

    public ServerInfo(String name, String ip, int tcpPort, int httpPort, boolean enable,
                      boolean visible, boolean vip, int net, int serverType) {
        this.name = name;
        this.ip = ip;
        this.tcpPort = tcpPort;
        this.httpPort = httpPort;
        this.enable = enable;
        this.visible = visible;
        this.vip = vip;
        this.net = net;
        this.serverType = serverType;
    }

    public String getName() {
        return name;
    }

    public String getIP() {
        return ip;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isVip() {
        return vip;
    }

    public int getNet() {
        return net;
    }

    @Override
    public String toString() {
        // Prints only ip, the two ports and net; name, the flags and serverType are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("ip=").append(this.ip).append(",");
        sb.append("tcpPort=").append(this.tcpPort).append(",");
        sb.append("httpport=").append(this.httpPort).append(",");
        sb.append("net=").append(this.net);
        return sb.toString();
    }

    public int getServerType() {
        return serverType;
    }
}
