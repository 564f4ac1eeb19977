package com.ibm.tscc.pep.common;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Map that removes key/value pairs that are older than a specified amount of time.
 */
public class ExpiringMap<K,V> implements Map<K,V> {

    private final String ExpiringMap_java_sourceCodeID =
        "$Id: %Z%%M%  %I% %W% %E% %U% %Z% $";

    /** Copyright notice. */
    private static final String ExpiringMap_java_copyright = "Licensed Materials - Property of Example Vendor\n" +
    "5724-S24\n" +
    "(C) Copyright Example Vendor 2008. All Rights Reserved.\n" +
    "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    /** Local reference to the logger */
    private static final Logger _logger = Logger.getLogger(ExpiringMap.class.getName());

    /** Backing store for the cache */
    private Map<K, V> _backing;
    
    /** Time in ms that a key will be in the cache before it is removed */
    private int _timeLimit = 1000; 
    
    /** The expiry time associated with each key */
    private Map<K,Long> _expiryTime = new LinkedHashMap<K,Long>();
    
    /** The next time to check for expired keys */
    private long _nextExpiryCheck = 0;
    
    /** 
     * The timer used to clear out old keys. 
     * Null if the timer is disabled. 
     */
    private Timer _timer = null;
    
    /** Flag used to disable the watchdog thread */
    private boolean _disableWatchdog = false;
    
    /** Flag indicating whether the watchdog thread is currently running */
    private boolean _watchdogRunning = false;
    
	/** Lock used to sync the map and the timer used to clear keys */
	private Lock _lock = new ReentrantLock();

    /**
     * Preferred constructor, uses a HashMap as the backing store (not thread safe).
     * 
     * @param timeLimit the number of milliseconds that a key will remain in the map
     */
    public ExpiringMap(int timeLimit) { 
    	// Entries expire this many milliseconds after their last put or putAll.
    	_backing = new HashMap<K,V>();
    	_timeLimit = timeLimit;
    }
    
    /**
     * Constructor that takes in a basic map as the backing store and a timeout.
     * 
     * @param backingMap the basic map that will be used to store values.
     * @param timeLimit the number of milliseconds that a key will remain in the map
     */
    public ExpiringMap(Map<K,V> backingMap, int timeLimit){
    	// The given map is used directly, not copied. Entries it already holds have no expiry
    	// time, so they never expire through this class.
    	_backing = backingMap;
    	_timeLimit = timeLimit;
    }
   
    /**
     * Constructor that takes in a basic map as the backing store and a timeout.
     * 
     * @param backingMap the basic map that will be used to store values.
     * @param timeLimit the number of milliseconds that a key will remain in the map
     * @param noWatchdogThread true to never start the timer that clears expired keys
     */
    public ExpiringMap(Map<K,V> backingMap, int timeLimit, boolean noWatchdogThread){
    	_backing = backingMap;
    	_timeLimit = timeLimit;
    	_disableWatchdog = noWatchdogThread;
    }
    
    /**
     * Synchronized method that performs the logic needed to create and 
     * start the timer thread that look for expired entries
     */
    private synchronized void startTimer() {
    	
    	// Only one Timer runs at a time. With the watchdog disabled, expired entries are removed
    	// only during calls to this map.
    	if(!_watchdogRunning && !_disableWatchdog){

    		if(_logger.isLoggable(Level.FINEST)) {
    			_logger.log(Level.FINEST, "Starting TimerTask to clear cache");
    		}
    		
    		_timer = new Timer();
    		// The first scan runs one time limit after start, then every time limit at a fixed
    		// rate. For example, a limit of 1000 scans at about 1000, 2000, 3000 ms.
    		_timer.scheduleAtFixedRate(new TimerTask(){
    			/** 
    			 * @see java.util.TimerTask#run()
    			 */
    			@Override
    			public void run() {
    				// The timer thread takes the same lock as the public methods, so a scan never
    				// interleaves with a map operation.
    				_lock.lock();
    				try {
    					removeExpiredKeys();
    				} finally {
    					_lock.unlock();
    				}
    			}
    		}, _timeLimit, _timeLimit);
    		
    		_watchdogRunning = true;
    	}
    }
       
    /**
     * Synchronized method that performs the logic required to stop
     * the timer task.
     */
    private synchronized void disableTimer(){

    	// Called from removeExpiredKeys, which may run inside this timer's own task. Timer allows
    	// cancel from its own task, and the running execution is the last one.
    	if(_timer != null){
    		_timer.cancel();
    		_watchdogRunning = false;
    		_timer = null;
    	}

    }

    /** 
     * @see java.util.Map#clear()
     */
    public void clear(){
    	_lock.lock();
    	try {
    		// The timer is not stopped here. A later scan finds the map empty and cancels it.
    		_backing.clear();
    		_expiryTime.clear();
    	} finally {
    		_lock.unlock();
    	}
    }

    /** 
     * @see java.util.Map#containsKey(java.lang.Object)
     */
    public boolean containsKey(Object key){
    	_lock.lock();
    	try {
    		removeExpiredKeys();
    		return _backing.containsKey(key);
    	} finally {
    		_lock.unlock();
    	}
    }

    /** 
     * @see java.util.Map#containsValue(java.lang.Object)
     */
    public boolean containsValue(Object value){
    	_lock.lock();
    	try {
    		removeExpiredKeys();
    		return _backing.containsValue(value);
    	} finally {
    		_lock.unlock();
    	}
    }

    /** 
     * Read-only copy, so that the timer thread can not change it under the caller.
     * @see java.util.Map#entrySet()
     */
    public Set<Map.Entry<K,V>> entrySet(){
    	_lock.lock();
    	try {
    		removeExpiredKeys();
    		// Returns a snapshot copy. Later changes to the map or timer scans do not affect it,
    		// and it cannot be modified.
    		return Collections.unmodifiableMap(new LinkedHashMap<K,V>(_backing)).entrySet();
    	} finally {
    		_lock.unlock();
    	}
    }
    
    /** 
     * @see java.util.Map#get(java.lang.Object)
     */
    public V get(Object key){
    	_lock.lock();
    	try {
    		removeExpiredKeys();
    		
    		V retVal = _backing.get(key);
    		Long expiryTime = _expiryTime.get(key);

    		// removeExpiredKeys may skip its scan between checks, so the requested key's own
    		// expiry is tested here. The test is strict, so an entry is still returned in the
    		// exact millisecond it expires.
    		if (expiryTime != null && expiryTime.longValue() < System.currentTimeMillis()){
    			// Item has expired
    			_backing.remove(key);
    			_expiryTime.remove(key);
    			retVal = null;
    		}
    		return retVal;        		
    	} finally {
    		_lock.unlock();
    	}        
    }

    /** 
     * @see java.util.Map#isEmpty()
     */
    public boolean isEmpty(){
    	_lock.lock();
    	try {
    		removeExpiredKeys();
    		return _backing.isEmpty();
    	} finally {
    		_lock.unlock();
    	}
    }
       
    /* 
     * Removes any expired keys from the map, at most once per time limit,
     * and stops the timer once the map is empty.
     */
    protected void removeExpiredKeys(){
     
    	// Callers must hold _lock. Every shown caller does, including the timer task.
    	long currentTime = System.currentTimeMillis();
    	
    	// Scans at most once per time limit. For example, a scan at 5000 ms with a 1000 ms limit
    	// means calls up to 6000 ms skip it.
    	if(currentTime > _nextExpiryCheck){
    		int count = 0;
    		Iterator<Map.Entry<K,Long>> i = _expiryTime.entrySet().iterator();
    		while(i.hasNext()){
    			Map.Entry<K,Long> thisEntry = i.next();
    			// Relies on _expiryTime being ordered by expiry time. put and putAll keep that
    			// order by re-inserting each key at the end.
    			if (thisEntry.getValue().longValue() < currentTime){
    				_backing.remove(thisEntry.getKey());
    				i.remove();
    				++count;
    			} else {
    				// The keys are ordered in the expiry time map so if this one 
    				// is not expired then none of the rest of them are.
    				break;                	          
    			}
    		}
    		
    		if(_logger.isLoggable(Level.FINEST)) {
    			_logger.log(Level.FINEST, "Removed " + count + " expired items.");
    		}
    		
			if(_backing.isEmpty()) {
				if(_logger.isLoggable(Level.FINEST)) {	
					_logger.log(Level.FINEST, "Cancelling timer task as underlying map is empty.");	
				}
				// The timer is restarted by the next put or putAll through startTimer.
				disableTimer();
			}
			
			_nextExpiryCheck = currentTime + _timeLimit;
    	}        
    }

    /** 
     * Read-only copy, so that the timer thread can not change it under the caller.
     * @see java.util.Map#keySet()
     */
    public Set<K> keySet(){
    	_lock.lock();
    	try {
    		removeExpiredKeys();
    		return Collections.unmodifiableMap(new LinkedHashMap<K,V>(_backing)).keySet();
    	} finally {
    		_lock.unlock();
    	}
    }

    /** 
     * @see java.util.Map#put(java.lang.Object, java.lang.Object)
     */
    public V put(K key, V value) {
    	
    	_lock.lock();
    	try {
    		// Every put resets the key's expiry time, even for an unchanged value. put does not
    		// scan for expired keys.
    		V retVal = _backing.put(key, value);
    		_expiryTime.remove(key);
    		// Removing the key first moves it to the end of the insertion-ordered map. A plain put
    		// would keep its old position and stop the scan early.
    		_expiryTime.put(key, Long.valueOf(System.currentTimeMillis() + _timeLimit));
    		startTimer();

    		return retVal;
    	} finally {
    		_lock.unlock();
    	}    		
    }

    /** 
     * @see java.util.Map#putAll(java.util.Map)
     */
	public void putAll(Map<? extends K, ? extends V> t){
    	
    	_lock.lock();
    	try {
    		_backing.putAll(t);
    		// One timestamp is used for the whole batch, so all these keys expire together.
    		long expiryTime = System.currentTimeMillis() + _timeLimit;
    		for(K thisKey : t.keySet()){
    			// Re-inserted for the same ordering reason as in put.
    			_expiryTime.remove(thisKey);
    			_expiryTime.put(thisKey, Long.valueOf(expiryTime));
    		}
    		startTimer();    		
    	} finally {
    		_lock.unlock();
    	}
    }

    /** 
     * @see java.util.Map#remove(java.lang.Object)
     */
    public V remove(Object key){
    	
    	_lock.lock();
    	try {
    		removeExpiredKeys();
    		// The key is dropped from both maps so no expiry record is left behind.
    		V removed = _backing.remove(key);
    		_expiryTime.remove(key);
    		return removed;
    	} finally {
    		_lock.unlock();
    	}
    }

    /** 
     * @see java.util.Map#size()
     */
    public int size(){
    	_lock.lock();
    	try {
    		removeExpiredKeys();
    		return _backing.size();
    	} finally {
    		_lock.unlock();
    	}
    }

    /** 
     * Read-only copy, so that the timer thread can not change it under the caller.
     * @see java.util.Map#values()
     */
    public Collection<V> values(){
    	_lock.lock();
    	try {
    		removeExpiredKeys();
    		return Collections.unmodifiableMap(new LinkedHashMap<K,V>(_backing)).values();
    	} finally {
    		_lock.unlock();
    	}
    }
    
    /** 
     * Render the map as a string.
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
    	_lock.lock();
    	try {
    		removeExpiredKeys();
    		return _backing.toString();
    	} finally {
    		_lock.unlock();
    	}
    }

}
