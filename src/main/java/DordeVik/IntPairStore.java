/*
 * Holds two parallel int arrays of one fixed capacity, plus a public size counter that starts at
 * zero.
 */
package DordeVik;

public final class IntPairStore {
	public final int[] keys;
	public final int[] values;
	public int size = 0;

	IntPairStore(int capacity) {
		keys = new int[capacity];
		values = new int[capacity];
	}
}
