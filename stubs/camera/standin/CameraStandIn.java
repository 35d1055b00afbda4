// Stand-in for the Wi-Fi dash camera (a device, not rebuilt here): a small TCP server on this
// machine that speaks the camera's frame format and keeps its own state (the settings it was sent,
// the files in a folder it is given, recording state, clock). It is not a camera.
//
// Start: java stubs/camera/standin/CameraStandIn.java [folder] [port]   (default: ., 2014, loopback)
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class CameraStandIn {
	private static final ZoneOffset CAMERA_ZONE = ZoneOffset.ofHours(8);
	private static final int CHUNK = 1024 * 1024;
	private static final Map<String, byte[]> DEFAULTS = new HashMap<>();
	static {
		DEFAULTS.put("0205", new byte[] { 1, 1, 1, 0 });
		DEFAULTS.put("0207", new byte[] { 2, 1, 1, 1, 1, 1, 1 });
		DEFAULTS.put("0211", new byte[] { 1, 1, 1 });
		DEFAULTS.put("0213", new byte[] { 1, 0, 0, 0, 1 });
		DEFAULTS.put("0215", new byte[] { 1, 1, 1, 1 });
		DEFAULTS.put("0219", new byte[] { 0 });
		DEFAULTS.put("0221", new byte[] { 0, (byte) 150, 0, 100, 0, 50, 0, 80, 0, 80 });
		DEFAULTS.put("0230", new byte[15]);
		DEFAULTS.put("0232", new byte[] { 0, 60 });
		DEFAULTS.put("0234", new byte[] { 0, 0, (byte) 0xFF, (byte) 0xFF });
	}
	/** The load command of each save command; the save's data is what the load answers. */
	private static final Map<String, String> SAVES = Map.of("0206", "0205", "0208", "0207", "0212", "0211",
			"0214", "0213", "0216", "0215", "0220", "0219", "0222", "0221", "0231", "0230", "0233", "0232",
			"0235", "0234");

	private final File folder;
	private final ServerSocket server;
	private final List<Socket> connections = new CopyOnWriteArrayList<>();
	private final Map<String, byte[]> settings = new HashMap<>();
	private final Map<String, Integer> fileIds = new HashMap<>();
	private volatile String ssid = "CAMERA-0001";
	private String password = "12345678";
	private volatile int screen;
	private volatile long emergencyUntil;
	private volatile Duration clockOffset = Duration.ZERO;
	private volatile int calibration;
	/** The SD card's state as the status reports it: 0 ready, 1 missing, 2 bad, 3 invalid, 4 formatting. */
	public volatile int cardState;

	public CameraStandIn(File folder, int port) throws IOException {
		this.folder = folder;
		restoreDefaults();
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::accept, "camera-accept");
		accept.setDaemon(true);
		accept.start();
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : ".");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 2014;
		new CameraStandIn(folder, port);
		System.out.println("camera stand-in on 127.0.0.1:" + port + ", files in " + folder.getAbsolutePath());
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Stops listening and drops every connection. */
	public void close() throws IOException {
		server.close();
		dropConnections();
	}

	/** Drops the open connections, as a camera does when its Wi-Fi goes away. */
	public void dropConnections() throws IOException {
		for (Socket socket : connections) {
			socket.close();
		}
	}

	public int connectionCount() {
		return connections.size();
	}

	public synchronized byte[] setting(String loadCmd) {
		return settings.get(loadCmd).clone();
	}

	public int screen() {
		return screen;
	}

	public int calibrationState() {
		return calibration;
	}

	public String ssid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/** The camera's local time. */
	public LocalDateTime clock() {
		return LocalDateTime.now(CAMERA_ZONE).plus(clockOffset);
	}

	public void setClock(LocalDateTime cameraTime) {
		clockOffset = Duration.between(LocalDateTime.now(CAMERA_ZONE), cameraTime);
	}

	private synchronized void restoreDefaults() {
		for (Map.Entry<String, byte[]> entry : DEFAULTS.entrySet()) {
			settings.put(entry.getKey(), entry.getValue().clone());
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				connections.add(socket);
				Thread reader = new Thread(() -> serve(socket), "camera-connection");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				if (in.readUnsignedByte() != 0xEE) {
					continue;
				}
				if (in.readUnsignedByte() != 0xAA) {
					continue;
				}
				byte[] head = new byte[9];
				in.readFully(head);
				String cmd = String.format("%02X%02X", head[0], head[1]);
				byte[] data = new byte[ByteBuffer.wrap(head, 2, 4).getInt()];
				in.readFully(data);
				byte[] reply = answer(cmd, data);
				synchronized (out) {
					if (reply != null) {
						out.write(frame(cmd, reply));
					}
					if (cmd.equals("0403") && connections.size() > 1) {
						out.write(frame("0601", new byte[] { (byte) recordingState() }));
					}
					out.flush();
				}
			}
		} catch (IOException e) {
			// the phone went away
		} finally {
			connections.remove(socket);
		}
	}

	static byte[] frame(String cmd, byte[] data) {
		ByteBuffer buffer = ByteBuffer.allocate(11 + data.length);
		buffer.put((byte) 0xEE).put((byte) 0xAA);
		buffer.put((byte) Integer.parseInt(cmd.substring(0, 2), 16)).put((byte) Integer.parseInt(cmd.substring(2), 16));
		buffer.putInt(data.length).put(new byte[3]).put(data);
		return buffer.array();
	}

	private synchronized byte[] answer(String cmd, byte[] data) throws IOException {
		if (SAVES.containsKey(cmd)) {
			byte[] stored = settings.get(SAVES.get(cmd));
			System.arraycopy(data, 0, stored, 0, Math.min(data.length, stored.length));
			return new byte[] { 1 };
		}
		if (settings.containsKey(cmd)) {
			return settings.get(cmd).clone();
		}
		switch (cmd) {
		case "0403":
			screen = data[0];
			return status();
		case "0401":
			return status();
		case "0121":
			emergencyUntil = System.currentTimeMillis() + 10_000;
			return new byte[] { 1 };
		case "0111":
			calibration = 1;
			return new byte[] { 1 };
		case "0112":
			return new byte[] { (byte) calibration };
		case "0120": case "0110": case "0113": case "0404":
			return new byte[] { 1 };
		case "0201":
			LocalDateTime t = clock();
			return ByteBuffer.allocate(12).putShort((short) t.getYear()).putShort((short) t.getMonthValue())
					.putShort((short) t.getDayOfMonth()).putShort((short) t.getHour()).putShort((short) t.getMinute())
					.putShort((short) t.getSecond()).array();
		case "0202":
			ByteBuffer d = ByteBuffer.wrap(data);
			setClock(LocalDateTime.of(d.getShort(), d.getShort(), d.getShort(), d.getShort(), d.getShort(), d.getShort()));
			return new byte[] { 1 };
		case "0203":
			return ByteBuffer.allocate(100).put(text(ssid, 50)).put(text(password, 50)).array();
		case "02AA":
			restoreDefaults();
			return new byte[] { 1 };
		case "0301":
			return fileList();
		case "0302":
			return thumbnail(ByteBuffer.wrap(data).getShort());
		case "0303":
			return chunk(ByteBuffer.wrap(data).getShort(), ByteBuffer.wrap(data, 2, 4).getInt());
		case "0304":
			File file = fileById(ByteBuffer.wrap(data).getShort());
			boolean deleted = file != null && file.delete();
			return ByteBuffer.allocate(3).put(data, 0, 2).put((byte) (deleted ? 0 : 1)).array();
		case "0402":
			for (File f : files()) {
				f.delete();
			}
			return new byte[] { 1 };
		case "0105":
			capture();
			return new byte[] { 1 };
		case "0500":
			// Hardware and firmware versions are fixed text here rather than read from a device.
			return ByteBuffer.allocate(40).put(text("HW1.0", 10)).put(text("2026/01/01", 10)).put(text("FW2.3", 10))
					.put(text("2026/06/01", 10)).array();
		default:
			return null;
		}
	}

	private int recordingState() {
		if (System.currentTimeMillis() < emergencyUntil) {
			return 2;
		}
		return screen == 2 ? 0 : 1;
	}

	private byte[] status() {
		long seconds = clock().toEpochSecond(ZoneOffset.UTC);
		return ByteBuffer.allocate(8).put((byte) cardState).put((byte) recordingState()).put((byte) screen).put((byte) 0)
				.putInt((int) seconds).array();
	}

	private static byte[] text(String value, int size) {
		return Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), size);
	}

	private File[] files() {
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".mp4") || name.endsWith(".jpg"));
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private int idOf(File file) {
		return fileIds.computeIfAbsent(file.getName(), name -> fileIds.size() + 1);
	}

	private File fileById(int id) {
		for (File file : files()) {
			if (idOf(file) == id) {
				return file;
			}
		}
		return null;
	}

	private byte[] fileList() {
		File[] files = files();
		ByteBuffer list = ByteBuffer.allocate(68 * files.length);
		for (File file : files) {
			LocalDateTime date = LocalDateTime.ofInstant(Instant.ofEpochMilli(file.lastModified()), CAMERA_ZONE);
			list.putShort((short) idOf(file)).put(text(file.getName(), 50)).putInt((int) file.length());
			list.putShort((short) date.getYear()).putShort((short) date.getMonthValue()).putShort((short) date.getDayOfMonth());
			list.putShort((short) date.getHour()).putShort((short) date.getMinute());
			list.put((byte) 0).put((byte) (file.getName().endsWith(".mp4") ? 0 : 1));
		}
		return list.array();
	}

	private byte[] thumbnail(int id) throws IOException {
		File file = fileById(id);
		byte[] image = file == null ? new byte[0]
				: file.getName().endsWith(".jpg") ? Files.readAllBytes(file.toPath()) : jpeg();
		return ByteBuffer.allocate(6 + image.length).putShort((short) id).putInt(image.length).put(image).array();
	}

	private byte[] chunk(int id, int index) throws IOException {
		File file = fileById(id);
		if (file == null) {
			return ByteBuffer.allocate(7).putShort((short) id).put((byte) 1).putInt(index).array();
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			long start = (long) index * CHUNK;
			byte[] bytes = new byte[(int) Math.max(0, Math.min(CHUNK, in.length() - start))];
			in.seek(start);
			in.readFully(bytes);
			return ByteBuffer.allocate(7 + bytes.length).putShort((short) id).put((byte) 0).putInt(index).put(bytes).array();
		}
	}

	private void capture() throws IOException {
		String name = clock().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"));
		File file = new File(folder, name + ".jpg");
		for (int i = 1; file.exists(); i++) {
			file = new File(folder, name + "_" + i + ".jpg");
		}
		Files.write(file.toPath(), jpeg());
	}

	private static byte[] jpeg() throws IOException {
		// Every captured picture and every video thumbnail is this same flat 64×36 image here,
		// whereas a camera's come from its lens.
		BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 36; y++) {
				image.setRGB(x, y, 0x336699);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
