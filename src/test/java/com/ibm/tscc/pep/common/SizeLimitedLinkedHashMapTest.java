package com.ibm.tscc.pep.common;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The size-limited map drops its eldest entries past the limit.
 */
public class SizeLimitedLinkedHashMapTest {

	/** Past the size limit the eldest entries go. */
	@Test
	public void eldestEntriesGoPastLimit() {
		SizeLimitedLinkedHashMap<String, String> map = new SizeLimitedLinkedHashMap<String, String>(4, 2);
		map.put("a", "1");
		map.put("b", "2");
		map.put("c", "3");
		map.put("d", "4");
		// Four keys were put and two kept: "a" and "b", the eldest, went, and the rest stay in
		// insertion order.
		assertEquals(Arrays.asList("c", "d"), new ArrayList<String>(map.keySet()));
	}
}
