package com.maverick.sshd;

import com.maverick.sshd.platform.NativeFileSystemProvider;
import com.maverick.util.UnsignedInteger32;
import com.maverick.util.UnsignedInteger64;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.command.CommandFactory;

/**
 * Part of the stand-in for the Maverick SSH server (see SshDaemon): the server side of SCP, on the
 * channel's NativeFileSystemProvider. "scp -t PATH" receives files: each "C" record is written to
 * PATH, or into PATH when PATH is a directory; directory records ("D", "E") and times ("T") are
 * acknowledged, the files of a directory go to the same place. "scp -f PATH" sends the file.
 * A failure is sent to the client as an SCP error with the exception's message.
 */
class ScpCommand extends SshDaemon.ChannelCommand {
	private static final int CHUNK = 32768;
	private static final int READ = 1, WRITE = 2, CREATE = 8, TRUNCATE = 0x10;

	private final List<String> m_arguments;

	ScpCommand(SshContext context, String command) {
		super(context, "SCP");
		m_arguments = CommandFactory.split(command);
	}

	protected void run(Environment env) throws Exception {
		String path = m_arguments.get(m_arguments.size() - 1);
		NativeFileSystemProvider fs = openFileSystem("scp");
		DataInputStream in = new DataInputStream(m_in);
		try {
			if (m_arguments.contains("-t")) {
				receive(fs, in, path);
			} else if (m_arguments.contains("-f")) {
				send(fs, in, path);
			} else {
				error("scp: -t or -f is needed");
			}
		} catch (EOFException end) {
			// the client is done
		} catch (Exception e) {
			error("scp: " + path + ": " + e.getMessage());
		} finally {
			fs.closeFilesystem();
		}
	}

	private void receive(NativeFileSystemProvider fs, DataInputStream in, String target) throws Exception {
		boolean directory;
		try {
			directory = fs.getFileAttributes(target).isDirectory();
		} catch (IOException e) {
			directory = false;
		}
		ack();
		String record;
		while ((record = readLine(in)) != null) {
			if (record.startsWith("C")) {
				String[] parts = record.substring(1).split(" ", 3);
				long size = Long.parseLong(parts[1]);
				String path = directory ? target + "/" + parts[2] : target;
				byte[] handle = fs.openFile(path, new UnsignedInteger32(WRITE | CREATE | TRUNCATE), new SftpFileAttributes());
				ack();
				byte[] buffer = new byte[CHUNK];
				for (long done = 0; done < size;) {
					int n = (int) Math.min(buffer.length, size - done);
					in.readFully(buffer, 0, n);
					fs.writeFile(handle, new UnsignedInteger64(String.valueOf(done)), buffer, 0, n);
					done += n;
				}
				fs.closeFile(handle);
				in.readByte();
			}
			ack();
		}
	}

	private void send(NativeFileSystemProvider fs, DataInputStream in, String path) throws Exception {
		in.readByte();
		SftpFileAttributes attrs = fs.getFileAttributes(path);
		long size = attrs.getSize() == null ? 0 : attrs.getSize().longValue();
		long mode = attrs.getPermissions() == null ? 0644 : attrs.getPermissions().longValue() & 0777;
		byte[] handle = fs.openFile(path, new UnsignedInteger32(READ), attrs);
		write(String.format("C%04o %d %s\n", mode, size, path.substring(path.lastIndexOf('/') + 1)));
		checkAck(in);
		byte[] buffer = new byte[CHUNK];
		for (long done = 0; done < size;) {
			int n = fs.readFile(handle, new UnsignedInteger64(String.valueOf(done)), buffer, 0,
				(int) Math.min(buffer.length, size - done));
			m_out.write(buffer, 0, n);
			done += n;
		}
		fs.closeFile(handle);
		ack();
		checkAck(in);
	}

	/**
	 * A record line of the client, without its newline; null at the end of its input.
	 */
	private static String readLine(DataInputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0) {
				return line.length() == 0 ? null : line.toString();
			}
			line.append((char) c);
		}
		return line.toString();
	}

	private static void checkAck(DataInputStream in) throws IOException {
		int c = in.read();
		if (c != 0) {
			throw new IOException(c < 0 ? "the client closed the channel" : "the client refused: " + readLine(in));
		}
	}

	private void ack() throws IOException {
		m_out.write(0);
		m_out.flush();
	}

	private void error(String message) throws IOException {
		m_out.write(2);
		write(message + "\n");
	}

	private void write(String text) throws IOException {
		m_out.write(text.getBytes(StandardCharsets.UTF_8));
		m_out.flush();
	}
}
