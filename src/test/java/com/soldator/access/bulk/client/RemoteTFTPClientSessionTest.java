/*
 * Runs a small TFTP server, built on commons-net's TFTP packet classes, in a daemon thread and
 * tests RemoteTFTPClientSession sending and receiving a file through it. serve() takes each
 * request on the server socket, opens a new socket for the transfer and handles one transfer at a
 * time. transfer() answers a write by acknowledging blocks and collecting them into s_files, and
 * answers a read by sending blocks from s_files. The session learns the server port from
 * access/tftp/port.
 */
package com.soldator.access.bulk.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldator.util.config.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPReadRequestPacket;
import org.apache.commons.net.tftp.TFTPWriteRequestPacket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TFTP through RemoteTFTPClientSession in the local realm, against a TFTP server on 127.0.0.1
 * written here on commons-net's packets: one transfer at a time, files kept in a map.
 */
public class RemoteTFTPClientSessionTest {
	/**
	 * A concurrent map, because the server thread writes into it while the test thread reads it.
	 */
	private static final Map<String, byte[]> s_files = new ConcurrentHashMap<String, byte[]>();
	private static TFTP s_server = new TFTP();

	@BeforeClass
	public static void startServer() throws Exception {
		s_server.open(0, InetAddress.getLoopbackAddress());
		// A timeout of 0 makes receive() wait with no limit. The serve loop ends only when
		// stopServer closes the socket and receive() throws.
		s_server.setSoTimeout(0);
		Config.getConfig().set("access/tftp/port", String.valueOf(s_server.getLocalPort()));
		Thread thread = new Thread(RemoteTFTPClientSessionTest::serve);
		// A daemon thread, so a server that is still blocked in receive() does not keep the JVM
		// alive after the tests.
		thread.setDaemon(true);
		thread.start();
	}

	@AfterClass
	public static void stopServer() {
		s_server.close();
	}

	/**
	 * Takes each request on the server port and does its transfer from a port of its own, as
	 * TFTP wants.
	 */
	private static void serve() {
		try {
			while (true) {
				TFTPPacket request = s_server.receive();
				TFTP transfer = new TFTP();
				// Each transfer uses a new socket on its own ephemeral port, and the client
				// carries on with that port, as TFTP's transfer identifiers require.
				transfer.open(0, InetAddress.getLoopbackAddress());
				try {
					transfer(transfer, request, request.getAddress(), request.getPort());
				} finally {
					transfer.close();
				}
			}
		} catch (Exception ex) {
			// the server socket was closed
		}
	}

	private static void transfer(TFTP tftp, TFTPPacket request, InetAddress host, int port) throws Exception {
		if (request instanceof TFTPWriteRequestPacket) {
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			// Acknowledging block 0 accepts the write request and asks the client for block 1.
			tftp.send(new TFTPAckPacket(host, port, 0));
			TFTPDataPacket data;
			do {
				data = (TFTPDataPacket) tftp.receive();
				file.write(data.getData(), data.getDataOffset(), data.getDataLength());
				// A block shorter than MAX_DATA_LENGTH (512) is the last one. The file is stored
				// before that block is acknowledged, so it is already in the map when the client's
				// send returns. For example, 1300 bytes arrive as 512, 512 and 276.
				if (data.getDataLength() < TFTPDataPacket.MAX_DATA_LENGTH) {
					s_files.put(((TFTPWriteRequestPacket) request).getFilename(), file.toByteArray());
				}
				tftp.send(new TFTPAckPacket(host, port, data.getBlockNumber()));
			} while (data.getDataLength() == TFTPDataPacket.MAX_DATA_LENGTH);
		} else if (request instanceof TFTPReadRequestPacket) {
			byte[] file = s_files.get(((TFTPReadRequestPacket) request).getFilename());
			if (file == null) {
				// A missing file gets an error packet, and the client is expected to report its
				// text "no such file".
				tftp.send(new TFTPErrorPacket(host, port, TFTPErrorPacket.FILE_NOT_FOUND, "no such file"));
				return;
			}
			int length;
			for (int block = 1, offset = 0; ; block++, offset += length) {
				// For 1300 bytes this sends blocks 1 and 2 of 512 bytes and block 3 of 276 bytes,
				// then returns. A file whose length is an exact multiple of 512 ends with an extra
				// block of length 0.
				length = Math.min(TFTPDataPacket.MAX_DATA_LENGTH, file.length - offset);
				tftp.send(new TFTPDataPacket(host, port, block, file, offset, length));
				// Waits for the client's reply before the next block is sent.
				tftp.receive();
				if (length < TFTPDataPacket.MAX_DATA_LENGTH) {
					return;
				}
			}
		}
	}

	@Test(timeout = 60000)
	public void sendAndReceive() throws Exception {
		RemoteTFTPClientSession session = new RemoteTFTPClientSession(null);
		assertFalse(session.isOpen());
		session.open();
		assertTrue(session.isOpen());

		// 1300 bytes take three blocks, so both full blocks and a short last block are exercised.
		// The cast makes the byte values run through 0 to 255 over and over.
		byte[] image = new byte[1300];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) i;
		}
		session.sendFile("router1.bin", TFTP.BINARY_MODE, new ByteArrayInputStream(image), "127.0.0.1");
		// The server stores the file before the final acknowledgement, so it can be checked as
		// soon as sendFile returns.
		assertArrayEquals(image, s_files.get("router1.bin"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(session.receiveFile("router1.bin", TFTP.BINARY_MODE, out, "127.0.0.1"));
		assertArrayEquals(image, out.toByteArray());

		try {
			session.receiveFile("missing.bin", TFTP.BINARY_MODE, new ByteArrayOutputStream(), "127.0.0.1");
			fail();
		} catch (IOException ex) {
			// A missing file ends receiveFile with an IOException that carries the server's error
			// text, not with a false return.
			assertTrue(ex.getMessage().contains("no such file"));
		}
		session.close();
	}
}
