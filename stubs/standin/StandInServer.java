/*
 * Serves one HTTP context on the loopback address. POST counts the <Reading> tags in its body; GET
 * /NAME returns successive windows of a local SAC file, counted per name in the synchronized
 * nextWindow; any failure answers 500 with the exception text. Unlike a live data source, it
 * replays recorded samples, wrapping to the start of the file.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import edu.sc.seis.seisFile.sac.SacConstants;
import edu.sc.seis.seisFile.sac.SacHeader;
import edu.sc.seis.seisFile.sac.SacTimeSeries;

/**
 * Stand-in for the event server and the live data server of the seismogram viewer, which can't be
 * had. Listens on 127.0.0.1:PORT.
 * POST (any path): takes the XML pick document, prints it and answers how many Reading elements
 * it holds. GET /NAME: answers the next window of SAMPLES samples of SACDIR/NAME as a SAC file,
 * its start time moved on by one window per read, so each read is the next segment in time.
 * Usage: java -cp target/seismogram-viewer.jar standin.StandInServer PORT SACDIR [SAMPLES]
 */
public class StandInServer {

    private final File dir;
    private final int samples;
    private final Map<String, Integer> counters = new HashMap<>();

    StandInServer(File dir, int samples) {
        this.dir = dir;
        this.samples = samples;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: StandInServer PORT SACDIR [SAMPLES]");
            System.exit(1);
        }
        int port = Integer.parseInt(args[0]);
        StandInServer s = new StandInServer(new File(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 200);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", s::handle);
        server.start();
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/ serving " + args[1]);
    }

    void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            if (method.equals("POST")) {
                String doc = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println(doc);
                int n = 0;
                for (int i = doc.indexOf("<Reading>"); i >= 0; i = doc.indexOf("<Reading>", i + 1)) {
                    n++;
                }
                System.out.println("POST " + path + ": " + n + " readings");
                reply(ex, 200, "text/plain", (n + " readings received\n").getBytes(StandardCharsets.US_ASCII));
            } else if (method.equals("GET")) {
                String name = path.substring(1);
                File f = new File(dir, name);
                // plain file names in SACDIR only
                if (name.isEmpty() || !name.equals(f.getName()) || !f.isFile()) {
                    System.out.println("GET " + path + ": 404");
                    reply(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                int k = nextWindow(name);
                byte[] body = window(f, k);
                System.out.println("GET " + path + ": window " + k + ", " + samples + " samples");
                reply(ex, 200, "application/octet-stream", body);
            } else {
                reply(ex, 405, "text/plain", "method not allowed\n".getBytes(StandardCharsets.US_ASCII));
            }
        } catch (Exception e) {
            System.out.println(method + " " + path + ": ERROR " + e);
            reply(ex, 500, "text/plain", (e + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized int nextWindow(String name) {
        int k = counters.getOrDefault(name, 0);
        counters.put(name, k + 1);
        return k;
    }

    /** Window k of the file (wrapping around its samples), start moved on by k*samples*delta. */
    byte[] window(File f, int k) throws IOException {
        SacTimeSeries sac = SacTimeSeries.read(f);
        SacHeader h = sac.getHeader();
        float[] y = sac.getY();
        float[] w = new float[samples];
        long first = (long) k * samples;
        for (int i = 0; i < samples; i++) {
            w[i] = y[(int) ((first + i) % y.length)];
        }
        // delta as its decimal text (0.01f as 0.01), so whole windows give whole ms
        double shift = first * Double.parseDouble(Float.toString(h.getDelta()));
        double bShift = shift;
        if (!SacConstants.isUndef(h.getNzyear())) {
            // the shift in whole ms moves the reference time (nz*), the rest (< 0.5 ms) moves b
            long ms = Math.round(shift * 1000.);
            LocalDateTime t = LocalDateTime.of(h.getNzyear(), 1, 1, h.getNzhour(), h.getNzmin(), h.getNzsec())
                    .plusDays(h.getNzjday() - 1).plusNanos((h.getNzmsec() + ms) * 1000000L);
            h.setNzyear(t.getYear());
            h.setNzjday(t.getDayOfYear());
            h.setNzhour(t.getHour());
            h.setNzmin(t.getMinute());
            h.setNzsec(t.getSecond());
            h.setNzmsec(t.getNano() / 1000000);
            bShift = shift - ms / 1000.;
        }
        h.setB((float) (h.getB() + bShift));
        h.setNpts(samples);
        h.setE(h.getB() + (samples - 1) * h.getDelta());
        sac.setY(w);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        h.writeHeader(out);
        sac.writeData(out);
        out.flush();
        return bytes.toByteArray();
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
