/*
 * Adds two brokers' branches to the trading login list: one straight from the broker list, and one
 * through its area and branch pages. The test then deletes one branch and logs in through the
 * other. The search text "yb" narrows the list so that 示范证券 is hidden. A row ticked and unticked
 * again counts as unselected, so the first delete reports an empty selection. openBrokerList opens
 * the broker list and waits until it has loaded.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtanix.host.AppHost;
import com.evtanix.weituo.android.R;

@RunWith(RobolectricTestRunner.class)
public class AddSalesTest {

	@Test
	public void addsBranchesFromTheBrokerListDeletesOneAndLogsInToTheOther() throws Exception {
		AppHost host = AppHost.launchToMain();
		try {
			// The list starts with this branch already on it.
			assertTrue(host.waitForText("模拟证券-上海营业部", 10000));
			// a broker with a head office is added straight from the broker list
			openBrokerList(host);
			host.type(R.id.salse_serch, "yb");
			assertFalse(host.screen(), host.screen().contains("示范证券"));
			host.click("样板证券");
			assertTrue(host.screen(), host.waitForText("样板证券-总部", 10000));
			// another through its areas and branches
			openBrokerList(host);
			host.click("示范证券");
			assertTrue(host.screen(), host.waitForText("广州", 10000));
			host.click("北京");
			assertTrue(host.screen(), host.waitForText("北京营业部", 10000));
			host.click("北京营业部");
			assertTrue(host.screen(), host.waitForText("示范证券-北京营业部", 10000));

			host.click(host.string(R.string.add_quanshang_button));
			// ticked and unticked again: nothing is deleted
			host.click("样板证券总部");
			host.click("样板证券总部");
			host.click(host.string(R.string.button_text_delete));
			// Two clicks leave the row unticked, so deleting shows the empty-selection note.
			assertTrue(host.screen(), host.waitForText(host.string(R.string.yyb_del_note_empty), 5000));
			host.click("样板证券总部");
			host.click(host.string(R.string.button_text_delete));
			assertTrue(host.screen(), host.waitForText(host.string(R.string.yyb_del_success), 5000));
			host.click(host.string(R.string.label_ok_key));
			host.click(host.string(R.string.button_text_back));
			assertTrue(host.screen(), host.waitForText("示范证券-北京营业部", 10000));
			// After the delete only 示范证券's branch remains on the login page.
			assertFalse(host.screen(), host.screen().contains("样板证券"));
			// The login goes through the remaining branch.
			assertTrue(host.login("20000001", "135790", null));
		} finally {
			host.stop();
		}
	}

	/** From the trading login page through the branch settings to the broker list. */
	private static void openBrokerList(AppHost host) {
		// Waiting for the count 共3家 makes sure the list has loaded before the caller types or
		// clicks.
		host.click(host.string(R.string.add_quanshang_button));
		host.click(host.string(R.string.yyb_setting_add_qs));
		assertTrue(host.screen(), host.waitForText("共3家", 10000));
	}
}
