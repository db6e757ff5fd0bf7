// Stand-in for the classroom PC teaching program that MobClass remote-controls (a host that can't be
// had here): on this machine only, it sends the UDP teacher heartbeat (8-byte header, gzip twice,
// protobuf), serves the TCP command port, the QR scan port, the upload ports (files, video) and the
// board image port, answers the commands of service/CommandProtocol, keeps the uploaded files, sends
// its boards' pictures for annotation, runs the quiz its students answer (studentAnswers) and records everything
// the phone sent.
package standin.mobclass;

import com.cylalix.eschoolbag.mobclass.model.protobuf.RemoteControlNetParams;
import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

public class ClassroomPC {
    public final String interactiveId;
    public final String className;
    /** The software version the heartbeat reports; 1.7.0 keeps the command link in plain text. */
    public String version = "1.7.0";
    public final File inbox;
    /** Commands the phone sent, as JSON ({"command":N,"params":...}), in order. */
    public final List<JsonObject> commands = new CopyOnWriteArrayList<>();
    /** Control frames (-3 connect, -2 heartbeat), phone beats ("beat:<udp port>") and encrypted uploads. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** Upload requests (commands 900, 902, 903) and the files kept, by name. */
    public final List<JsonObject> uploadRequests = new CopyOnWriteArrayList<>();
    public final Map<String, File> files = new ConcurrentHashMap<>();
    private final List<AutoCloseable> closing = new CopyOnWriteArrayList<>();
    private volatile boolean running;
    private ServerSocket commandServer, scanServer, uploadServer, videoServer, boardServer;
    /** The phone's connection to the board image port (annotation downloads). */
    private volatile Socket boardLink;
    /** The boards' pictures (PNG), by board id, made once. */
    public final Map<String, byte[]> boardImages = new ConcurrentHashMap<>();
    private DatagramSocket beatSocket, operationSocket;
    private int pptPage = 1;
    private final List<Integer> groupAwards = new CopyOnWriteArrayList<>(java.util.Arrays.asList(0, 0));
    /** Spotlight and annotation moves the phone sent to the operation port (UDP). */
    public final List<String> operations = new CopyOnWriteArrayList<>();
    /** The quiz (commands 1800-1805): the link it reports on, its state, question and right answer, each student's picks by number (1-3). */
    private volatile OutputStream quizLink;
    private volatile int quizState, quizType = 3, quizOptions = 4, quizTimes = 1;
    private volatile long quizStart;
    private volatile String quizRight = "";
    private final Map<Integer, String> quizPicks = new ConcurrentHashMap<>();
    // The command link's DES key and iv as the phone's SocketClient uses them (PC versions above 1.7.0).
    private static final String KEY = "YOUR_KEY", IV = "YOUR_IV_";
    // The keys the phone's code names for the file and the video uploads (DES takes their first 8 bytes).
    private static final String[] UPLOAD_KEY = {"DES_KEY_PLACEHOLDER", "DES_IV_PLACEHOLDER"}, VIDEO_KEY = {"deskey00", "desiv000"};

    public ClassroomPC(String interactiveId, String className, File inbox) {
        this.interactiveId = interactiveId;
        this.className = className;
        this.inbox = inbox;
    }

    /** Opens the ports on 127.0.0.1 and sends the heartbeat to heartbeatHost:heartbeatPort every 300 ms. */
    public ClassroomPC start(String heartbeatHost, int heartbeatPort) throws IOException {
        running = true;
        inbox.mkdirs();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        commandServer = server(local);
        scanServer = server(local);
        uploadServer = server(local);
        videoServer = server(local);
        boardServer = server(local);
        beatSocket = new DatagramSocket(null);
        beatSocket.setReuseAddress(true); // the phone's beat socket binds the same port
        beatSocket.bind(new InetSocketAddress(local, 0));
        closing.add(beatSocket);
        operationSocket = new DatagramSocket(new InetSocketAddress(local, 0));
        closing.add(operationSocket);
        final InetAddress target = InetAddress.getByName(heartbeatHost);
        final int port = heartbeatPort;
        loop("pc-accept-command", () -> { Socket s = commandServer.accept(); thread("pc-command", () -> command(s)); });
        loop("pc-accept-scan", () -> scan(scanServer.accept()));
        loop("pc-accept-upload", () -> { Socket s = uploadServer.accept(); thread("pc-upload", () -> upload(s)); });
        loop("pc-accept-video", () -> { Socket s = videoServer.accept(); thread("pc-video", () -> video(s)); });
        loop("pc-accept-board", () -> { boardLink = boardServer.accept(); closing.add(boardLink); });
        loop("pc-beats", () -> {
            DatagramPacket p = new DatagramPacket(new byte[64], 64);
            beatSocket.receive(p);
            events.add("beat:" + new String(p.getData(), 0, p.getLength(), "GB2312"));
        });
        loop("pc-operations", () -> {
            DatagramPacket p = new DatagramPacket(new byte[65536], 65536);
            operationSocket.receive(p);
            operations.add(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
        });
        loop("pc-heartbeat", () -> {
            byte[] packet = heartbeat();
            DatagramSocket out = new DatagramSocket();
            out.send(new DatagramPacket(packet, packet.length, target, port));
            out.close();
            Thread.sleep(300);
        });
        return this;
    }

    public void stop() {
        running = false;
        for (AutoCloseable c : closing) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public int commandPort() { return commandServer.getLocalPort(); }
    public int scanPort() { return scanServer.getLocalPort(); }
    public int uploadPort() { return uploadServer.getLocalPort(); }
    public int videoPort() { return videoServer.getLocalPort(); }
    /** Where the phone's own UDP beat should go (the PC listens there). */
    public int beatPort() { return beatSocket.getLocalPort(); }
    public int operationPort() { return operationSocket.getLocalPort(); }

    /** PCs above 1.7.0 encrypt the command link (SocketUtils.isAppDESVersion). */
    private boolean encrypted() {
        String[] v = version.split("\\.");
        int[] base = {1, 7, 0};
        for (int i = 0; i < Math.min(v.length, 3); i++) {
            int n = Integer.parseInt(v[i]);
            if (n != base[i]) return n > base[i];
        }
        return false;
    }

    /** The QR code the PC shows: "<prefix>?1?" and the base64 ScanCode (scan port, 127.0.0.1 low byte first). */
    public String qrCode() {
        RemoteControlNetParams.ScanCode code = RemoteControlNetParams.ScanCode.newBuilder().setServerPort(scanPort())
                .addLocalNetSettings(RemoteControlNetParams.LocalNetSetting.newBuilder().setHostAddress(127L | 1L << 24).setSsid("classroom").setEncryptKey("").setIsHotspot(false))
                .build();
        return "mobclass?1?" + Base64.getEncoder().encodeToString(code.toByteArray());
    }

    /** The commands recorded with this number. */
    public List<JsonObject> received(int command) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : commands) {
            if (c.has("command") && c.get("command").getAsInt() == command) found.add(c);
        }
        return found;
    }

    /** Waits up to timeoutMs for a kept file of that name. */
    public File awaitFile(String name, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end && !files.containsKey(name)) Thread.sleep(20);
        return files.get(name);
    }

    public byte[] heartbeat() throws IOException {
        ByteArrayOutputStream proto = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(proto);
        out.writeString(2, "class-" + interactiveId);
        out.writeString(3, interactiveId);
        out.writeString(4, className);
        out.writeString(5, "t1");
        out.writeString(6, "王老师");
        out.writeString(8, "数学");
        out.writeInt32(14, commandPort());
        out.writeInt32(17, uploadPort());
        out.writeBool(18, true);
        out.writeString(20, version);
        out.writeInt32(22, 3);
        out.flush();
        byte[] body = gzip(gzip(proto.toByteArray()));
        byte[] packet = new byte[8 + body.length];
        System.arraycopy(body, 0, packet, 8, body.length);
        return packet;
    }

    private void scan(Socket s) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("remoteControlObjectType", 1);
        reply.addProperty("remoteControlCommandListenPort", commandPort());
        reply.addProperty("remoteStarted", true);
        reply.addProperty("pulseInfo", Base64.getEncoder().encodeToString(heartbeat()));
        byte[] data = reply.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(le(data.length));
        out.write(data);
        out.flush();
        events.add("scan");
    }

    private void command(Socket s) throws IOException {
        closing.add(s);
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        try {
            while (running) {
                int n = readLe(in);
                if (n == -3) {
                    events.add("connect");
                    send(out, 2, "{\"bigFileListenPort\":" + videoPort() + ",\"multiBigFileListenPort\":" + uploadPort()
                            + ",\"liveServerPort\":\"" + uploadPort() + "\",\"liveApplicationName\":\"live\",\"liveStreamName\":\"" + interactiveId + "\"}");
                    send(out, 5, "{\"ClassDetailedInfo\":{\"interactiveId\":\"" + interactiveId + "\",\"maxClientCount\":40,\"StudentInfoList\":["
                            + "{\"sId\":\"s1\",\"sName\":\"张三\",\"gId\":\"g1\",\"gName\":\"第一组\",\"installedService\":true},"
                            + "{\"sId\":\"s2\",\"sName\":\"李四\",\"gId\":\"g1\",\"gName\":\"第一组\",\"installedService\":true},"
                            + "{\"sId\":\"s3\",\"sName\":\"王五\",\"gId\":\"g2\",\"gName\":\"第二组\",\"installedService\":true}]}}");
                    send(out, 10, "{\"previousBoardIndex\":-1,\"currentBoardIndex\":0,\"boardCount\":2,\"currentBoardId\":\"b1\","
                            + "\"addList\":[{\"index\":0,\"boardId\":\"b1\"},{\"index\":1,\"boardId\":\"b2\"}],\"modifyList\":[],\"deleteIdList\":[]}");
                    send(out, 11, "{}");
                } else if (n == -2) {
                    events.add("heartbeat");
                    send(out, 0, "{}");
                } else if (n > 0) {
                    byte[] data = new byte[n];
                    in.readFully(data);
                    if (encrypted()) data = DES.decrypt(data, KEY, IV);
                    JsonObject c = new JsonParser().parse(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
                    commands.add(c);
                    reply(out, c);
                }
            }
        } catch (IOException e) {
            // the phone closed the connection
        }
    }

    private void reply(OutputStream out, JsonObject c) {
        int command = c.get("command").getAsInt();
        JsonObject p = c.has("params") && c.get("params").isJsonObject() ? c.getAsJsonObject("params") : new JsonObject();
        switch (command) {
            case 1001: // GetPPTList
                send(out, 52, "{\"PPTInfoo\":[{\"Hwnd\":7,\"Name\":\"第一课.pptx\"},{\"Hwnd\":8,\"Name\":\"第二课.pptx\"}]}");
                break;
            case 590: case 1002: case 1007: // OpenPPT
                pptPage = 1;
                send(out, 51, ppt());
                break;
            case 591: case 1003: // SwitchPPTPage
                pptPage = intParam(p, pptPage, "PageIndex", "pageIndex", "Index", "index");
                send(out, 51, ppt());
                break;
            case 593: case 1005: pptPage = Math.max(1, pptPage - 1); send(out, 51, ppt()); break;
            case 594: case 1006: pptPage++; send(out, 51, ppt()); break;
            case 551: // StartPick
                send(out, 120, "{\"SelectedStudentId\":\"s2\",\"Isgroup\":0}");
                break;
            case 1600: // ProjectionStart: the port the phone streams to
                send(out, 200, "{\"port\":" + uploadPort() + ",\"Port\":" + uploadPort() + "}");
                break;
            case 1601: send(out, 201, "{}"); break;
            case 700: // StartLiveStream: the port the phone's stream goes to, and the PC's screen size
                send(out, 703, "{\"port\":" + uploadPort() + ",\"pixelWidth\":1920,\"pixelHeight\":1080}");
                break;
            case 1700: // StartRemotecontroller: where the phone watches and drives the PC's screen
                send(out, 300, "{\"ip\":\"127.0.0.1\",\"videoPort\":\"" + uploadPort() + "\",\"eventPort\":\""
                        + operationPort() + "\",\"reservePort\":\"" + commandPort() + "\"}");
                break;
            case 800: // StartMark (annotation, spotlight): the boards, their picture port and the operation port
                JsonArray boards = new JsonArray();
                for (int i = 0; i < 2; i++) {
                    byte[] image = boardImage("b" + (i + 1));
                    JsonObject b = new JsonObject();
                    b.addProperty("boardId", "b" + (i + 1));
                    b.addProperty("index", i);
                    b.addProperty("boardWidth", 1920);
                    b.addProperty("boardHeight", 1080);
                    b.addProperty("boardImageSize", image.length);
                    b.addProperty("boardMD5", md5(image));
                    boards.add(b);
                }
                send(out, 170, "{\"currentBoardId\":\"b1\",\"currentBoardIndex\":0,\"guid\":\"mark-1\",\"imageListenerPort\":"
                        + boardServer.getLocalPort() + ",\"operationListenerPort\":" + operationPort() + ",\"dataList\":" + boards + ",\"version\":1}");
                break;
            case 810: // the board pictures the phone lacks: each goes on the board link, header type, length, fid, position
                for (int i = 0; i < 100 && boardLink == null; i++) sleep(20); // the phone asks once its link is up
                if (c.get("params").isJsonArray() && boardLink != null) {
                    for (JsonElement e : c.getAsJsonArray("params")) {
                        JsonObject want = e.getAsJsonObject();
                        byte[] image = boardImage(want.get("boardId").getAsString());
                        try {
                            OutputStream link = boardLink.getOutputStream();
                            link.write(new byte[]{2, 0});
                            link.write(le(image.length + 8));
                            link.write(le(want.get("index").getAsInt()));
                            link.write(le(0));
                            link.write(image);
                            link.flush();
                        } catch (IOException ignored) {
                            // the phone left the annotation
                        }
                    }
                }
                break;
            case 153: // StartUniqueView: once started, the first student answers a moment later
                if (p.has("Response")) thread("pc-quick-answer", () -> {
                    Thread.sleep(800);
                    send(out, 30, "{\"SelectedStudentId\":\"s3\"}");
                });
                break;
            case 1800: // OpenAnswer: once the teacher confirms, the quiz opens with no question yet
                if (p.has("Response")) quiz(out, 0);
                break;
            case 1801: case 1805: // StartAnswer (question type, option count), AnswerAgain: the students answer anew
                if (command == 1801) {
                    quizType = intParam(p, 3, "QuestionType");
                    quizOptions = intParam(p, 4, "OptionCount");
                } else {
                    quizTimes++;
                }
                quizPicks.clear();
                quizRight = "";
                quizStart = System.currentTimeMillis();
                quiz(out, 2);
                break;
            case 1802: quiz(out, 3); break; // StopAnswer
            case 1803: // SetAnswer: the right options the teacher marked ("CD")
                quizRight = p.has("rightAnswer") ? p.get("rightAnswer").getAsString() : "";
                quiz(out, quizState);
                break;
            case 500: case 501: case 502: case 503: case 504: // group awards
                int index = intParam(p, -1, "GroupIndex");
                if (command == 501) groupAwards.add(0);
                if (command == 502 && groupAwards.size() > 1) groupAwards.remove(groupAwards.size() - 1);
                if ((command == 503 || command == 504) && index >= 0 && index < groupAwards.size()) {
                    groupAwards.set(index, intParam(p, groupAwards.get(index), "CurrentGroupScore"));
                }
                send(out, 100, "{\"GroupAwardsList\":" + groupAwards + ",\"MinGroupCount\":1}");
                break;
            case 506: // StartHonor
                send(out, 101, "{\"SortType\":0,\"GroupSort\":[],\"StudentSort\":[],\"StudentData\":[],\"GroupData\":[],"
                        + "\"PraiseList\":[],\"DesiredList\":[]}");
                break;
            default:
        }
        Integer module = MODULES.get(command);
        JsonElement request = p.get("Request");
        if (module != null && request != null && "1".equals(request.getAsString())) {
            // a module request: the PC agrees, nothing else is running
            send(out, 4, "{\"IsMutual\":false,\"RunningModule\":0,\"ToStartModule\":" + module + "}");
        }
    }

    /** Student number n (1-3, as the class list orders them) answers the running quiz with these options ("BCD"). */
    public void studentAnswers(int student, String picks) {
        quizPicks.put(student, picks);
        if (quizLink != null) quiz(quizLink, quizState);
    }

    /** The quiz's state (header 131): each option with who picked it and whether it is right, who answered and who not. */
    private void quiz(OutputStream out, int state) {
        quizLink = out;
        quizState = state;
        JsonArray options = new JsonArray();
        for (int i = 0; i < (quizType == 5 ? 2 : quizOptions); i++) {
            String name = quizType == 5 ? (i == 0 ? "1" : "0") : quizType < 3 ? String.valueOf(i + 1) : String.valueOf((char) ('A' + i));
            JsonArray ids = new JsonArray();
            for (Map.Entry<Integer, String> pick : quizPicks.entrySet()) {
                if (pick.getValue().contains(name)) ids.add(pick.getKey());
            }
            JsonObject o = new JsonObject();
            o.addProperty("OptionName", name);
            o.addProperty("IsRightOption", quizType == 5 ? quizRight.equals(i == 0 ? "对" : "错") : quizRight.contains(name));
            o.add("StudentIds", ids);
            o.addProperty("num", ids.size());
            o.addProperty("total", 3);
            options.add(o);
        }
        JsonArray answered = new JsonArray(), notYet = new JsonArray();
        for (int student = 1; student <= 3; student++) (quizPicks.containsKey(student) ? answered : notYet).add(student);
        JsonObject result = new JsonObject();
        result.add("OptionsArr", options);
        result.add("SubmittedStudentIdsArr", answered);
        result.add("UnSubmitStudentIdsArr", notYet);
        result.addProperty("AnswerStartSeconds", quizStart == 0 ? 0 : (System.currentTimeMillis() - quizStart) / 1000);
        result.addProperty("AnswerState", state);
        result.addProperty("AnswerType", quizType);
        result.addProperty("AnswerTimes", quizTimes);
        send(out, 131, result.toString());
    }

    /** Commands that ask to start a module, and the module number the PC answers with. */
    private static final Map<Integer, Integer> MODULES = new HashMap<>();
    static {
        int[][] pairs = {{7, 1}, {153, 2}, {580, 3}, {1800, 3}, {100, 6}, {110, 7}, {1, 12}, {930, 21}};
        for (int[] pair : pairs) MODULES.put(pair[0], pair[1]);
    }

    private String ppt() {
        return "{\"PageSum\":12,\"CurrentPageIndex\":" + pptPage + ",\"IsHaveActivePPT\":1}";
    }

    private static int intParam(JsonObject p, int fallback, String... names) {
        for (String name : names) {
            JsonElement e = p.get(name);
            if (e != null && e.isJsonPrimitive()) {
                try {
                    return e.getAsInt();
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return fallback;
    }

    /** Frames: 2-byte type, 4-byte little-endian length, payload; type 1 a JSON request, type 2 file data. */
    private void upload(Socket s) throws IOException {
        closing.add(s);
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        Map<Integer, JsonObject> wanted = new HashMap<>();
        Map<Integer, ByteArrayOutputStream> got = new HashMap<>();
        int single = -1;
        String[] key = null; // a newer PC answers an encrypted request encrypted
        try {
            while (running) {
                int type = in.readUnsignedByte() | in.readUnsignedByte() << 8;
                int len = readLe(in);
                byte[] data = new byte[len];
                in.readFully(data);
                if (type == 1) {
                    if (encrypted() && data.length > 0 && data[0] != '{') {
                        key = UPLOAD_KEY;
                        events.add("encrypted upload");
                        data = DES.decrypt(data, key[0], key[1]);
                    }
                    JsonObject request = new JsonParser().parse(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
                    uploadRequests.add(request);
                    if (request.get("params").isJsonArray()) { // 902/903: several files, answered with their positions
                        JsonArray positions = new JsonArray();
                        for (JsonElement e : request.getAsJsonArray("params")) {
                            JsonObject f = e.getAsJsonObject().deepCopy();
                            f.addProperty("filePos", 0);
                            wanted.put(f.get("fid").getAsInt(), f);
                            got.put(f.get("fid").getAsInt(), new ByteArrayOutputStream());
                            positions.add(f);
                        }
                        JsonObject reply = new JsonObject();
                        reply.add("command", request.get("command"));
                        reply.add("params", positions);
                        frame(out, reply.toString(), key);
                    } else { // 900: one file, its bytes follow
                        JsonObject f = request.getAsJsonObject("params");
                        wanted.put(single, f);
                        got.put(single, new ByteArrayOutputStream());
                    }
                } else {
                    int fid = single, offset = 0;
                    if (!wanted.containsKey(single)) {
                        fid = (data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24;
                        offset = 8;
                    }
                    ByteArrayOutputStream buffer = got.get(fid);
                    buffer.write(data, offset, data.length - offset);
                    JsonObject f = wanted.get(fid);
                    int size = f.get("fileSize").getAsInt();
                    if (buffer.size() >= size) {
                        keep(f, buffer.toByteArray());
                        wanted.remove(fid);
                        frame(out, "{\"result\":\"000000\",\"data\":{\"IsFinish\":" + wanted.isEmpty()
                                + ",\"CurrentSize\":" + size + ",\"TotalSize\":" + size + "}}", key);
                    }
                }
            }
        } catch (IOException e) {
            // the phone closed the connection
        }
    }

    /** The big-file port: a 4-byte length and the video's description (command 560), then chunks each after its 4-byte length. */
    private void video(Socket s) throws IOException {
        closing.add(s);
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] data = new byte[readLe(in)];
        in.readFully(data);
        if (encrypted()) data = DES.decrypt(data, VIDEO_KEY[0], VIDEO_KEY[1]);
        JsonObject request = new JsonParser().parse(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        uploadRequests.add(request);
        JsonObject f = request.getAsJsonObject("params");
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        while (got.size() < f.get("totalByteCount").getAsInt()) {
            byte[] chunk = new byte[readLe(in)];
            in.readFully(chunk);
            got.write(chunk);
        }
        keep(f.get("fileName").getAsString(), got.toByteArray());
    }

    private void keep(JsonObject f, byte[] bytes) throws IOException {
        String name = f.get("fileName").getAsString();
        String ext = f.has("fileExt") ? f.get("fileExt").getAsString() : "";
        if (!ext.isEmpty() && !name.endsWith("." + ext) && !name.endsWith(ext)) name = name + (ext.startsWith(".") ? ext : "." + ext);
        keep(name, bytes);
    }

    private void keep(String name, byte[] bytes) throws IOException {
        File file = new File(inbox, name.replace('/', '_'));
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        files.put(name, file);
    }

    private static void frame(OutputStream out, String json, String[] key) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        if (key != null) data = DES.desCrypto(data, key[0], key[1]);
        synchronized (out) {
            out.write(new byte[]{1, 0});
            out.write(le(data.length));
            out.write(data);
            out.flush();
        }
    }

    private void send(OutputStream out, int header, String contentJson) {
        byte[] data = ("{\"commandHeader\":" + header + ",\"commandContent\":" + contentJson + "}").getBytes(StandardCharsets.UTF_8);
        if (encrypted()) data = DES.desCrypto(data, KEY, IV);
        try {
            synchronized (out) {
                out.write(le(data.length));
                out.write(data);
                out.flush();
            }
        } catch (IOException ignored) {
            // the phone is gone
        }
    }

    /** A board's picture: a white page with a mark of the board's own colour, as PNG. */
    public byte[] boardImage(String boardId) {
        return boardImages.computeIfAbsent(boardId, id -> {
            java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(192, 108, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = page.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 192, 108);
            g.setColor(new java.awt.Color(id.hashCode() & 0xffffff));
            g.fillRect(8, 8, 40, 20);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(page, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return png.toByteArray();
        });
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] le(int n) {
        return new byte[]{(byte) n, (byte) (n >>> 8), (byte) (n >>> 16), (byte) (n >>> 24)};
    }

    private static int readLe(DataInputStream in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    private ServerSocket server(InetAddress local) throws IOException {
        ServerSocket s = new ServerSocket(0, 8, local);
        closing.add(s);
        return s;
    }

    private interface Step {
        void run() throws Exception;
    }

    private void thread(String name, Step step) {
        Thread t = new Thread(() -> {
            try {
                step.run();
            } catch (Exception ignored) {
                // the socket was closed
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    private void loop(String name, Step step) {
        thread(name, () -> {
            while (running) {
                try {
                    step.run();
                } catch (Exception e) {
                    if (!running) return;
                }
            }
        });
    }

    /** Runs the stand-in PC until killed; the heartbeat goes to -Dmobclass.lan (default 127.0.0.1):9916. */
    public static void main(String[] args) throws Exception {
        ClassroomPC pc = new ClassroomPC("room-1", "三年二班", new File(args.length > 0 ? args[0] : "classroom-pc-inbox"));
        pc.start(System.getProperty("mobclass.lan", "127.0.0.1"), Integer.getInteger("mobclass.heartbeat.port", 9916));
        System.out.println("classroom PC: commands 127.0.0.1:" + pc.commandPort() + ", uploads :" + pc.uploadPort()
                + ", QR code " + pc.qrCode());
        while (true) {
            Thread.sleep(5000);
            System.out.println(pc.commands.size() + " commands, " + pc.files.keySet() + " files");
        }
    }
}
