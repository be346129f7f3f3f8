/*
 * Default socket factory that creates and tunes datagram and stream sockets through java.net, and
 * creates temporary and random-access files through java.io. Each buffer-size setter applies a
 * size only when it is above 2048 bytes; smaller requests leave the socket's default in place.
 * supportsBroadcast always reports false.
 */
package DordeVik;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

class DefaultSocketFactory implements SocketFactory {
    @Override
    public boolean supportsBroadcast(DatagramSocket socket) {
        return false;
    }

    @Override
    public void applyReceiveBuffer(Socket socket, int size) throws SocketException {
        // A size of 2048 or less, including 0 or a negative value, is ignored, so
        // setReceiveBufferSize never receives a non-positive size from here.
        if (size > 2048) {
            socket.setReceiveBufferSize(size);
        }
    }

    @Override
    public void applySendBuffer(Socket socket, int size) throws SocketException {
        if (size > 2048) {
            socket.setSendBufferSize(size);
        }
    }

    @Override
    public DatagramSocket createDatagramSocket(InetAddress address, int port, boolean enableBroadcast) throws IOException {
        return new DatagramSocket(port, address);
    }

    @Override
    public void connect(DatagramSocket socket, InetAddress address, int port) throws IllegalArgumentException, SecurityException {
        socket.connect(address, port);
    }

    @Override
    public void applyReceiveBuffer(DatagramSocket socket, int size) throws SocketException {
        if (size > 2048) {
            socket.setReceiveBufferSize(size);
        }
    }

    @Override
    public void applySendBuffer(DatagramSocket socket, int size) throws SocketException {
        if (size > 2048) {
            socket.setSendBufferSize(size);
        }
    }

    @Override
    public void setData(DatagramPacket packet, byte[] data, int offset, int length) {
        packet.setData(data, offset, length);
    }

    @Override
    public File createTempFile() throws FileException {
        return this.createTempFile((String) null);
    }

    @Override
    public File createTempFile(String directory) throws FileException {

        File file = null;

        try {

            file = null;

            // A null, empty or nonexistent directory leaves file null, and File.createTempFile
            // then uses the system's default temporary directory.
            if (directory != null && directory.length() > 0) {

                file = new File(directory);

                if (!file.exists()) {
                    file = null;
                }
            }

            // The name is "ipw", then generated characters, then ".tmp", because the suffix is
            // null.
            return File.createTempFile("ipw", null, file);
        } catch (IOException e) {
            // Any IOException is rethrown as a FileException with code 285 and a description of
            // the cause.
            throw new FileException(285, "Error creating temporary file: " + FileException.describe(e));
        }
    }

    @Override
    public File[] listRoots() {
        return File.listRoots();
    }

    @Override
    public RandomAccessFile openRandomAccessFile(String path, long size) throws IOException {

        // Mode "rw" creates the file when it does not exist yet.
        RandomAccessFile raf = new RandomAccessFile(path, "rw");

        // Seeking to size and then setting the length to size leaves the file exactly size bytes
        // long, either truncated or extended, with the pointer at its end; for example, size 100
        // on a 40-byte file extends it to 100 bytes and positions the pointer at 100.
        raf.seek(size);
        raf.setLength(size);

        return raf;
    }
}
