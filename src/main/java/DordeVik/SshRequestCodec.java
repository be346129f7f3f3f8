package DordeVik;

import java.math.BigInteger;
import java.util.Hashtable;

class SshRequestCodec extends BaseAuthenticator {

	/**
	 * Maps "request:field" to a field list, read in order after the want-reply flag; the last
	 * field read is the value.
	 */
	private static Hashtable FORMATS = new Hashtable();

	static {
		ChannelLock.put(FORMATS, "pty-req:terminaltype", "%s"); // text
		ChannelLock.put(FORMATS, "pty-req:terminalwidthcharacters",
				"%s,i"); // text,int
		// Example: for terminalheightrows, the reader reads a string and two ints and returns the
		// second int as text.
		ChannelLock.put(FORMATS, "pty-req:terminalheightrows",
				"%s,i,i"); // text,int,int
		ChannelLock.put(FORMATS, "pty-req:terminalwidthpixels",
				"%s,i,i,i"); // text,int,int,int
		ChannelLock.put(FORMATS, "pty-req:terminalheightpixels",
				"%s,i,i,i,i");
		ChannelLock.put(FORMATS, "pty-req:terminalmodes", "%s,i,i,i,i,s");

		ChannelLock.put(FORMATS, "x11-req:singleconnection", "%f");

		ChannelLock.put(FORMATS, "x11-req:x11authprotocol", "%f,s"); // boolean,
		// text
		ChannelLock.put(FORMATS, "x11-req:x11authcookie", "%f,s,s"); // boolean,
		// text,
		// bytes

		ChannelLock
				.put(FORMATS, "x11-req:x11screennumber", "%f,s,s,i"); // boolean,
		// text,
		// bytes,
		// int
		ChannelLock.put(FORMATS, "env:variablename", "%s");
		ChannelLock.put(FORMATS, "env:variablevalue", "%s,s");
		ChannelLock.put(FORMATS, "exec:command", "%s"); // txt
		ChannelLock.put(FORMATS, "exit-status:status", "%i");

		ChannelLock.put(FORMATS, "exit-signal:signalname", "%s"); // txt

		ChannelLock.put(FORMATS, "exit-signal:coredumped", "%s,f");
		ChannelLock.put(FORMATS, "exit-signal:errormessage", "%s,f,s");
		ChannelLock.put(FORMATS, "exit-signal:language", "%s,f,s,s");

		ChannelLock.put(FORMATS, "subsystem:subsystem", "%s"); // txt
		ChannelLock.put(FORMATS, "xon-xoff:clientcando", "%f");
		ChannelLock.put(FORMATS, "signal:signalname", "%s"); // txt
	}

	public static byte[] readField(byte[] message, String fieldDescriptor) {
		TarInput buffer = new TarInput(message);

		String descriptor = fieldDescriptor;

		// The first byte is the message type; it is read before any other field.
		byte type = buffer.readByte();

		if (fieldDescriptor.equalsIgnoreCase("sshCommand"))
			return new byte[]{type};

		// Only channel requests have a channel id, request name and reply flag before their data.
		if (type == 98) { // SSH_MSG_CHANNEL_REQUEST
			int channelId = buffer.readInt();
			if (fieldDescriptor.equalsIgnoreCase("channelId"))
				return DataUtils.toBytes("" + channelId);
			String requestName = buffer.readString();
			if (fieldDescriptor.equalsIgnoreCase("requestType"))
				return DataUtils.toBytes(requestName);

			boolean replyRequested = buffer.readBoolean();
			if (fieldDescriptor.equalsIgnoreCase("wantsReply"))
				return DataUtils.toBytes("" + replyRequested);

			// A descriptor that starts with "%" is used as a raw field list instead of a name
			// lookup.
			if (!fieldDescriptor.startsWith("%")) {
				String key = (requestName + ":" + fieldDescriptor)
						.toLowerCase();
				if (!FORMATS.containsKey(key))
					throw new FileException(1500,
							"Cannot read parameter: field name unknown.");
				descriptor = (String) ChannelLock.get(FORMATS, key);
			}
		}

		// Drops the leading "%" before splitting on commas.
		String[] fieldDescriptors = DataUtils.split(descriptor.substring(1), ",", true);
		byte[] toRet = emptyToken;

		for (int i = 0; i < fieldDescriptors.length; i++) {
			String fd = fieldDescriptors[i];

			if (fd.equalsIgnoreCase("s") || fd.equalsIgnoreCase("m")) {
				toRet = buffer.readBytes();
			} else if (fd.equalsIgnoreCase("i")) {
				toRet = DataUtils.toBytes("" + buffer.readInt());
			} else if (fd.equalsIgnoreCase("l")) {
				toRet = DataUtils.toBytes("" + buffer.readLong());
			} else if (fd.equalsIgnoreCase("b")) {
				toRet = DataUtils.toBytes("" + buffer.readByte());
			} else if (fd.equalsIgnoreCase("f")) {
				toRet = DataUtils.toBytes("" + buffer.readBoolean());
			} else {
				throw new FileException(1500,
						"Cannot read parameter: field type unknown.");
			}
		}

		return toRet;
	}

	public static String readFieldText(byte[] message, String fieldDescriptor) {
		return DataUtils.fromBytes(readField(message, fieldDescriptor));
	}

	public static byte[] writeField(byte[] startBuffer, String fieldDescriptor,
									String val) {
		TarInput buffer = new TarInput();
		if (startBuffer != null)
			buffer.writeRaw(startBuffer);

		int offset = 0;
		int base = 10;
		// A "0x" prefix selects base 16 for numeric fields, e.g. "0x1F" gives 31; "s", "sb" and
		// "f" use the text unchanged.
		if (val.startsWith("0x")) {
			offset = 2;
			base = 16;
		}

		if (fieldDescriptor.equalsIgnoreCase("s"))
			buffer.writeString(val);
		else if (fieldDescriptor.equalsIgnoreCase("sb"))
			buffer.writeBytes(DataUtils.encode(8, DataUtils.toBytes(val)));
		else if (fieldDescriptor.equalsIgnoreCase("m"))
			buffer.writeBytes(new BigInteger(val.substring(offset), base).toByteArray());
		else if (fieldDescriptor.equalsIgnoreCase("l"))
			buffer.writeLong(DataUtils.parseLong(val.substring(offset), base));
		else if (fieldDescriptor.equalsIgnoreCase("i"))
			buffer.writeInt((int) DataUtils.parseLong(val.substring(offset), base));
		else if (fieldDescriptor.equalsIgnoreCase("b"))
			buffer.writeByte((byte) DataUtils.parseLong(val.substring(offset), base));
		else if (fieldDescriptor.equalsIgnoreCase("f"))
			buffer.writeBoolean(Boolean.parseBoolean(val));
		else
			throw new FileException(1500,
					"Cannot write parameter: field type unknown.");

		return buffer.toByteArray();
	}

	public static String bytesToText(byte[] bytes) {
		return DataUtils.fromRawBytes(DataUtils.decode(8, bytes));
	}

	public static byte[] textToBytes(String text) {
		return DataUtils.encode(8, DataUtils.toRawBytes(text));
	}

	public static TarInput newMessage(byte type) {
		TarInput toRet = new TarInput();
		// Keeps the packet length and the padding length (five bytes) free before the type byte.
		toRet.writeInt(0);
		toRet.writeByte(0);
		toRet.writeByte(type);
		return toRet;
	}

}
