package com.ibm.tscc.pep.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Convenience class to restrict the size of a standard LinkedHashMap.
 */
public class SizeLimitedLinkedHashMap<K,V> extends LinkedHashMap<K,V> {
	
    private static final String SizeLimitedLinkedHashMap_java_sourceCodeID =
        "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

    /** Copyright notice. */
    private static final String SizeLimitedLinkedHashMap_java_copyright = "Licensed Materials - Property of Example Vendor\n" +
    "5724-S24\n" +
    "(C) Copyright Example Vendor 2008. All Rights Reserved.\n" +
    "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	
	/** Generated serial ID */
	private static final long serialVersionUID = 6099439772186412451L;

	/** The maximum size that the map will reach before removing eldest entries */
	private final int _sizeLimit;

	/**
	 * @param initialCapacity the initial capacity of the map
	 * @param sizeLimit the maximum number of entries kept
	 */
	public SizeLimitedLinkedHashMap(int initialCapacity, int sizeLimit) {
		// Uses insertion order, so the eldest entry is the first inserted. Putting an existing key
		// again does not move it.
		super(initialCapacity);
		_sizeLimit = sizeLimit;
	}

	/**
	 * @see java.util.LinkedHashMap#removeEldestEntry(java.util.Map.Entry)
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry<K,V> eldest) {
		// Checked after each insertion, so at most one entry is dropped per insert. For example,
		// with a limit of 3, a fourth insert removes the first entry. With a limit of 0, each new
		// entry is removed at once.
		if(size() > _sizeLimit){
			return true;
		}
		
		return false;
	}
	
}
