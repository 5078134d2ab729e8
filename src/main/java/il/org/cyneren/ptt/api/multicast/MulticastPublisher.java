/*
 * Sends text messages as UDP datagrams to a multicast group address and port fixed at
 * construction, reusing one datagram socket on an ephemeral local port for every send. Each
 * message is encoded with the platform default charset and logged at debug level. The socket is
 * closed only when the object is finalized.
 */
package il.org.cyneren.ptt.api.multicast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.apache.log4j.Logger;

public class MulticastPublisher {

	private static final Logger logger = Logger.getLogger(MulticastPublisher.class);

	private int multicastPort;
	private DatagramSocket socket;
	private InetAddress group;
	private byte[] buf;

	public MulticastPublisher(String multicastAddress, int multicastPort) throws Exception {
		this.multicastPort = multicastPort;
		this.socket = new DatagramSocket();
		this.group = InetAddress.getByName(multicastAddress);
	}

	public void multicast(String multicastMessage) throws Exception {

		buf = multicastMessage.getBytes();

		DatagramPacket packet = new DatagramPacket(buf, buf.length, group, multicastPort);
		socket.send(packet);
		
		logger.debug("sent message: " + multicastMessage + " on address: " + group.getHostAddress() + ", port:" + multicastPort);
	}

	private void close() {
		if (this.socket != null && !this.socket.isClosed()) {
			this.socket.close();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		close();
	}

}
