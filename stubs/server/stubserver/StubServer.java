// Stands in for the radio web API (api.radio.example), the station logo host and the radio stream hosts.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Requests come through the proxy setting with absolute URIs; the host picks the service
 * (api.radio.example: the API, api.station-logos.example: logos, any other host: a stream).
 * Likes and plays are kept per device id; every request is kept in {@link #requests}.
 */
public class StubServer {

    public static final int PAGE_RADIOS = 20;
    public static final int PAGE_VILLES = 10;
    public static final String API_HOST = "api.radio.example";
    public static final String LOGO_HOST = "api.station-logos.example";
    public static final int METAINT = 8000;
    private static final int STREAM_BLOCKS = 240;
    private static final int STREAM_DELAY_MS = 250;
    private static final int BLOCKS_PER_TITLE = 4;

    public static class Radio {
        public int id, bitrate, likes, ville;
        public String pays, nom, date;
        public Set<Integer> cats = new TreeSet<>();
    }

    public static class Req {
        public String method, host, path;
        public Map<String, String> params;
        public byte[] body;

        public String toString() {
            return method + " http://" + host + path + " " + params;
        }
    }

    public HttpServer http;
    public final Map<Integer, Radio> radios = new LinkedHashMap<>();
    public final Map<Integer, String> categories = new LinkedHashMap<>();
    public final Map<String, String> pays = new LinkedHashMap<>();
    public final List<String[]> villes = new ArrayList<>();
    public final List<String[]> chansons = new ArrayList<>();
    public String policy;
    public final Map<String, Map<Integer, Long>> likes = new HashMap<>();
    public final Map<String, Map<Integer, Long>> plays = new HashMap<>();
    public final List<Map<String, String>> submitted = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, byte[]> logos = Collections.synchronizedMap(new HashMap<>());
    public final List<Req> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong seq = new AtomicLong();
    private final Gson gson = new Gson();

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.load(Paths.get("stubs/server/data"));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }
        }));
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.handle(ex);
            }
        });
        StubGestion.register(s.http, s);
        s.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        System.clearProperty("http.nonProxyHosts");
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // The proxy setting stays on the stopped port: requests still in flight are refused on loopback
    // instead of going out directly.
    public void stop() {
        http.stop(0);
    }

    public List<Req> received(String path) {
        synchronized (requests) {
            List<Req> l = new ArrayList<>();
            for (Req r : requests) if (r.path.equals(path)) l.add(r);
            return l;
        }
    }

    private static List<String[]> lignes(Path p) throws IOException {
        List<String[]> l = new ArrayList<>();
        for (String s : Files.readAllLines(p, StandardCharsets.UTF_8))
            if (!s.trim().isEmpty() && !s.startsWith("#")) l.add(s.split("\\|", -1));
        return l;
    }

    private void load(Path dir) throws IOException {
        for (String[] c : lignes(dir.resolve("categories.txt"))) categories.put(Integer.parseInt(c[0]), c[1]);
        for (String[] c : lignes(dir.resolve("countries.txt"))) pays.put(c[0], c[1]);
        villes.addAll(lignes(dir.resolve("cities.txt")));
        chansons.addAll(lignes(dir.resolve("songs.txt")));
        for (String[] c : lignes(dir.resolve("radios.txt"))) {
            Radio r = new Radio();
            r.id = Integer.parseInt(c[0]);
            r.pays = c[1];
            r.nom = c[2];
            for (String cat : c[3].split(",")) r.cats.add(Integer.parseInt(cat));
            r.ville = Integer.parseInt(c[4]);
            r.bitrate = Integer.parseInt(c[5]);
            r.likes = Integer.parseInt(c[6]);
            r.date = c[7];
            radios.put(r.id, r);
        }
        policy = new String(Files.readAllBytes(dir.resolve("privacy_policy.html")), StandardCharsets.UTF_8);
    }

    static Map<String, String> parse(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return into;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return into;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost() : ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
            r.path = ex.getRequestURI().getPath();
            r.body = ex.getRequestBody().readAllBytes();
            r.params = parse(ex.getRequestURI().getRawQuery(), new HashMap<>());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded"))
                parse(new String(r.body, StandardCharsets.UTF_8), r.params);
            if (r.host.equals(API_HOST) && !r.path.equals("/privacy_policy.html")) {
                Object o;
                try {
                    o = api(r.path.substring(1), r.params, r.body);
                } finally {
                    requests.add(r);
                }
                if (o == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, "application/json", (o instanceof String ? (String) o : gson.toJson(o)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            requests.add(r);
            if (r.host.equals(LOGO_HOST)) logo(ex, r.path);
            else if (r.host.equals(API_HOST)) send(ex, 200, "text/html; charset=utf-8", policy.getBytes(StandardCharsets.UTF_8));
            else stream(ex, r);
        } catch (IllegalArgumentException e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static int entier(Map<String, String> p, String k, int def) {
        try {
            return Integer.parseInt(p.get(k));
        } catch (Exception e) {
            return def;
        }
    }

    private static String texte(Map<String, String> p, String k) {
        return p.getOrDefault(k, "");
    }

    private Object api(String action, Map<String, String> p, byte[] body) {
        String device = texte(p, "id_device");
        synchronized (this) {
            switch (action) {
                case "radios":
                    return listeRadios(p, device);
                case "similar_radios":
                    return similaires(entier(p, "id_radio", -1), device);
                case "like":
                    Radio r = radio(p);
                    Map<Integer, Long> l = likes.get(device);
                    if (l == null) likes.put(device, l = new LinkedHashMap<>());
                    if (texte(p, "liked").equals("1")) l.putIfAbsent(r.id, seq.incrementAndGet());
                    else l.remove(r.id);
                    return ok();
                case "add_play":
                    Map<Integer, Long> pl = plays.get(device);
                    if (pl == null) plays.put(device, pl = new HashMap<>());
                    pl.put(radio(p).id, seq.incrementAndGet());
                    return ok();
                case "categories":
                    return categories(texte(p, "code_pays"));
                case "pays":
                    return Map.of("PAYS", listePays());
                case "villes":
                    return villes(texte(p, "code_pays"), texte(p, "search"), entier(p, "page", 1));
                case "ville_proche":
                    return villeProche(texte(p, "code_pays"), texte(p, "lat"), texte(p, "lng"));
                case "itunes":
                    return chanson(texte(p, "radio"), texte(p, "titre"));
                case "needs_page_ajout":
                    List<Map<String, String>> cats = new ArrayList<>();
                    for (Map.Entry<Integer, String> e : categories.entrySet()) cats.add(Map.of("ID_INTERNE", String.valueOf(e.getKey()), "NOM", e.getValue()));
                    return Map.of("CATEGORIES", cats, "PAYS", listePays());
                case "submit_radio":
                    if (texte(p, "nom").isEmpty() || texte(p, "url_flux").isEmpty()) throw new IllegalArgumentException("nom and url_flux required");
                    submitted.add(new HashMap<>(p));
                    return ok();
                case "upload_logo":
                    if (body.length == 0 || texte(p, "id_interne").isEmpty()) throw new IllegalArgumentException("empty upload");
                    logos.put(texte(p, "id_interne"), body);
                    return "OK";
                default:
                    return null;
            }
        }
    }

    private static Map<String, Object> ok() {
        return Map.of("OK", true);
    }

    private Radio radio(Map<String, String> p) {
        Radio r = radios.get(entier(p, "id_radio", -1));
        if (r == null) throw new IllegalArgumentException("unknown radio");
        return r;
    }

    private List<Map<String, String>> listePays() {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map.Entry<String, String> e : pays.entrySet()) l.add(Map.of("CODE", e.getKey(), "NOM", e.getValue()));
        return l;
    }

    private String nomVille(int id) {
        for (String[] v : villes) if (v[0].equals(String.valueOf(id))) return v[2];
        return "";
    }

    private int nbLikes(Radio r) {
        int n = r.likes;
        for (Map<Integer, Long> m : likes.values()) if (m.containsKey(r.id)) n++;
        return n;
    }

    private Map<String, Object> json(Radio r, String device) {
        String logo = "http://" + LOGO_HOST + "/images/" + r.id + ".png";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", r.id);
        m.put("ID_INTERNE", String.valueOf(r.id));
        m.put("NOM", r.nom);
        List<String> cats = new ArrayList<>();
        for (int cat : r.cats) cats.add(categories.get(cat));
        m.put("CATEGORIES", String.join(", ", cats));
        m.put("BITRATE", String.valueOf(r.bitrate));
        m.put("CODE_PAYS", r.pays);
        m.put("URL_STREAM", "http://stream.radio.example/" + r.id);
        m.put("IMAGE_MINI", logo);
        m.put("IMAGE_MIDDLE", logo);
        m.put("IMAGE_BIG", logo);
        m.put("LIKES", nbLikes(r));
        m.put("LIKED", likes.getOrDefault(device, Collections.emptyMap()).containsKey(r.id));
        return m;
    }

    private Map<String, Object> liste(List<Radio> l, String device, String codePays) {
        Map<Integer, Long> liked = likes.getOrDefault(device, Collections.emptyMap());
        Map<String, Object> m = new LinkedHashMap<>();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Radio r : l) items.add(json(r, device));
        long nbLiked = 0;
        for (int id : liked.keySet()) if (radios.get(id).pays.equals(codePays)) nbLiked++;
        m.put("RADIOS", items);
        m.put("NB_RADIOS_LIKED", nbLiked);
        return m;
    }

    private Map<String, Object> listeRadios(Map<String, String> p, String device) {
        String codePays = texte(p, "code_pays"), search = texte(p, "search").toLowerCase().trim(), order = texte(p, "order"), ville = texte(p, "id_ville");
        int cat = entier(p, "id_categorie", 0), page = entier(p, "page", 1);
        Map<Integer, Long> liked = likes.getOrDefault(device, Collections.emptyMap());
        Map<Integer, Long> played = plays.getOrDefault(device, Collections.emptyMap());
        List<Radio> l = new ArrayList<>();
        for (Radio r : radios.values()) {
            if (!r.pays.equals(codePays) || !r.nom.toLowerCase().contains(search)) continue;
            if (cat > 0 && !r.cats.contains(cat)) continue;
            if (!ville.isEmpty() && !String.valueOf(r.ville).equals(ville)) continue;
            if (order.equals("FAVORIS") && !liked.containsKey(r.id)) continue;
            if (order.equals("RECENT") && !played.containsKey(r.id)) continue;
            l.add(r);
        }
        Comparator<Radio> c;
        switch (order) {
            case "FAVORIS":
                final boolean parNom = texte(p, "sort_by").equals("SORT_BY_NAME");
                c = new Comparator<Radio>() {
                    @Override
                    public int compare(Radio a, Radio b) {
                        return parNom ? a.nom.compareTo(b.nom) : liked.get(a.id).compareTo(liked.get(b.id));
                    }
                };
                if (!texte(p, "order_by").equals("asc")) c = c.reversed();
                break;
            case "RECENT":
                c = new Comparator<Radio>() {
                    @Override
                    public int compare(Radio a, Radio b) {
                        return played.get(b.id).compareTo(played.get(a.id));
                    }
                };
                break;
            case "NOUVEAUTE":
                c = new Comparator<Radio>() {
                    @Override
                    public int compare(Radio a, Radio b) {
                        int n = b.date.compareTo(a.date);
                        return n != 0 ? n : Integer.compare(b.id, a.id);
                    }
                };
                break;
            case "DISCOVER":
                c = new Comparator<Radio>() {
                    @Override
                    public int compare(Radio a, Radio b) {
                        int n = Integer.compare(nbLikes(a), nbLikes(b));
                        return n != 0 ? n : Integer.compare(a.id, b.id);
                    }
                };
                break;
            case "LOCAL":
                c = new Comparator<Radio>() {
                    @Override
                    public int compare(Radio a, Radio b) {
                        int n = nomVille(a.ville).compareTo(nomVille(b.ville));
                        return n != 0 ? n : a.nom.compareTo(b.nom);
                    }
                };
                break;
            default:
                c = new Comparator<Radio>() {
                    @Override
                    public int compare(Radio a, Radio b) {
                        int n = Integer.compare(nbLikes(b), nbLikes(a));
                        return n != 0 ? n : a.nom.compareTo(b.nom);
                    }
                };
        }
        l.sort(c);
        if (page > 0) l = l.subList(Math.min(l.size(), (page - 1) * PAGE_RADIOS), Math.min(l.size(), page * PAGE_RADIOS));
        return liste(l, device, codePays);
    }

    private Map<String, Object> similaires(int id, String device) {
        Radio ref = radios.get(id);
        if (ref == null) throw new IllegalArgumentException("unknown radio");
        List<Radio> l = new ArrayList<>();
        for (Radio r : radios.values())
            if (r.id != id && r.pays.equals(ref.pays) && !Collections.disjoint(r.cats, ref.cats)) l.add(r);
        l.sort(new Comparator<Radio>() {
            @Override
            public int compare(Radio a, Radio b) {
                return Integer.compare(b.likes, a.likes);
            }
        });
        return liste(l.subList(0, Math.min(10, l.size())), device, ref.pays);
    }

    private Map<String, Object> categories(String codePays) {
        Set<Integer> ids = new TreeSet<>();
        for (Radio r : radios.values()) if (r.pays.equals(codePays)) ids.addAll(r.cats);
        List<Map<String, Object>> l = new ArrayList<>();
        for (int id : ids) l.add(Map.of("ID", id, "LIBELLE", categories.get(id)));
        return Map.of("CATEGORIES", l);
    }

    private static Map<String, String> ville(String[] v) {
        return Map.of("ID", v[0], "NOM", v[2], "CODE_POSTAL", v[3]);
    }

    private List<String[]> villesPays(String codePays) {
        List<String[]> l = new ArrayList<>();
        for (String[] v : villes) if (v[1].equals(codePays)) l.add(v);
        return l;
    }

    private Map<String, Object> villes(String codePays, String search, int page) {
        String s = search.toLowerCase().trim();
        List<String[]> trouvees = new ArrayList<>();
        for (String[] v : villesPays(codePays)) if (v[2].toLowerCase().contains(s)) trouvees.add(v);
        trouvees.sort(new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return a[2].compareTo(b[2]);
            }
        });
        List<Map<String, String>> l = new ArrayList<>();
        for (String[] v : trouvees) l.add(ville(v));
        int from = Math.min(l.size(), (Math.max(page, 1) - 1) * PAGE_VILLES);
        return Map.of("VILLES", l.subList(from, Math.min(l.size(), from + PAGE_VILLES)));
    }

    private String villeProche(String codePays, String lat, String lng) {
        double la = Math.toRadians(Double.parseDouble(lat)), lo = Math.toRadians(Double.parseDouble(lng));
        String[] best = null;
        double min = Double.MAX_VALUE;
        for (String[] v : villesPays(codePays)) {
            double vla = Math.toRadians(Double.parseDouble(v[4])), vlo = Math.toRadians(Double.parseDouble(v[5]));
            double d = Math.acos(Math.min(1, Math.sin(la) * Math.sin(vla) + Math.cos(la) * Math.cos(vla) * Math.cos(lo - vlo)));
            if (d < min) {
                min = d;
                best = v;
            }
        }
        return best == null ? "null" : gson.toJson(ville(best));
    }

    private Map<String, Object> chanson(String radio, String titre) {
        Map<String, Object> m = new LinkedHashMap<>();
        String t = titre.toLowerCase();
        m.put("FOUND", false);
        for (int i = 0; i < chansons.size(); i++) {
            String[] c = chansons.get(i);
            if (t.contains(c[0].toLowerCase()) && t.contains(c[1].toLowerCase())) {
                m.put("FOUND", true);
                m.put("ARTISTE", c[0]);
                m.put("TITRE", c[1]);
                m.put("IMAGE", "http://" + LOGO_HOST + "/images/song_" + (i + 1) + ".png");
                m.put("LINK_HTTP", "http://" + API_HOST + "/song/" + (i + 1));
                break;
            }
        }
        m.put("radioCourante", radio);
        m.put("titreCourant", titre);
        return m;
    }

    private void logo(HttpExchange ex, String path) throws IOException {
        String nom = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        byte[] b = logos.get(nom);
        if (b == null) {
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((nom.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
            for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            b = bos.toByteArray();
        }
        send(ex, 200, "image/png", b);
    }

    /** Silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz); with Icy-MetaData: 1 a title block every METAINT bytes. */
    private void stream(HttpExchange ex, Req r) throws IOException {
        Radio radio = radios.get(entier(Map.of("id", r.path.replaceAll("\\D", "")), "id", -1));
        if (radio == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("icy-name", radio.nom);
        ex.getResponseHeaders().set("icy-br", "128");
        if (icy) ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        ex.sendResponseHeaders(200, 0);
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        byte[] audio = new byte[METAINT];
        for (int i = 0; i < METAINT; i++) audio[i] = frame[i % frame.length];
        try (OutputStream os = ex.getResponseBody()) {
            // The body ends after STREAM_BLOCKS blocks, one every STREAM_DELAY_MS: 240 × 250 ms is
            // about 60 s and 240 × 8000 = 1,920,000 audio bytes, while a live station's stream
            // runs until the listener disconnects. Time spent writing adds to each pause.
            for (int b = 0; b < STREAM_BLOCKS; b++) {
                os.write(audio);
                if (icy) {
                    // The title moves on every BLOCKS_PER_TITLE blocks, about once a second (4 ×
                    // 250 ms), where a station's title changes with each song. Starting k at
                    // radio.id gives each station its own sequence: radio 5 at block 8 gives k =
                    // 7, so it sends songs row 7 % chansons.size(). Whenever k % 3 == 2, the
                    // station name with " - Live" is sent instead.
                    int k = radio.id + b / BLOCKS_PER_TITLE;
                    String[] c = chansons.get(k % chansons.size());
                    String title = k % 3 == 2 ? radio.nom + " - Live" : c[0] + " - " + c[1];
                    byte[] meta = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                    int n = (meta.length + 15) / 16;
                    byte[] block = new byte[1 + n * 16];
                    block[0] = (byte) n;
                    System.arraycopy(meta, 0, block, 1, meta.length);
                    os.write(block);
                }
                os.flush();
                Thread.sleep(STREAM_DELAY_MS);
            }
        } catch (InterruptedException | IOException e) {
            ex.close();
        }
    }
}
