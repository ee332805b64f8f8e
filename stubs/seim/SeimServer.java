/*
 * Stand-in for the Seim server, which is not in this code and can't be had: it speaks the part of the
 * protocol that melrofen.client.SndEdisend and RecEdisend speak, so that the EdiSend client can run here.
 * Start: java -cp "target/classes:target/lib/*" seim.SeimServer [port (2181)] [folder (seim)]
 * Each iBox is a folder <folder>/<ibox> holding its password in the file "password" and its queue in "queue/".
 */
package seim;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import melrofen.util.EdiSecure;
import melrofen.util.Io;
import melrofen.util.Qm;
import melrofen.util.Util;

public class SeimServer {
	final File root;
	final Io io = new Io();
	final Util util = new Util();
	final EdiSecure sec = new EdiSecure();
	long seq = System.currentTimeMillis();
	/** The notice listeners of each iBox: address, port, session, node, version, whether over TCP. */
	final java.util.Map<String, java.util.Map<String, Object[]>> listeners = new java.util.HashMap<>();

	public SeimServer(File root) {
		this.root = root;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2181;
		SeimServer server = new SeimServer(new File(args.length > 1 ? args[1] : "seim"));
		ServerSocket ss = new ServerSocket(port);
		System.out.println("Seim stand-in on port " + ss.getLocalPort() + ", iBoxes in " + server.root);
		while (true) {
			Socket s = ss.accept();
			new Thread(() -> server.serve(s)).start();
		}
	}

	/** Answer the requests of one connection until the client closes it. */
	void serve(Socket s) {
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			OutputStream out = new BufferedOutputStream(sock.getOutputStream());
			byte[] head = new byte[32];
			String from = null;
			byte[] chlng = null;
			while (readHead(in, head)) {
				if ((head[3] & 255) == 128) {
					chlng = sec.getIv();
					sendFrame(out, version(head), 5, chlng);
					continue;
				}
				Qm qm = new Qm();
				qm.setHead(head);
				int version = head[0] & 255;
				int[] hi = qm.getHeadi();
				String tag = new String(qm.getHeads()[1]);
				byte[] body = new byte[hi[4]];
				in.readFully(body);
				Qm m = new Qm(hi[2]);
				m.setMstring(body);
				String[] f = m.getM();
				File box = new File(root, f[5]);
				boolean known = new File(box, "password").isFile();
				long len = qm.getHeadl();
				boolean enc = chlng != null && len > 0 && f[23].length() > 2;
				byte[] data = new byte[(int) (enc ? (len / 16 + 1) * 16 : len)];
				in.readFully(data);
				if (enc && known)
					data = sec.decData(key(box), util.intStoB16(f[23]), data);
				if (!known || !(chlng == null ? password(box) : proof(box, chlng)).equals(f[3])) {
					reply(out, version, "eror", error(f, "wrong iBox or password for " + f[5], "11"), null);
					return;
				}
				if (tag.equals("mrcr")) {
					reply(out, version, "done", fields(f, "returned to " + from), null);
					if ((version < 107 || done(in)) && from != null && data.length > 0) {
						f[6] = from;
						save(from, Long.toString(next()), f, data);
					}
				} else if (tag.equals("recv") || tag.startsWith("mrc")) {
					listen(sock, version, tag, f);
					from = deliver(in, out, version, tag, f, box, chlng == null ? null : key(box));
				} else if (!new File(root, f[6] + "/password").isFile()) {
					reply(out, version, "eror", error(f, "unknown iBox " + f[6], "12"), null);
					return;
				} else {
					store(in, out, version, tag, f, data);
				}
			}
		} catch (IOException e) {
		}
	}

	boolean readHead(DataInputStream in, byte[] head) throws IOException {
		int n = in.read(head, 0, 1);
		if (n < 1)
			return false;
		in.readFully(head, 1, 31);
		return true;
	}

	String password(File box) throws IOException {
		return new String(Files.readAllBytes(new File(box, "password").toPath())).trim();
	}

	/** @return the reply fields: the iBoxes and the session of the request, and a message */
	/** The key of an iBox for the -z transfer: its password repeated to 32 bytes. */
	byte[] key(File box) throws IOException {
		byte[] pw = util.setUtfData(password(box));
		byte[] key = new byte[32];
		for (int i = 0; i < key.length; i++)
			key[i] = pw[i % pw.length];
		return key;
	}

	/** @return the login proof that a -z client makes of the challenge: hex of the password encrypted with it */
	String proof(File box, byte[] chlng) throws IOException {
		return util.intBtoS16(sec.encData(key(box), chlng, util.setUtfData(password(box))));
	}

	int version(byte[] head) {
		return head[0] & 255;
	}

	String[] fields(String[] f, String text) {
		String[] r = new String[24];
		Arrays.fill(r, "");
		r[5] = f[5];
		r[6] = f[6];
		r[7] = f[7].length() == 0 ? "seim" : f[7];
		r[10] = text;
		return r;
	}

	String[] error(String[] f, String text, String errno) {
		String[] r = fields(f, text);
		r[21] = errno;
		return r;
	}

	/** Queue a sent file for its destination iBox once the client has said done. */
	void store(DataInputStream in, OutputStream out, int version, String tag, String[] f, byte[] data) throws IOException {
		String name = Long.toString(next());
		String[] r = fields(f, "stored for " + f[6]);
		r[4] = name;
		reply(out, version, tag.equals("msnd") ? "msnd" : "done", r, null);
		if (version >= 107 && !done(in))
			return;
		save(f[6], name, f, data);
		if (version >= 107)
			sendDone(out, version);
	}

	/** Put the file and its request fields (less the password) in the queue of the iBox, and tell its listeners. */
	void save(String box, String name, String[] f, byte[] data) throws IOException {
		File queue = new File(root, box + "/queue");
		queue.mkdirs();
		f[3] = "";
		io.writeInputFile(new File(queue, name + ".hdr").getPath(), new java.util.Vector(Arrays.asList(f)));
		File part = new File(queue, name + ".part");
		Files.write(part.toPath(), data);
		part.renameTo(new File(queue, name));
		notice(box, name);
	}

	/** Keep where a receiving client listens for notices (fields 7 session, 9 port, 14 node). */
	void listen(Socket sock, int version, String tag, String[] f) {
		if (f[9].length() == 0 || f[9].equals("0"))
			return;
		synchronized (listeners) {
			listeners.computeIfAbsent(f[5], k -> new java.util.HashMap<>()).put(f[9] + "/" + f[14], new Object[] {
					sock.getInetAddress(), Integer.valueOf(f[9]), f[7], f[14], version, version < 108 || tag.equals("mrcc")});
		}
	}

	/** Tell the clients that listen for the iBox that a file waits: a type 4 frame, by UDP or over TCP. */
	void notice(String box, String qname) {
		java.util.List<Object[]> to;
		synchronized (listeners) {
			to = new java.util.ArrayList<>(listeners.getOrDefault(box, new java.util.HashMap<>()).values());
		}
		for (Object[] l : to) {
			try {
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				java.io.DataOutputStream d = new java.io.DataOutputStream(frame);
				byte[][] parts = {((String) l[2]).getBytes("UTF-8"), qname.getBytes("UTF-8"), ((String) l[3]).getBytes()};
				d.writeShort(parts[0].length);
				d.write(parts[0]);
				d.writeShort(1); // verbose: the queue name is given
				for (int i = 1; i < 3; i++) {
					d.writeShort(parts[i].length);
					d.write(parts[i]);
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				java.io.DataOutputStream dos = new java.io.DataOutputStream(bos);
				dos.writeInt(io.setVersionType((Integer) l[4], 0, 4));
				dos.writeShort(frame.size());
				dos.write(frame.toByteArray());
				byte[] b = bos.toByteArray();
				if ((Boolean) l[5]) {
					try (Socket s = new Socket((java.net.InetAddress) l[0], (Integer) l[1])) {
						s.getOutputStream().write((Integer) l[4] < 107 ? Arrays.copyOf((l[2] + " " + qname).getBytes(), 128) : b);
					}
				} else {
					try (java.net.DatagramSocket ds = new java.net.DatagramSocket()) {
						ds.send(new java.net.DatagramPacket(Arrays.copyOf(b, 256), 256, (java.net.InetAddress) l[0], (Integer) l[1]));
					}
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Send the oldest queued file of the iBox; it leaves the queue when the client has said done. On a callback
	 * request (mrcc) the connection stays open for the client's return file (mrcr).
	 *
	 * @return the iBox that sent the file, or null
	 */
	String deliver(DataInputStream in, OutputStream out, int version, String tag, String[] f, File box, byte[] key)
			throws IOException {
		String[] names = new File(box, "queue").list((d, n) -> n.matches("\\d+"));
		Arrays.sort(names == null ? new String[0] : names);
		String[] r = fields(f, "no files for " + f[5]);
		if (names == null || names.length == 0) {
			reply(out, version, "done", r, null);
			if (version >= 107)
				done(in);
			return null;
		}
		File file = new File(box, "queue/" + names[0]);
		java.util.Vector hdr = new java.util.Vector();
		io.readInputFile(file.getPath() + ".hdr", hdr);
		for (int i : new int[] {0, 1, 5, 6, 11, 12, 16, 17, 18, 19, 20})
			r[i] = i < hdr.size() ? (String) hdr.elementAt(i) : "";
		r[4] = names[0];
		r[10] = "from " + r[5];
		boolean more = tag.equals("mrcc") || !tag.equals("recv") && names.length > 1;
		byte[] data = Files.readAllBytes(file.toPath());
		if (key != null && data.length > 0) {
			byte[] iv = sec.getIv();
			r[23] = util.intBtoS16(iv);
			data = sec.encData(key, iv, data);
		}
		reply(out, version, more ? tag : "done", r, data, Files.size(file.toPath()));
		if (version < 107 || done(in)) {
			new File(file.getPath() + ".hdr").delete();
			file.delete();
		}
		return r[5];
	}

	long next() {
		synchronized (this) {
			return ++seq;
		}
	}

	void reply(OutputStream out, int version, String tag, String[] fields, byte[] data) throws IOException {
		reply(out, version, tag, fields, data, data == null ? 0 : data.length);
	}

	/** Send a Qm head with the tag, the fields and the data, whose length before any encryption is len. */
	void reply(OutputStream out, int version, String tag, String[] fields, byte[] data, long len) throws IOException {
		Qm m = new Qm(fields.length);
		m.setM(fields);
		byte[] body = m.getMbyte();
		out.write(new Qm().setHead(version, "seim", fields.length, body.length, len, 0, tag.getBytes()));
		out.write(body);
		if (data != null)
			out.write(data);
		out.flush();
	}

	/** @return whether the client's next frame is a type 3 "done" */
	boolean done(DataInputStream in) {
		DataInputStream d = io.recvHdInput(in, new java.io.ByteArrayInputStream[1], 110);
		try {
			byte[] b6 = new byte[6];
			d.readFully(b6);
			d.readShort();
			byte[] b = new byte[4];
			d.readFully(b);
			return io.getHeadType(b6) == 3 && new String(b).equals("done");
		} catch (Exception e) {
			return false;
		}
	}

	void sendDone(OutputStream out, int version) throws IOException {
		sendFrame(out, version, 3, "done".getBytes());
	}

	/** Send a typed frame whose payload is a short count and the bytes b. */
	void sendFrame(OutputStream out, int version, int type, byte[] b) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		java.io.DataOutputStream dos = new java.io.DataOutputStream(bos);
		dos.writeInt(io.setVersionType(version, 0, type));
		dos.writeShort(b.length + 2);
		dos.writeShort(b.length);
		dos.write(b);
		out.write(bos.toByteArray());
		out.flush();
	}
}
