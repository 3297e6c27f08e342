/*
 * Keeps four PageQueue controllers in a lazily created singleton: one pair for group id 6627 and
 * one pair for 6626, each pair made by MiddlewareProxy.createController with controller ids 2811
 * and 2812. getCacheController picks a queue from the group and from either the controller id or
 * the queue id of that id's page node, creating the queue on demand. clearCache calls onRemove on
 * each held queue and drops it, so later lookups create new ones.
 */
package com.evtanix.app;

import com.evtanix.android.ui.PageQueue;
import com.evtanix.android.ui.framework.UIController;
import com.evtanix.app.node.EQNodeManager;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 缓存管理器
 */
public class DisplayCacheManager {
    private static DisplayCacheManager instance;
    // 对于自选股的数据缓冲队列
    private PageQueue zixuanGGPQ;
    private PageQueue zixunGZPQ;
    // 对于行情的数据缓冲队列
    private PageQueue hangqingGGPQ;
    private PageQueue hangqingGZPQ;
    protected EQNodeManager pNodeManager;// 节点管理器

    private DisplayCacheManager() {
        // The node manager is read once, from AppEntryHolder's frame, on the first getInstance.
        // That frame must have run initRes by then, and the field is not refreshed afterwards.
        pNodeManager = AppEntryHolder.getEQAppFrame().getNodeManager();
    }

    public static DisplayCacheManager getInstance() {
        if (instance == null) {
            instance = new DisplayCacheManager();
        }
        return instance;
    }

    /**
     * 初始化用于缓冲的队列
     */
    public void initCache() {

        // Creates all four queues at once, replacing any already held; without this call, the
        // private getters create each queue on its first lookup.
        zixuanGGPQ = (PageQueue) MiddlewareProxy.createController(2811);
        zixunGZPQ = (PageQueue) MiddlewareProxy.createController(2812);

        hangqingGGPQ = (PageQueue) MiddlewareProxy.createController(2811);
        hangqingGZPQ = (PageQueue) MiddlewareProxy.createController(2812);
    }

    /**
     * 自选股，个股队列
     * 
     * @return
     */
    private PageQueue getZixunGGFQ() {
        if (zixuanGGPQ == null) {
            zixuanGGPQ =
                            (PageQueue) MiddlewareProxy.createController(2811);
        }
        return zixuanGGPQ;
    }

    /**
     * 自选股，组合队列
     * 
     * @return
     */
    private PageQueue getZixunGZFQ() {
        if (zixunGZPQ == null) {
            zixunGZPQ =
                            (PageQueue) MiddlewareProxy.createController(2812);
        }
        return zixunGZPQ;
    }

    /**
     * 行情，个股队列
     * 
     * @return
     */
    private PageQueue getHangqingGGFQ() {
        if (hangqingGGPQ == null) {
            hangqingGGPQ =
                            (PageQueue) MiddlewareProxy.createController(2811);
        }
        return hangqingGGPQ;
    }

    /**
     * 行情，组合队列
     * 
     * @return
     */
    private PageQueue getHangqingGZFQ() {
        if (hangqingGZPQ == null) {
            hangqingGZPQ =
                            (PageQueue) MiddlewareProxy.createController(2812);
        }
        return hangqingGZPQ;
    }

    /**
     * 通过groupid 和 controllerId 来获得特定的缓存队列
     * 
     * @param groupId
     * @param controllerId
     * @return
     */
    public UIController getCacheController(int groupId, int controllerId) {
        UIController resultController = null;
        // Example: group 6627 with controller id 2811 returns the first queue of that pair, and a
        // page id whose node has queue id 2812 returns the second. Any other group, or an id that
        // matches neither, gives null.
        if (groupId == 6627) {// 自选股项目分组
            int queueId = getQueueId(controllerId);
            if (controllerId == 2811 || queueId == 2811) {
                resultController = getZixunGGFQ();
            } else if (controllerId == 2812 || queueId == 2812) {
                resultController = getZixunGZFQ();
            }
            return resultController;
        } else if (groupId == 6626) {// 行情项目分组
            int queueId = getQueueId(controllerId);
            if (controllerId == 2811 || queueId == 2811) {
                resultController = getHangqingGGFQ();
            } else if (controllerId == 2812 || queueId == 2812) {
                resultController = getHangqingGZFQ();
            }
        }
        return resultController;
    }

    /**
     * 通过Nodeid获得队列ID
     * 
     * @param pageId
     * @return
     */
    private int getQueueId(int pageId) {
        // A node id missing from the node manager yields queue id 0, which matches neither queue;
        // a node that exists must be an EQPageNode or the cast fails.
        int queueid = 0;
        EQPageNode baseNode = (EQPageNode) pNodeManager.getNode(pageId);
        if (baseNode != null) {
            queueid = baseNode.getQueueId();
        }
        return queueid;
    }

    /**
     * 清除缓存的队列
     */
    public void clearCache() {
        // onRemove runs before each reference is dropped.
        if (zixuanGGPQ != null) {
            zixuanGGPQ.onRemove();
            zixuanGGPQ = null;
        }
        if (zixunGZPQ != null) {
            zixunGZPQ.onRemove();
            zixunGZPQ = null;
        }
        if (hangqingGGPQ != null) {
            hangqingGGPQ.onRemove();
            hangqingGGPQ = null;
        }
        if (hangqingGZPQ != null) {
            hangqingGZPQ.onRemove();
            hangqingGZPQ = null;
        }
    }
}
