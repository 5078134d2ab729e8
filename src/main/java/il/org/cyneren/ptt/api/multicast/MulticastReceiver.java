/*
 * Listens on a multicast group and hands each received datagram, decoded as text, to an optional
 * handler. run is meant as a thread body: it joins the group and then loops forever, so the thread
 * ends only if joining fails. The handler can be set before or after the thread starts. Messages
 * that arrive while it is null are logged and go no further.
 */
package il.org.cyneren.ptt.api.multicast;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import org.apache.log4j.Logger;

public class MulticastReceiver implements Runnable {

	private static final Logger logger = Logger.getLogger(MulticastReceiver.class);

	private String multicastAddress;
	private int multicastPort;
	private MulticastSocket socket = null;
	private InetAddress group;
	/**
	 * A fixed 256-byte buffer is reused for every packet, so receive cuts longer datagrams down to
	 * 256 bytes.
	 */
	private byte[] buf = new byte[256];
	private IMulticastMessageReceivedEventHandler multicastMessageReceivedEventHandler = null;

	public MulticastReceiver(String multicastAddress, int multicastPort) {
		this.multicastAddress = multicastAddress;
		this.multicastPort = multicastPort;
	}

	@Override
	public void run() {

		try {
			init();
		} catch (Exception e) {
			logger.error("error init MulticastReceiver, address: " + multicastAddress + ", port: " + multicastPort, e);
			// Without a joined socket the receive loop cannot run, so the thread ends here.
			return;
		}

		while (true) {
			try {
				DatagramPacket recvPacket = new DatagramPacket(buf, buf.length);
				socket.receive(recvPacket);
				// Only the received length is decoded, so bytes left over from an earlier, longer
				// packet are ignored.
				String recvData = new String(recvPacket.getData(), 0, recvPacket.getLength());

				logger.debug("received message: " + recvData + " on address: " + multicastAddress + ", port:" + multicastPort);
				
				onMulticastMessageReceived(recvData);

			} catch (Exception e) {
				// A failure on one packet is logged and the loop keeps listening.
				logger.error("error receiving packet, address: " + multicastAddress + ", port: " + multicastPort, e);
			}
		}

	}

	public void onMulticastMessageReceived(String message) {

		if (multicastMessageReceivedEventHandler != null) {
			multicastMessageReceivedEventHandler.handleEvent(message);
		}
	}

	public void setMulticastMessageReceivedEventHandler(
			IMulticastMessageReceivedEventHandler multicastMessageReceivedEventHandler) {
		this.multicastMessageReceivedEventHandler = multicastMessageReceivedEventHandler;
	}

	private void init() throws Exception {

		this.socket = new MulticastSocket(multicastPort);
		this.group = InetAddress.getByName(multicastAddress);
		this.socket.joinGroup(group);

		logger.info("init completed for address: " + multicastAddress + ", port:" + multicastPort);
	}

	private void close() {
		if (this.socket != null && !this.socket.isClosed()) {
			try {
				this.socket.leaveGroup(group);
				this.socket.close();
			} catch (Exception e) {
				logger.error("error closing MulticastReceiver, address: " + multicastAddress + ", port: " + multicastPort, e);
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		close();
	}

}
