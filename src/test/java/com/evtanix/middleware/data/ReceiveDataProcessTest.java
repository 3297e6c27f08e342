/*
 * Checks that reply frames built by the stub server's Wire come out of ReceiveDataProcess as the
 * matching table, text and control structs with their fields intact. It also checks that a table
 * body cut short is marked as a parse failure rather than thrown.
 */
package com.evtanix.middleware.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.MiniDataHead;
import com.evtanix.stub.Wire;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies encoded by the stub server's Wire, read the way AMConnectionManager reads them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveDataProcessTest {

	/**
	 * Wraps the body as reply 7 for frame 2604, page 0xFF00 and instance 42, with 0x02000000 set
	 * alongside the kind. It then frames it and reads it back from a stream. The data segment
	 * starts at the head's length and runs to the end of the payload.
	 */
	private static StuffBaseStruct receive(int kind, byte[] body) throws IOException {
		byte[] frame = Wire.frame(Wire.reply(7, 0x02000000 | kind, 2604, 0xFF00, 42, body));
		byte[] payload = Wire.readFrame(new ByteArrayInputStream(frame));
		MiniDataHead head = MiniDataHead.read(payload, 0, payload.length);
		return ReceiveDataProcess.processDataSegment(payload, head.getHeadLength(), payload.length - head.getHeadLength(), head);
	}

	@Test
	public void tableTextAndCtrlRepliesFillTheirStructs() throws IOException {
		StuffTableStruct table = (StuffTableStruct) receive(Wire.KIND_TABLE, Wire.table("持仓", new int[] {2102, 2103},
				new String[] {"代码", "名称"}, new String[][] {{"600000", "600036"}, {"浦发银行", null}},
				new int[][] {{-1, -1}, {0xFFFF0000, -1}}, 34056, 2));
		// Instance 42 and frame 2604 come from the reply head built in receive, not from the table
		// body.
		assertEquals(42, table.getInstanceId());
		assertEquals(2604, table.getFrameId());
		assertEquals(2, table.getRow());
		assertEquals("持仓", table.getCaption());
		assertArrayEquals(new String[] {"代码", "名称"}, table.getTableHead());
		assertArrayEquals(new String[] {"600000", "600036"}, table.getData(table.getDataType(2102)));
		// The null cell in row 1 of column 2103 must stay null after the round trip.
		assertNull(table.getData(2103)[1]);
		assertEquals(0xFFFF0000, table.getDataColor(2103)[0]);
		// The extra pair 34056 → 2 is stored as an ext value, and its type carries 0x2000 within
		// the 0x7000 bits.
		assertEquals(0x2000, table.getDataType(34056) & 0x7000);
		assertEquals(2, table.getExtData(34056));

		StuffTextStruct text = (StuffTextStruct) receive(Wire.KIND_TEXT, Wire.text(3016, "委托确认", "买入600000。"));
		assertEquals(3016, text.getId());
		assertEquals("委托确认", text.getCaption());
		assertEquals("买入600000。", text.getContent());

		StuffCtrlStruct ctrl = (StuffCtrlStruct) receive(Wire.KIND_CTRL, Wire.ctrl(1, new int[] {36614, 104},
				new int[] {0, 0x8000000}, new String[] {"价格\n10.50\n元", "x\n1000.00\n"}));
		assertEquals(2, ctrl.getCtrlCount());
		// The focus index is the first argument given to Wire.ctrl. Type and content are looked up
		// by control id, not by position.
		assertEquals(1, ctrl.getFocusIndex());
		assertEquals(0x8000000, ctrl.getCtrlType(104));
		assertEquals("价格\n10.50\n元", ctrl.getCtrlContent(36614));
	}

	@Test
	public void aTruncatedTableIsFlaggedInsteadOfThrown() throws IOException {
		byte[] body = Wire.table(null, new int[] {2102}, new String[] {"代码"}, new String[][] {{"600000"}}, null);
		// Dropping the last 3 bytes cuts into the encoded table, so the parser runs out of input
		// partway through.
		StuffTableStruct table = (StuffTableStruct) receive(Wire.KIND_TABLE, Arrays.copyOf(body, body.length - 3));
		// The failure is flagged on the struct, which then holds no rows and no column 2102.
		assertTrue(table.isExceptionWhenParse());
		assertEquals(0, table.getRow());
		assertFalse(table.containsData(2102));
	}
}
