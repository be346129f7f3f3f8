/*
 * Holds up to capacity key-value pairs in two parallel vectors ordered from most to least recently
 * used; index i in keys always pairs with index i in values. get and put move an entry to the
 * front and lock the keys vector; put evicts the tail when full.
 */
package DordeVik;

import java.util.Vector;

public class LruCache<K, V> {
	private int capacity;
	private Vector<K> keys;
	private Vector<V> values;

	public LruCache() {
		this(20);
	}

	public LruCache( int capacity ) {
		this.capacity = capacity;
		this.keys = new Vector<>(capacity);
		this.values = new Vector<>(capacity);
	}

	public int getCapacity() {
		return this.capacity;
	}

	/**
	 * Shrinking truncates both vectors at the tail, dropping the least recently used pairs;
	 * growing only raises the limit.
	 */
	public void setCapacity( int capacity ) {
		this.capacity = capacity;
		if ( this.keys.size() > capacity ) {
			synchronized( this.keys ) {
				this.keys.setSize( capacity );
				this.values.setSize( capacity );
			}
		}

	}

	public boolean containsKey( K key ) {
		synchronized( this.keys ) {
			return this.keys.contains( key );
		}
	}

	public V get( K key ) throws FunctionException {
		synchronized( this.keys ) {
			int i = this.keys.indexOf( key );
			if ( i < 0 ) {
				// A missing key throws rather than returning null, so callers check containsKey
				// first or use tryGet.
				throw new FunctionException( "LRUCache", "Invalid key." );
			} else {
				V val = this.values.get( i );
				this.keys.remove( i );
				this.values.remove( i );
				this.keys.insertElementAt( key, 0 );
				this.values.insertElementAt( val, 0 );
				return val;
			}
		}
	}

	public void put( K key, V val ) {
		synchronized( this.keys ) {
			int i = this.keys.indexOf( key );
			if ( i >= 0 ) {
				this.keys.remove( i );
				this.values.remove( i );
			} else if ( this.keys.size() == this.capacity ) {
				this.keys.remove( this.keys.size() - 1 );
				this.values.remove( this.values.size() - 1 );
			}

			this.keys.insertElementAt( key, 0 );
			this.values.insertElementAt( val, 0 );
		}
	}

	/**
	 * The value comes back through value[0], so the array needs at least one slot.
	 */
	public boolean tryGet( K key, V[] value ) throws FunctionException {
		if ( value != null && value.length >= 1 ) {
			if ( !this.containsKey( key ) ) {
				return false;
			} else {
				synchronized( this.keys ) {
					// Checked again under the lock because a concurrent put may evict the key
					// after the first check.
					if ( !this.containsKey( key ) ) {
						return false;
					} else {
						value[0] = this.get( key );
						return true;
					}
				}
			}
		} else {
			throw new FunctionException( "LRUCache", "No space to return value." );
		}
	}
}
