/*
 * Extends the read interface with write operations that store values, flag arrays, labels and text
 * by key and index, store byte data with a secret flag, and reset a key.
 */
package DordeVik;

/**
 *  Interface used for accessing the configuration
 */

public interface ConfigWriter extends ConfigReader
{
	public void setValue (String key, int index, String value);
	public void setFlags (String key, int index, boolean[] flags);
	public void setBytes (String key, byte[] data, boolean secret);
	public void setLabel (String key, int index, String value);
	public void setText (String key, int index, String value);
	public void reset (String key);
}
