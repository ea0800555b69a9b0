package com.syrovia.tms3.common;

import java.util.LinkedList;

/**
 * MFU: Most Frequently Used Cache Replacement Policy
 */
public class MFU {

	/**
	 * Keys and values sit at the same index in two parallel lists, and every change must update
	 * both together.
	 */
	private int m_maxSize;
	private LinkedList m_queue = new LinkedList();
	private LinkedList m_keys = new LinkedList();

	/**
	 * Constructor.
	 */
	public MFU() {
		m_maxSize = 1;
	}

	/**
	 * Constructor.
	 * 
	 * @param a_maxSize
	 *            is the number of allowable spaces in the cache.
	 */
	public MFU(int a_maxSize) {
		m_maxSize = a_maxSize;
	}

	/**
	 * Returns the current number of entries in the cache.
	 * 
	 * @return current number of entries in the cache.
	 */
	public int size() {
		return m_queue.size();
	}

	/**
	 * get the size of cache
	 * 
	 * @return Returns the maximum number of entries in the cache.
	 */
	public int getMaxSize() {
		return m_maxSize;
	}

	/**
	 * sets the maximum number of allowable spaces in the cache
	 * 
	 * @param a_newMaxSize
	 *            is the new maximum number of spaces.
	 */
	public void reSize(int a_newMaxSize) {
		// Shrinking evicts nothing now. Each later add removes one entry, so the size can stay
		// above the new maximum.
		m_maxSize = a_newMaxSize;
	}

	/**
	 * Add a key-value pair to the end of the cache.
	 * 
	 * @param a_key
	 *            is the key for the value.
	 * @param a_obj
	 *            is an object to be stored in the cache.
	 * @return the evicted object if the cache was full, or null.
	 */
	public Object add(Object a_key, Object a_obj) {
		Object l_obj = null;
		synchronized (m_queue) {
		// If the current size of the queue is equal to the maximum
		// number of allowable spaces, we have to get rid of one.
		if (size() >= m_maxSize) {
			// A new entry is appended last and is the next evicted unless get promotes it. A max
			// size below 1 makes this removeLast run on an empty list and throw
			// NoSuchElementException.
			l_obj = removeLast();
		}
		// Keys are not checked for duplicates, and lookups find only the earliest copy.
			// Now the cache has at least one space free, so add the object
			m_queue.addLast(a_obj);

			// Add the key to the cache
			m_keys.addLast(a_key);
		}
		// return the invalidated object
		return l_obj;
	}

	/**
	 * Get a value from the cache by specifying the key to its entry.
	 * 
	 * @param a_key
	 *            is the key for the object to fetch from cache.
	 * @return the cached object, or null if the key is not in the cache.
	 */
	public Object get(Object a_key) {
		// Use the m_keys list to find where m_queue contains
		// the cache object.
		synchronized (m_queue) {
		int l_int = m_keys.indexOf(a_key);

		// if l_int == -1, then then object is not in m_queue
		if (-1 != l_int) {
			// Get, but do not remove the object
			Object l_obj = m_queue.get(l_int);
			// Each hit moves the entry one step forward; hasKey does not.
			promote(a_key);
			return l_obj;
		}
		}
		return null;
	}

	/**
	 * support decision by querying for key in the cache.
	 * 
	 * @return true if key found or false.
	 */
	public boolean hasKey(Object a_key) {
		// if comparsion turns up true then there is a key to the cache item.
		if (-1 != m_keys.indexOf(a_key)) {
			return true;
		}
		return false;
	}

	/**
	 * Remove an object from the cache.
	 * 
	 * @param a_key
	 *            specifies the key to remove.
	 * @return Object thats removed from cache.
	 */
	protected Object remove(Object a_key) {
		Object l_key = null;
		Object l_obj = null;

		synchronized (m_queue) {
			// Locate object to remove in list
			int l_int = m_keys.indexOf(a_key);
			// Get, and remove, the object
			l_key = m_keys.remove(l_int);
			// The key must be present: indexOf gives -1 otherwise, and remove(-1) throws
			// IndexOutOfBoundsException.
			l_obj = m_queue.remove(l_int);

		}
		return l_obj;
	}

	/**
	 * Promote a cache item one position towards the front.
	 */
	public void promote(Object a_key) {
		Object l_key = null;
		Object l_obj = null;
		synchronized (m_queue) {
			// Locate object to remove in list
			int l_int = m_keys.indexOf(a_key);
			// Get, and remove, the object
			l_key = m_keys.remove(l_int);
			l_obj = m_queue.remove(l_int);
			// Put it back one position closer to the front
			m_keys.add(l_int == 0 ? 0 : (l_int - 1), l_key);
			m_queue.add(l_int == 0 ? 0 : (l_int - 1), l_obj);
		}
	}

	/**
	 * Remove an object from the cache, last one.
	 * 
	 * @return Object that is removed from cache.
	 */
	public Object removeLast() {
		Object l_obj = null;
		synchronized (m_queue) {
			// Get the last object and remove it
			l_obj = m_queue.getLast();
			m_keys.removeLast();
			m_queue.removeLast();
		}
		return l_obj;
	}

	/**
	 * Print out the cache, for debugging purposes.
	 * 
	 * @return String representation of the cache
	 */
	public String toString() {
		StringBuffer l_buff = new StringBuffer("MFU -------------\n");
		l_buff.append("  KEYS : " + m_keys.toString() + "\n");
		l_buff.append("  QUEUE: " + m_queue.toString());
		return l_buff.toString();
	}
}
