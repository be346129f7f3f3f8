package DordeVik;

/**
 * Receives the parts of an XML stream (such as an XMPP stream) as their text arrives: the opening
 * of the stream root, each complete child element, and the closing of the root.
 */
interface StreamListener
{
	void streamOpened(String text);

	void elementReceived(String text);

	void streamClosed(String text);
}
