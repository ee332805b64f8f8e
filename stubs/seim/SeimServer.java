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

import melrofen.util.Io;
import melrofen.util.Qm;

public class SeimServer {
	final File root;
	final Io io = new Io();
	long seq = System.currentTimeMillis();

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
			while (readHead(in, head)) {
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
				byte[] data = new byte[(int) qm.getHeadl()];
				in.readFully(data);
				File box = new File(root, f[5]);
				if (!new File(box, "password").isFile() || !password(box).equals(f[3])) {
					reply(out, version, "eror", error(f, "wrong iBox or password for " + f[5], "11"), null);
					return;
				}
				if (tag.equals("recv") || tag.startsWith("mrc")) {
					deliver(in, out, version, tag, f, box);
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
		File queue = new File(root, f[6] + "/queue");
		queue.mkdirs();
		String name = Long.toString(next());
		File part = new File(queue, name + ".part");
		Files.write(part.toPath(), data);
		String[] r = fields(f, "stored for " + f[6]);
		r[4] = name;
		reply(out, version, tag.equals("msnd") ? "msnd" : "done", r, null);
		if (version >= 107 && !done(in)) {
			part.delete();
			return;
		}
		io.writeInputFile(new File(queue, name + ".hdr").getPath(), new java.util.Vector(Arrays.asList(f)));
		part.renameTo(new File(queue, name));
		if (version >= 107)
			sendDone(out, version);
	}

	/** Send the oldest queued file of the iBox; it leaves the queue when the client has said done. */
	void deliver(DataInputStream in, OutputStream out, int version, String tag, String[] f, File box) throws IOException {
		String[] names = new File(box, "queue").list((d, n) -> n.matches("\\d+"));
		Arrays.sort(names == null ? new String[0] : names);
		String[] r = fields(f, "no files for " + f[5]);
		if (names == null || names.length == 0) {
			reply(out, version, "done", r, null);
			if (version >= 107)
				done(in);
			return;
		}
		File file = new File(box, "queue/" + names[0]);
		java.util.Vector hdr = new java.util.Vector();
		io.readInputFile(file.getPath() + ".hdr", hdr);
		for (int i : new int[] {0, 1, 5, 6, 11, 12, 16, 17, 18, 19, 20})
			r[i] = i < hdr.size() ? (String) hdr.elementAt(i) : "";
		r[4] = names[0];
		r[10] = "from " + r[5];
		boolean more = !tag.equals("recv") && names.length > 1;
		reply(out, version, more ? tag : "done", r, Files.readAllBytes(file.toPath()));
		if (version < 107 || done(in)) {
			new File(file.getPath() + ".hdr").delete();
			file.delete();
		}
	}

	long next() {
		synchronized (this) {
			return ++seq;
		}
	}

	void reply(OutputStream out, int version, String tag, String[] fields, byte[] data) throws IOException {
		Qm m = new Qm(fields.length);
		m.setM(fields);
		byte[] body = m.getMbyte();
		long len = data == null ? 0 : data.length;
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
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		java.io.DataOutputStream dos = new java.io.DataOutputStream(bos);
		dos.writeInt(io.setVersionType(version, 0, 3));
		dos.writeShort(6);
		dos.writeShort(4);
		dos.writeBytes("done");
		out.write(bos.toByteArray());
		out.flush();
	}
}
