package com.alvino.servermanager.ssh;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;
import com.jcraft.jsch.UserInfo;

/**
 * An SSH client (JSch) over a connection that someone else holds: the bytes received are handed
 * to filterInput, which gives back what the shell printed; the bytes to send go to write. The
 * password is asked for in the terminal and read from the line typed there (sendText); then a
 * shell with the terminal's type and size is opened. The server's host key is checked against
 * ~/.ssh/known_hosts; a key not yet known there is asked for in the terminal in the same way.
 */
public abstract class SshTerminal implements UserInfo {

	private final String user;
	private final String host;
	private final NetworkInput network = new NetworkInput();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final StringBuilder typed = new StringBuilder();
	private final ByteArrayOutputStream early = new ByteArrayOutputStream();
	private String password;
	private boolean prompting;
	private boolean started;
	private boolean finished;
	private InputStream shellOut;
	private OutputStream shellIn;

	protected SshTerminal(String user, String host) {
		this.user = user;
		this.host = host;
	}

	public abstract String getTerminalType();

	public abstract Dimension getWindowSize();

	/** Sends bytes to the server. */
	public abstract void write(byte[] b) throws IOException;

	/** Takes bytes received from the server; returns what the shell printed meanwhile. */
	public byte[] filterInput(byte[] data) throws IOException {
		start();
		network.feed(data);
		synchronized (this) {
			long end = System.currentTimeMillis() + 10000;
			while (!finished && !prompting && !network.isDrained() && System.currentTimeMillis() < end) {
				try {
					wait(20);
				} catch (InterruptedException e) {
					break;
				}
			}
			if (shellOut != null) {
				byte[] b = new byte[Math.max(shellOut.available(), 0)];
				output.write(b, 0, shellOut.read(b, 0, b.length));
			}
			byte[] result = output.toByteArray();
			output.reset();
			return result;
		}
	}

	/** Text typed in the terminal: the password line while it is asked for, else input of the shell. */
	public void sendText(String text) throws IOException {
		start();
		OutputStream in;
		synchronized (this) {
			in = shellIn;
			if (in == null) {
				typedBeforeShell(text);
				return;
			}
		}
		// written outside the lock: the thread reading the server takes it
		in.write(text.getBytes());
		in.flush();
	}

	private void typedBeforeShell(String text) {
		if (!prompting) {
			early.writeBytes(text.getBytes());
			return;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\r' || c == '\n') {
				password = typed.toString();
				typed.setLength(0);
				prompting = false;
				output.writeBytes("\r\n".getBytes());
				notifyAll();
				early.writeBytes(text.substring(i + 1).getBytes());
				return;
			}
			typed.append(c);
		}
	}

	private synchronized void start() {
		if (started)
			return;
		started = true;
		Thread t = new Thread(new Runnable() {
			public void run() {
				SshTerminal.this.run();
			}
		}, "ssh " + host);
		t.setDaemon(true);
		t.start();
	}

	private void run() {
		try {
			// made beforehand, as it is not asked for: JSch would ask, while the server sends nothing
			File known = new File(System.getProperty("user.home"), ".ssh/known_hosts");
			known.getParentFile().mkdirs();
			known.createNewFile();
			JSch jsch = new JSch();
			jsch.setKnownHosts(known.getPath());
			Session session = jsch.getSession(user, host, 22);
			session.setSocketFactory(new SocketFactory() {
				public Socket createSocket(String h, int port) {
					return new Socket();
				}

				public InputStream getInputStream(Socket socket) {
					return network;
				}

				public OutputStream getOutputStream(Socket socket) {
					return new OutputStream() {
						public void write(int b) throws IOException {
							SshTerminal.this.write(new byte[] { (byte) b });
						}

						public void write(byte[] b, int off, int len) throws IOException {
							byte[] part = new byte[len];
							System.arraycopy(b, off, part, 0, len);
							SshTerminal.this.write(part);
						}
					};
				}
			});
			session.setConfig("StrictHostKeyChecking", "ask");
			session.setConfig("PreferredAuthentications", "password");
			session.setUserInfo(this);
			session.connect();
			ChannelShell channel = (ChannelShell) session.openChannel("shell");
			Dimension size = getWindowSize();
			if (size != null)
				channel.setPtyType(getTerminalType() == null ? "" : getTerminalType(), size.width, size.height, 0, 0);
			InputStream out = channel.getInputStream();
			channel.connect();
			OutputStream in = channel.getOutputStream();
			synchronized (this) {
				shellOut = out;
			}
			// the input typed so far is written outside the lock: the thread reading the server takes it
			for (byte[] b = takeEarly(in); b.length > 0; b = takeEarly(in)) {
				in.write(b);
				in.flush();
			}
		} catch (Exception e) {
			synchronized (this) {
				output.writeBytes(("\r\n" + e.getMessage() + "\r\n").getBytes());
				finished = true;
			}
		}
	}

	/** Takes the input typed before the shell opened; once there is none, sendText writes to the shell. */
	private synchronized byte[] takeEarly(OutputStream in) {
		byte[] b = early.toByteArray();
		early.reset();
		if (b.length == 0)
			shellIn = in;
		return b;
	}

	public synchronized boolean promptPassword(String message) {
		output.writeBytes((message + ": ").getBytes());
		prompting = true;
		// text typed ahead (after a refused password) answers this prompt first
		String ahead = early.toString();
		early.reset();
		typedBeforeShell(ahead);
		notifyAll();
		while (prompting) {
			try {
				wait();
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	public synchronized String getPassword() {
		return password;
	}

	public String getPassphrase() {
		return null;
	}

	public boolean promptPassphrase(String message) {
		return false;
	}

	/** Asked in the terminal, as the password is (a host key not yet known): the line "yes" takes it. */
	public boolean promptYesNo(String message) {
		return promptPassword(message.replace("\n", "\r\n") + " (yes/no)") && "yes".equals(getPassword());
	}

	public void showMessage(String message) {
	}

	/** The received bytes, read by JSch; tells whether its reader waits for more. */
	private class NetworkInput extends InputStream {

		private final ByteArrayOutputStream queue = new ByteArrayOutputStream();
		private byte[] data = new byte[0];
		private int pos;
		private boolean waiting;

		synchronized void feed(byte[] b) {
			queue.write(b, 0, b.length);
			waiting = false;
			notifyAll();
		}

		synchronized boolean isDrained() {
			return waiting && pos >= data.length && queue.size() == 0;
		}

		public synchronized int read() throws IOException {
			byte[] one = new byte[1];
			return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
		}

		public synchronized int read(byte[] b, int off, int len) throws IOException {
			while (pos >= data.length) {
				if (queue.size() > 0) {
					data = queue.toByteArray();
					queue.reset();
					pos = 0;
					break;
				}
				waiting = true;
				try {
					wait();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
			int n = Math.min(len, data.length - pos);
			System.arraycopy(data, pos, b, off, n);
			pos += n;
			return n;
		}
	}
}
