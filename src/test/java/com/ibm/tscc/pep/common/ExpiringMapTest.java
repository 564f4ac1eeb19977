package com.ibm.tscc.pep.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

/**
 * Entries of the expiring map go away after the time limit.
 */
public class ExpiringMapTest {

	/** An entry is gone after the time limit. */
	@Test
	public void entryGoneAfterTimeLimit() throws InterruptedException {
		// The sleep of 1000 is five times the limit of 200, so the entry has expired even with
		// some slack in timing.
		ExpiringMap<String, String> map = new ExpiringMap<String, String>(new HashMap<String, String>(), 200, true);
		map.put("a", "1");
		assertEquals("1", map.get("a"));
		Thread.sleep(1000);
		assertNull(map.get("a"));
		assertTrue(map.isEmpty());
	}

	/** A key put again does not keep older keys alive past their time. */
	@Test
	public void keyPutAgainKeepsExpiryOrder() throws InterruptedException {
		ExpiringMap<String, String> map = new ExpiringMap<String, String>(new HashMap<String, String>(), 2000, true);
		map.put("a", "1");
		map.put("b", "2");
		Thread.sleep(1000);
		// Putting "a" again at about 1000 renews only "a"; "b" keeps its time from the first put.
		map.put("a", "3");
		// At about 2500, "b" is 2500 old, past the limit of 2000, while the renewed "a" is only
		// 1500 old, so only "a" is left.
		Thread.sleep(1500);
		assertEquals(1, map.size());
		assertFalse(map.containsKey("b"));
	}

	/** The watchdog empties the backing map with no call on the map. */
	@Test
	public void watchdogEmptiesBackingMap() throws InterruptedException {
		Map<String, String> backing = new HashMap<String, String>();
		// No reference to the map is kept, so nothing but its watchdog can empty the backing map.
		new ExpiringMap<String, String>(backing, 200).put("a", "1");
		Thread.sleep(2000);
		assertTrue(backing.isEmpty());
	}

	/** Keys taken before they expire can still be walked. */
	@Test
	public void keysWalkedWhileEntriesExpire() throws InterruptedException {
		ExpiringMap<String, String> map = new ExpiringMap<String, String>(200);
		map.put("a", "1");
		map.put("b", "2");
		Iterator<String> keys = map.keySet().iterator();
		keys.next();
		Thread.sleep(1000);
		assertTrue(map.isEmpty());
		// No assertion follows: the case passes only if this call does not throw once the entries
		// have expired.
		keys.next();
	}
}
