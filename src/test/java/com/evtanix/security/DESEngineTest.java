/*
 * Checks DESEngine on a 21-byte buffer: encryption changes whole 8-byte blocks in place, and
 * Packet3Des0 in decrypt mode restores the original. It also checks that a 12-byte key gives the
 * same output as a 16-byte key.
 */
package com.evtanix.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DESEngineTest {

	@Test
	public void encryptsWholeBlocksInPlaceAndRoundTripsWithTheCodesKeys() {
		byte[] plain = "21 bytes of user data".getBytes(StandardCharsets.US_ASCII);
		// UserInfo's key, and WeituoUserInfoManager's 12-byte placeholder
		for (byte[] key : new byte[][] {"hexin_android_eq".getBytes(StandardCharsets.US_ASCII), new byte[12]}) {
			DESEngine des = new DESEngine(key);
			byte[] buf = plain.clone();
			des.RunDes(buf, 0, buf.length, true);
			// The 21 bytes hold two whole 8-byte blocks, so bytes 0–15 must change while the
			// 5-byte tail, bytes 16–20, stays as it was.
			assertFalse(Arrays.equals(Arrays.copyOf(plain, 16), Arrays.copyOf(buf, 16)));
			assertArrayEquals(Arrays.copyOfRange(plain, 16, 21), Arrays.copyOfRange(buf, 16, 21));
			des.Packet3Des0(buf, buf.length, false);
			assertArrayEquals(plain, buf);
		}
		byte[] shortKey = plain.clone();
		byte[] paddedKey = plain.clone();
		new DESEngine(new byte[12]).Packet3Des0(shortKey, 21, true);
		new DESEngine(new byte[16]).Packet3Des0(paddedKey, 21, true);
		assertArrayEquals(paddedKey, shortKey);
	}
}
