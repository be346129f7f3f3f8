/*
 * Static helpers for file requests: date text, hashing part of a local file, messages for status
 * codes, path joining, byte search-and-replace, and building request packets. The packet builders
 * start from newPacket and append fields whose layout depends on the protocol version.
 * insertSorted keeps a packet queue ordered by each packet's second byte.
 */
package DordeVik;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class Util
{
	/**
	 * An explicit format wins, then defaultFormat; with neither, dates from an earlier year show
	 * the year and dates in the current year show the time of day. The time is added to the Unix
	 * epoch.
	 */
	static String formatDate(long time, String format, String defaultFormat)
	{
		FileTime now = new FileTime();
		FileTime fileTime = new FileTime("1970-01-01 00:00:00Z").add(time);
		if (format.length() > 0) {
			return fileTime.format(format);
		}
		if ((defaultFormat != null) && (defaultFormat.length() > 0)) {
			return fileTime.format(defaultFormat);
		}
		if (fileTime.getYear() < now.getYear()) {
			return fileTime.format("MMM dd  yyyy");
		}
		return fileTime.format("MMM dd HH:mm");
	}

	/**
	 * Hashes length bytes from offset in chunks of at most 4096 bytes, each read asking only for
	 * the bytes still wanted; if the file ends first, the remaining length triggers a
	 * FileException.
	 */
	static byte[] computeFileHash(String path, long offset, long length, String algorithm)
			throws Exception {
		HashCalculator hash = new HashCalculator(algorithm);
		FileInputStream input = new FileInputStream(path);
		byte[] buffer = new byte[4096];
		input.skip(offset);
		int i = 0;
		while ((i = input.read(buffer, 0, (int)Math.min(length, 4096L))) > 0) {
			hash.update(buffer, 0, i);
			length -= i;
		}
		input.close();
		if (length > 0L) {
			throw new FileException(305, "Failed to calculator hash.");
		}
		return hash.digest();
	}

	/**
	 * Unlisted codes, including 4, get the generic server-error text; 25 and 26 share one message.
	 */
	public static String errorMessage(int code)
	{
		switch (code)
		{
		default:
			return "Server error.";
		case 0:
			return "OK";
		case 1:
			return "End of file reached.";
		case 2:
			return "File does not exist.";
		case 5:
			return "Bad message received.";
		case 6:
			return "No connection.";
		case 7:
			return "Connection lost";
		case 8:
			return "Operation not supported.";
		case 9:
			return "The handle value was invalid.";
		case 10:
			return "The file path does not exist or is invalid.";
		case 11:
			return "File already exists.";
		case 12:
			return "The file is on read-only media, or the media is write protected.";
		case 13:
			return "The requested operation cannot be completed because there is no" +
					"media available in the drive.";
		case 14:
			return "Out of space.";
		case 15:
			return "Quota exceeded.";
		case 16:
			return "The principal specified is unknown.";
		case 17:
			return "The file could not be opened because it is locked by another process.";
		case 18:
			return "The directory is not empty.";
		case 19:
			return "The specified file is not a directory.";
		case 20:
			return "The filename is not valid.";
		case 21:
			return "Too many symbolic links.";
		case 22:
			return "The file cannot be deleted.";
		case 23:
			return "One of the parameters was invalid.";
		case 24:
			return "The specified file is a directory.";
		case 25:
		case 26:
			return "The byte range could not be locked.";
		case 27:
			return "An operation was attempted on a file for which a delete operation is pending.";
		case 28:
			return "File is corrupt.";
		case 29:
			return "The specified owner is not valid.";
		case 30:
			return "The specified group is not valid.";
		case 31:
			return "The byte range lock could not be obtained.";
		case 3:
			return "Permission denied.";
		}
	}

	public static String normalizePath(boolean unixStyle, String path)
	{
		if ((unixStyle) && (path.equals("\\"))) {
			return "/";
		}
		return path;
	}

	/**
	 * In Unix style, an absolute relative path is returned alone, and otherwise a slash joins the
	 * non-empty parts: ("/home", "a.txt") gives "/home/a.txt" and (null, "a.txt") gives "a.txt".
	 * In the other style, each backslash in the combined path is replaced by the separator text.
	 */
	public static String combinePath(boolean unixStyle, String baseDir, String relative)
	{
		String dir;
		String name;
		if (unixStyle)
		{
			dir = baseDir == null ? "" : baseDir;
			name = relative == null ? "" : relative;
			if (name.startsWith("/")) {
				return name;
			}
			if ((dir.length() > 0) && (!dir.endsWith("/"))) {
				dir = dir + "/";
			}
			return dir + name;
		}
		dir = ChannelLock.combine(baseDir, relative).replaceAll("\\\\", PathSeparator.separatorText);
		return dir;
	}

	/**
	 * A null or empty array on either side counts as no difference, so buildWritePacket then sends
	 * its data unconverted.
	 */
	public static boolean bytesDiffer(byte[] first, byte[] second)
	{
		return (first != null) && (first.length > 0) && (second != null) && (second.length > 0) && (!ByteUtils.areEqual(first, second));
	}

	/**
	 * Writes replacement for each non-overlapping match of search, scanning left to right, and
	 * writes every other byte singly. After a match, scanning resumes past it, so searching "aa"
	 * in "aaa" replaces the first two bytes and copies the third.
	 */
	public static void writeReplaced(OutputStream out, byte[] data, byte[] search, byte[] replacement)
			throws IOException
	{
		int i = 0;
		while (i < data.length)
		{
			boolean matches = true;
			if (i + search.length <= data.length)
			{
				for (int j = 0; j < search.length; j++)
				{
					matches = data[(i + j)] == search[j];
					if (!matches) {
						break;
					}
				}
			}
			else {
				matches = false;
			}
			if (matches)
			{
				out.write(replacement);
				i += search.length;
			}
			else
			{
				out.write(data, i, 1);
				i++;
			}
		}
	}

	/**
	 * Applies the same replacement to the first count bytes and returns a new array. i tracks the
	 * net length change: replacing the 2-byte "ab" with the 3-byte "xyz" twice in 6 bytes gives i
	 * = 2 and an 8-byte result.
	 */
	public static byte[] replaceBytes(byte[] data, byte[] search, byte[] replacement, int count)
			throws IOException
	{
		ByteComparator buffer = new ByteComparator();

		int i = 0;
		int j = 0;
		while (j < count)
		{
			boolean matches = true;
			if (j + search.length <= data.length)
			{
				for (int k = 0; k < search.length; k++)
				{
					matches = data[(j + k)] == search[k];
					if (!matches) {
						break;
					}
				}
			}
			else {
				matches = false;
			}
			if (matches)
			{
				for (int k = 0; k < replacement.length; k++) {
					buffer.append(replacement[k]);
				}
				i += replacement.length - search.length;
				j += search.length;
			}
			else
			{
				buffer.append(data[j]);
				j++;
			}
		}
		byte[] result = new byte[count + i];
		System.arraycopy(buffer.toByteArray(), 0, result, 0, result.length);

		return result;
	}

	/**
	 * Keeps ascending order by second byte, placing a packet after any existing equal values so
	 * equal ones stay in arrival order. A value of 2, or an empty queue, appends at the end, and
	 * the backward scan puts the packet first if no element is less or equal.
	 */
	public static void insertSorted(TarInput packet, Vector queue)
	{
		if (queue.size() == 0)
		{
			queue.add(packet);
			return;
		}
		int i = packet.getByte(1);
		if (i == 2) {
			queue.add(packet);
			return;
		}
		if (((TarInput)queue.lastElement()).getByte(1) <= i) {
			queue.add(packet);
			return;
		}
		for (int j = queue.size() - 2; j >= 0; j--) {
			if (((TarInput)queue.get(j)).getByte(1) <= i)
			{
				queue.insertElementAt(packet, j + 1);

				return;
			}
		}
		queue.insertElementAt(packet, 0);
	}

	/**
	 * Every packet starts with a zero int and the type byte; types other than 1 get a second zero
	 * int.
	 */
	public static TarInput newPacket(byte type)
	{
		TarInput packet = new TarInput();
		packet.writeInt(0);
		packet.writeByte(type);
		if (type != 1) {
			packet.writeInt(0);
		}
		return packet;
	}

	public static TarInput buildOpenRequest(String baseDir, String path, int mode, long size, int version, int exclusive, boolean overwrite, boolean unixStyle, String rootPath, String encoding)
	{
		return buildOpenRequest(baseDir, path, mode, size, version, exclusive, overwrite ? 1 : 0, unixStyle, rootPath, encoding);
	}

	public static TarInput buildOpenRequest(String baseDir, String path, int mode, long size, int version, int exclusive, int overwriteMode, boolean unixStyle, String rootPath, String encoding)
	{
		String fullPath = path;
		// A path already under the normalized root is sent as given; any other is joined to
		// baseDir.
		if (!fullPath.startsWith(normalizePath(unixStyle, rootPath))) {
			fullPath = combinePath(unixStyle, baseDir, path);
		}
		TarInput packet = newPacket((byte)3);
		packet.writeString(fullPath, encoding);

		int i = 0;
		switch (mode)
		{
		case 4:
		case 14:
		case 18:
			if (version >= 5)
			{
				int j = 258;
				if (size > 0L) {
					j |= 4;
				}
				packet.writeInt(j);
			}
			if (version <= 4)
			{
				i = 2;
				// Up to version 4, a zero size adds 8, plus 16 when overwriteMode is 1 or 32 when
				// it is 0, so size 0 with overwriteMode 1 gives 2|8|16 = 26.
				if (size == 0L)
				{
					i |= 8;
					if (overwriteMode == 1) {
						i |= 16;
					} else if (overwriteMode == 0) {
						i |= 32;
					}
				}
			}
			else
			{
				// From version 5 the value is 1 for overwriteMode 1, 0 for 0 and 3 for anything
				// else.
				if (overwriteMode == 1) {
					i = 1;
				} else if (overwriteMode == 0) {
					i = 0;
				} else {
					i = 3;
				}
			}
			break;
		case 3:
		case 17:
			if (version >= 5) {
				packet.writeInt(129);
			}
			if (version <= 4) {
				i = 1;
			} else {
				i = 2;
			}
			break;
		case 5:
			if (version >= 5) {
				packet.writeInt(262);
			}
			if (version <= 4) {
				i = 14;
			} else {
				i = 11;
			}
			break;
		case 12:
			if (version >= 5)
			{
				packet.writeInt(258);
				i = 2;
			}
			else
			{
				i = 2;
			}
			break;
		case 15:
			i = 1;
			break;
		default:
			break;
		}

		// Exclusive access adds 64 at version 4 and 32 from version 5, and has no effect below
		// version 4.
		if ((exclusive == 1) && (version >= 4))
		{
			if (version == 4) {
				i |= 64;
			} else {
				i |= 32;
			}
		}
		packet.writeInt(i);
		TarEntry attributes = new TarEntry();
		attributes.setVersion(1);
		attributes.setFlags(0);
		attributes.writeHeader(packet, version);

		return packet;
	}

	public static TarInput buildReadPacket(byte[] handle, long offset, int length)
	{
		TarInput packet = newPacket((byte)5);
		packet.writeData(handle);
		packet.writeLong(offset);
		packet.writeInt(length);
		return packet;
	}

	/**
	 * With convertMode 1 and differing non-empty search and replacement, the slice is rewritten
	 * before sending, so the payload may be longer or shorter than length; otherwise the slice is
	 * sent as is.
	 */
	public static TarInput buildWritePacket(byte[] handle, long offset, byte[] data, int start, int length, int convertMode, byte[] search, byte[] replacement)
			throws IOException
	{
		TarInput packet = newPacket((byte)6);
		packet.writeData(handle);
		packet.writeLong(offset);
		byte[] converted = null;
		if ((convertMode == 1) && (bytesDiffer(search, replacement)))
		{
			int count = length;

			byte[] slice = new byte[length];
			System.arraycopy(data, start, slice, 0, length);
			converted = replaceBytes(slice, search, replacement, length);

			packet.writeData(converted, 0, converted.length);
		}
		else
		{
			packet.writeData(data, start, length);

			System.arraycopy(data, start, new byte[length], 0, length);
		}
		return packet;
	}
}
