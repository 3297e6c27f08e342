package com.evtanix.middleware;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.exception.QueueFullException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 实例id管理: maps the instance id a reply carries to the clients it is delivered to. getId hands
 * out ids 1..MAX_ID in turn, so a freed id is not reused at once; the fixed ids (8888 push, 8889
 * update, 8890 auth) and -1, 0 lie outside that range.
 */
public final class QueueManagement {

	private static final int MAX_ID = 8887;

	private static final Hashtable<Integer, Vector<NetWorkClinet>> clients = new Hashtable<Integer, Vector<NetWorkClinet>>();
	private static final Map<NetWorkClinet, Integer> ids = new HashMap<NetWorkClinet, Integer>();
	private static int nextId = 1;

	private QueueManagement() {
	}

	public static synchronized void init() {
		clients.clear();
		ids.clear();
		nextId = 1;
	}

	/**
	 * Returns the id the client already holds, else a free one.
	 */
	public static synchronized int getId(NetWorkClinet client) throws QueueFullException {
		Integer own = ids.get(client);
		if (own != null) {
			return own;
		}
		for (int i = 0; i < MAX_ID; i++) {
			int id = nextId;
			nextId = nextId % MAX_ID + 1;
			if (!clients.containsKey(id)) {
				put(client, id);
				return id;
			}
		}
		throw new QueueFullException("no free instance id");
	}

	/**
	 * Adds the client under a fixed id; several clients may share it.
	 */
	public static synchronized void register(NetWorkClinet client, int fixedId) throws com.evtanix.exception.Exception {
		if (fixedId >= 1 && fixedId <= MAX_ID) {
			throw new com.evtanix.exception.Exception("fixed id " + fixedId + " lies in the pool");
		}
		put(client, fixedId);
	}

	private static void put(NetWorkClinet client, int id) {
		ids.put(client, id);
		Vector<NetWorkClinet> v = clients.get(id);
		if (v == null) {
			v = new Vector<NetWorkClinet>();
			clients.put(id, v);
		}
		if (!v.contains(client)) {
			v.add(client);
		}
	}

	/**
	 * Removes the client from its own id and from every id mapped to it.
	 */
	public static synchronized void remove(NetWorkClinet client) {
		ids.remove(client);
		Iterator<Vector<NetWorkClinet>> it = clients.values().iterator();
		while (it.hasNext()) {
			Vector<NetWorkClinet> v = it.next();
			v.remove(client);
			if (v.isEmpty()) {
				it.remove();
			}
		}
	}

	public static synchronized void remove(int id) {
		Vector<NetWorkClinet> v = clients.remove(id);
		if (v != null) {
			for (NetWorkClinet client : v) {
				if (Integer.valueOf(id).equals(ids.get(client))) {
					remove(client);
				}
			}
		}
	}

	/**
	 * Returns a copy of the clients for the id, or null when there are none.
	 */
	public static synchronized Vector<NetWorkClinet> getNetWorkClinet(int id) {
		Vector<NetWorkClinet> v = clients.get(id);
		return v == null ? null : new Vector<NetWorkClinet>(v);
	}

	/**
	 * A request of newId that was not sent because existingId asked the same: replies for
	 * existingId also reach the clients of newId.
	 */
	public static synchronized void doMapInstanceid(int existingId, int newId) {
		Vector<NetWorkClinet> v = clients.get(newId);
		if (v == null) {
			return;
		}
		Vector<NetWorkClinet> target = clients.get(existingId);
		if (target == null) {
			target = new Vector<NetWorkClinet>();
			clients.put(existingId, target);
		}
		for (NetWorkClinet client : v) {
			if (!target.contains(client)) {
				target.add(client);
			}
		}
	}
}
