/*
 * Exercises QueueManagement, which hands out ids for network clients and maps ids back to client
 * lists. Each test first calls QueueManagement.init() so that ids and mappings left by other tests
 * do not carry over. One test covers lookup, id mapping and removal. The other fills the id pool
 * and checks that fixed and reserved ids stay out of it.
 */
package com.evtanix.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.data.StuffBaseStruct;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueueManagementTest {

	/**
	 * A client that does nothing, needed only as a distinct key.
	 */
	private static class Client implements NetWorkClinet {
		public void receive(StuffBaseStruct esb) {
		}

		public void request() {
		}
	}

	@Before
	public void init() {
		QueueManagement.init();
	}

	@Test
	public void repliesReachTheClientThatAskedAndItsDuplicates() throws QueueFullException {
		Client a = new Client();
		Client b = new Client();
		// Asking twice for the same client must give the same id, and a second client a different
		// one.
		int ia = QueueManagement.getId(a);
		int ib = QueueManagement.getId(b);
		assertEquals(ia, QueueManagement.getId(a));
		assertNotEquals(ia, ib);
		assertEquals(Arrays.asList(a), QueueManagement.getNetWorkClinet(ia));
		// After the mapping, replies for ia also reach b, in the order a then b.
		QueueManagement.doMapInstanceid(ia, ib);
		assertEquals(Arrays.asList(a, b), QueueManagement.getNetWorkClinet(ia));
		// Removing client b takes it off ia's list and drops its own id too.
		QueueManagement.remove(b);
		assertEquals(Arrays.asList(a), QueueManagement.getNetWorkClinet(ia));
		assertNull(QueueManagement.getNetWorkClinet(ib));
		QueueManagement.remove(ia);
		assertNull(QueueManagement.getNetWorkClinet(ia));
	}

	@Test
	public void reservedIdsStayOutEvenWhenThePoolIsFull() throws com.evtanix.exception.Exception {
		// 8890 is taken as a fixed id before the pool is drawn on.
		QueueManagement.register(new Client(), 8890);
		Set<Integer> given = new HashSet<Integer>();
		try {
			for (int i = 0; i < 100000; i++) {
				// add returns false on a repeat, so any id given twice fails here.
				assertTrue(given.add(QueueManagement.getId(new Client())));
			}
			// Reached only if 100000 ids are handed out without the pool filling.
			fail("the pool never filled");
		} catch (QueueFullException e) {
			// expected
		}
		// None of these ids may come from the pool, not even when it is exhausted.
		for (int id : new int[] {-1, 0, 8888, 8889, 8890}) {
			assertFalse(given.contains(id));
		}
		try {
			// 1 was handed out from the pool, so registering it as a fixed id must throw.
			QueueManagement.register(new Client(), 1);
			fail("a pool id was taken as fixed id");
		} catch (com.evtanix.exception.Exception e) {
			// expected
		}
	}
}
