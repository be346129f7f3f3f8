package DordeVik;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Makes and tunes the sockets, datagram sockets and local files that the components use, so that
 * a host can put its own in their place. DefaultSocketFactory gives the platform's.
 */
interface SocketFactory {
    boolean supportsBroadcast(DatagramSocket socket);

    void applyReceiveBuffer(Socket socket, int size) throws SocketException;

    void applySendBuffer(Socket socket, int size) throws SocketException;

    DatagramSocket createDatagramSocket(InetAddress address, int port, boolean enableBroadcast) throws IOException;

    void connect(DatagramSocket socket, InetAddress address, int port) throws IllegalArgumentException, SecurityException;

    void applyReceiveBuffer(DatagramSocket socket, int size) throws SocketException;

    void applySendBuffer(DatagramSocket socket, int size) throws SocketException;

    void setData(DatagramPacket packet, byte[] data, int offset, int length);

    File createTempFile() throws FileException;

    File createTempFile(String directory) throws FileException;

    File[] listRoots();

    RandomAccessFile openRandomAccessFile(String path, long size) throws IOException;
}
