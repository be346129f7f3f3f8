package DordeVik;

import java.util.HashMap;
import java.util.Vector;

/**
 * Represents a temporary item whose attributes are read from and written to an item source.
 */
public class TempItem extends DataRecord
{
	ItemSource source = null;
	public String itemName = "_dyntemp";

    public TempItem(ItemSource source)
    {
		this.source = source;
		// The name comes from the source, so the default value is always overwritten.
		this.itemName = source.getName();
    }

	/**
	 * Copies from another item (this method is not supported).
	 *
	 * @param sourceItem The source item from which we are copying.
	 * @param copyChildren If the children should also be copied.
	 *
     * @throws CacheException always.
	 */
	public void copyFrom(DataRecord sourceItem, boolean copyChildren) throws CacheException {
		throw new CacheException("rsb:item", "CopyFrom operation is not supported by " + itemName);
    }

	/**
	 * Retrieves an attribute value.
	 *
     * @param attrName The name of the attribute.
     * @param lineSensitive <code>true</code> if the name is case sensitive, <code>false</code> otherwise.
     * @param indexInValue The index of the value; only 1 is valid.
     *
     * @throws CacheException
     */
	@Override
	public String getAttributeAt(String attrName, boolean lineSensitive, int indexInValue) throws CacheException {
		// Only values with 1 as the index is supported for TempItem
		if(indexInValue != 1) {
			// Indexes start at 1, and each attribute holds a single value.
			throw new CacheException("rsb:item", "Invalid index, there is only a single value for the attribute " + attrName + " in item " + itemName);
		}

		return source.getValue(attrName);
    }

	/**
	 * Counts the values of an attribute within the item.
	 *
     * @param name The name of the attribute.
     * @param lineSensitive <code>true</code> if the name is case sensitive, <code>false</code> otherwise.
     *
     * @return 1 if the attribute has a value, 0 otherwise.
     *
     * @throws CacheException
	 */
	@Override
	public int countAttribute(String name, boolean lineSensitive) throws CacheException {
		// An attribute of a TempItem holds at most a single value.
		String attrValue = source.getValue(name);
		return attrValue != null ? 1 : 0;
    }

	/**
	 * Returns the value of an attribute.
	 *
     * @param name The name of the attribute.
     * @param e <code>true</code> if the name is case sensitive, <code>false</code> otherwise.
     *
     * @throws CacheException
	 */
	@Override
	public String getAttribute(String name, boolean e) throws CacheException {
		Object count = null;
		return source.getValue(name);
    }

	/**
	 * Returns the values of an attribute.
	 *
     * @param name The attribute name.
     * @param e <code>true</code> if the name is case sensitive, <code>false</code> otherwise.
	 * @return A vector containing the attribute value, if there is one.
     */
	@Override
	public Vector getAttributeValues(String name, boolean e) {
		Vector allValues = new Vector();
		String s = null;
		// Source errors are ignored, so a value that cannot be read returns an empty vector.
		try { s = source.getValue(name); } catch(CacheException ignoreErrors) { }
		if(s != null) {
			allValues.add(s);
		}

		return allValues;
    }

	/**
	 * Sets an attribute to the first of the given values.
	 *
     * @param name The attribute name.
     * @param attrValues A vector of String values.
	 */
	@Override
	public void setAttributeValues(String name, Vector attrValues) {
		if((attrValues != null) && (attrValues.size() > 0)) {
			try {
				// Only the first element is stored; the other values are dropped and errors are
				// ignored.
				source.setValue(name, (String)attrValues.elementAt(0));
			}
			catch(CacheException ignoreErrors) { }
		}
    }

	/**
	 * Sets the value of an attribute.
	 *
     * @param name The attribute name.
     * @param s The value to be set for the attribute.
	 */
	@Override
	public void setAttribute(String name, String s) {
		try
		{
			// A failed write is ignored without notice; use trySetAttribute to find out whether
			// the value was set.
			source.setValue(name, s);
		}
		catch (CacheException ignoreErrors)
		{
		}
    }

	/**
	 * Returns the names of the attributes in the item that match a pattern.
	 *
     * @param name The attribute name pattern; <code>null</code> matches all.
     * @param lineSensitive If the attribute names are case sensitive.
	 */
	@Override
	public Vector getAttributeNames(String name, boolean lineSensitive) {
		if(name == null) {
			// A null pattern matches all names.
			name = "*";
		}

		String[] keys = source.getNames();
		Vector result = new Vector();

		String key;
		for(int i = 0; i < keys.length; i++) {
			key = keys[i];
			if(PatternMatcher.matches(key, name)) {
				result.add(key);
			}
		}

		return result;
    }

	/**
	 * Not supported; does nothing.
	 *
     * @param start The name of the start attribute.
     * @param end The name of the end attribute.
	 */
	@Override
	public void markRange(String start, String end) {
	}

	/**
	 * Not supported; does nothing.
	 *
     * @param attrs1 The first attribute name.
	 * @param attrs2 The second attribute name.
	 */
	@Override
	public void swapAttributes(String attrs1, String attrs2) {
	}

	/**
	 * Sets the value of an attribute.
	 *
     * @param name The attribute name.
     * @param s The value of the attribute.
     *
     * @return <code>true</code> if the value was set, <code>false</code> otherwise.
	 */
	@Override
	public boolean trySetAttribute(String name, String s) {
		try {
			source.setValue(name, s);
			return true;
		}
		catch (CacheException ignoreErrors) {
		}

		return false;
    }

	/**
	 * Sets the value of an attribute.
	 *
     * @param name The name of the attribute.
     * @param value The value of the attribute.
     *
     * @throws CacheException
	 */
	@Override
	public void insertAttribute(String name, String value) throws CacheException {
		source.setValue(name, value);
    }

	/**
	 * Appends an attribute (this method is not supported).
	 *
     * @param name The name of the attribute.
     * @param value The value of the attribute.
     *
     * @throws CacheException always.
	 */
	@Override
	public void appendAttribute(String name, String value) throws CacheException {
		throw new CacheException("rsb:item", "appendAttr operation is not supported by " + itemName);
    }

	/**
	 * Not supported.
	 *
     * @param as The name of the attribute.
     *
     * @return Always <code>null</code>.
	 */
	@Override
	public String findAttributeName(String as) {
		return null;
    }

	/**
     * Deletes the given attribute.
	 *
     * @param name The name of the attribute.
	 */
	@Override
	public void removeAttribute(String name) throws CacheException {
		// Removing an attribute stores a null value in the source instead of deleting the name.
		source.setValue(name, null);
    }

	/**
	 * Not supported.
     *
     * @return An empty map.
	 */
	@Override
	public HashMap getContext() {
		return new HashMap();
    }
}
