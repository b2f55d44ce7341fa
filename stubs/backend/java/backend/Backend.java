/*
 * Stand-in for the app's backend server (the PHP-style driver API that controllers/Api,
 * utils/Http and utils/Post call, plus the address autocomplete, fare estimate, route, upload and
 * terms addresses), which cannot be had here. It is a small replacement, not the real server: the
 * JDK's HTTP server and Gson, an in-memory state seeded at start from /backend-seed.json on the
 * class path, and every answer computed from that state and the request's parameters (query
 * string, url-encoded form body or multipart body). Paths under admin/ stand in for the operator's
 * panel: they change a setting, post a new ride request or cancel a ride.
 *
 * Tests start it in-process with Backend.start(0); a person trying the app runs main.
 */
package backend;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    /** Marks state the app never reads: read from the seed, left out of every reply. */
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD) @interface Internal {}

    /** A refused request: becomes {"IError":true,"IName":name,"IMessage":message}. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String name;
        Fail(String message) { this(null, message); }
        Fail(String name, String message) { super(message); this.name = name; }
    }

    // ---------------------------------------------------------------- state (JSON field names) --

    static class State {
        Settings settings;
        List<IdName> marcas, type_vehicles, type_services;
        List<Driver> drivers;
        List<Address> addresses;
        List<Ride> races;
        List<Review> reviews;
        List<Note> notifications;
        List<DotRow> dots;
        List<Favorite> favorites;
        List<Referral> referrals;
        String legal;
    }

    static class IdName { int id; String name; }

    /** What the app reads (osm, moneda, ...) plus the tariffs and limits the answers use. */
    static class Settings {
        boolean osm, mostrar_origen_destino;
        String moneda;
        int tiempo_solicitud, tiempo_rastreo, version_minima;
        double tarifa_base, tarifa_km, tarifa_minuto, tarifa_minima, tarifa_espera_minuto,
                espera_gratis_min, tarifa_km_desvio, comision, factor_ruta, velocidad_kmh, radio_solicitud_km;
        int puntos_servicio, puntos_cancelacion;
    }

    /** A driver, serialized with the field names of the app's User and DriverFull. */
    static class Driver {
        int id;
        String token, usuario, clave, nombre, apellido, email, celular, dni, foto, marca, modelo, ano_fabricacion, placa;
        String foto_dni, foto_dni_reverso, foto_licencia, foto_licencia_reverso, foto_auto, foto_soat,
                foto_certificado_operaciones, foto_credencial, foto_tarjeta, foto_tarjeta_seguridad_vial,
                foto_habilitacion, foto_antecedentes, vencimiento_soat;
        int id_marca, id_type_vehicle, id_type_service;
        String tipo_servicio, color;
        int aire_acondicionado, wifi, factura, mascota, aeropuerto, playa, cargador, cable_auxiliar,
                silla_ruedas, maletas, numero_pasajeros;
        String wifi_clave, numero_cuenta, banco, cci, firebase, codigo_referido;
        @Internal String estado;            // aprobado, nuevo or bloqueado
        @Internal boolean activo;           // online and receiving requests
        @Internal double lat, lng;          // last reported position
        @Internal List<String> archivos = new ArrayList<>();   // uploaded files: field, name, size
        @Internal List<String> emergencias = new ArrayList<>();   // emergency messages: text @ lat,lng
    }

    /** An address: the app's Prediction (content, reference, lat, lng). */
    static class Address { String reference, content; double lat, lng; }

    /** A point of a ride (the app's Point / Parada). */
    static class Stop {
        int id;
        double lat, lng;
        String address, ins;
        @Internal boolean completada;
    }

    /** A ride or ride request, serialized with the field names of the app's Race. */
    static class Ride {
        int id, idparent, metodo, duracion, tiempo_espera, tiempo_pausa, id_siguiente_parada;
        String cliente, telefono, referencia, estado, mapa = "";
        Stop origen, destino;
        List<Stop> paradas;
        double distancia, precio, precio_promo, precio_espera, precio_peaje, precio_estacionamiento,
                precio_desvio, precio_total, km_desvio, promedio;
        long fecha_programado;
        boolean pausado;
        @Internal int id_driver;
        @Internal String org, dst, ins, motivo, cancelo, opinion;   // seed: address references, notes
        @Internal List<String> via = new ArrayList<>();
        @Internal int semana, dia;          // seed: weeks back and weekday (0 = Monday) of a past ride
        @Internal String hora;              // seed: its time of day
        @Internal Double hoy;               // seed: today, at this fraction of the time elapsed today
        @Internal Integer en_min;           // seed: a programmed ride, minutes after the start
        @Internal long fin;                 // when it was paid or cancelled
        @Internal long esperaMs, esperaDesde, pausaMs, pausaDesde;
        @Internal Double espera_fija;       // waiting charge typed by the driver
        @Internal int calificacion;         // the driver's rating of the passenger
        @Internal boolean reportado, revision;
        @Internal Set<Integer> rechazos = new HashSet<>();
        @Internal Map<Integer, Long> ofertas = new HashMap<>();   // driver id -> when offered
        @Internal List<String> mensajes = new ArrayList<>(), fotos = new ArrayList<>();
    }

    static class Review {
        @Internal int id_driver, id_race, dias_atras;
        String title, content;
        int stars;
        long time;
    }

    static class Note {
        @Internal int id_driver, dias_atras;   // id_driver 0: every driver
        String type, title, content, date;
    }

    static class DotRow {
        @Internal int id_driver, dias_atras;
        int reason, dots;
        long time;
        boolean sum;
        DotRow() {}
        DotRow(int reason, long time, int dots, boolean sum) {
            this.reason = reason; this.time = time; this.dots = dots; this.sum = sum;
        }
    }

    /** A passenger marking the driver as a favourite. */
    static class Favorite {
        int id_driver, dias_atras;
        String pasajero;
        long time;
    }

    static class Referral {
        @Internal int id_driver;
        @Internal String to;                // driver or client
        String nombre, apellido, email, celular;
    }

    static final List<String> FLOW = List.of("iniciado", "esperando", "en_camino", "finalizado", "pagado");
    static final String[] EXTRAS = ("aire_acondicionado wifi wifi_clave factura mascota aeropuerto playa cargador "
            + "cable_auxiliar silla_ruedas maletas numero_pasajeros numero_cuenta banco cci").split(" ");
    static final DateTimeFormatter DM = DateTimeFormatter.ofPattern("dd/MM");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("LLLL yyyy", Locale.forLanguageTag("es"));

    private final ZoneId zone = ZoneId.systemDefault();
    private final Gson read = new Gson();
    private final Gson write = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
        @Override public boolean shouldSkipField(FieldAttributes f) { return f.getAnnotation(Internal.class) != null; }
        @Override public boolean shouldSkipClass(Class<?> c) { return false; }
    }).create();
    private HttpServer server;
    private State st;
    private int stopSeq, tokenSeq;

    // ------------------------------------------------------------------------------ lifecycle --

    /** Starts on 127.0.0.1:port (0 = a free port) with a fresh state from the seed. */
    public static Backend start(int port) {
        Backend b = new Backend();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(pool);
        b.server.createContext("/", b::handle);
        b.load();
        b.server.start();
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Drops every change and goes back to the seed (one server can then serve many tests). */
    public synchronized void reset() {
        load();
    }

    /** For tests: a field of a stored ride, internal ones included (what reached the server). */
    public synchronized Object ride(int id, String field) {
        return get(race(id), field);
    }

    /** For tests: a field of a stored driver, internal ones included. */
    public synchronized Object driver(int id, String field) {
        return get(st.drivers.stream().filter(d -> d.id == id).findFirst().get(), field);
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening at " + b.url()
                + "  (point the app at it with -Dcab.backend=" + b.url() + ")");
    }

    /** Reads the seed and turns its relative times and address references into rides. */
    private void load() {
        try (Reader in = new InputStreamReader(Backend.class.getResourceAsStream("/backend-seed.json"), UTF_8)) {
            st = read.fromJson(in, State.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        stopSeq = 9000;
        tokenSeq = 0;
        long now = System.currentTimeMillis();
        for (Driver d : st.drivers) {
            derive(d);
            if (d.foto != null) d.foto = url() + d.foto;
        }
        for (Ride r : st.races) {
            route(r, r.org, r.via, r.dst, r.ins);
            r.esperaMs = r.tiempo_espera * 1000L;
            if (r.en_min != null) r.fecha_programado = now + r.en_min * 60000L;
            if ("pagado".equals(r.estado) || "cancelado".equals(r.estado)) {
                r.fin = seedTime(r, now);
                if ("pagado".equals(r.estado)) r.paradas.forEach(s -> s.completada = true);
            }
        }
        for (Review v : st.reviews) {
            Ride r = race(v.id_race);
            v.time = r != null ? r.fin : now - v.dias_atras * 86400000L;
        }
        for (Note n : st.notifications) n.date = DATE.format(Instant.ofEpochMilli(now - n.dias_atras * 86400000L).atZone(zone));
        for (DotRow d : st.dots) d.time = now - d.dias_atras * 86400000L;
        for (Favorite f : st.favorites) f.time = now - f.dias_atras * 86400000L;
    }

    /** A past ride's time: its week, weekday and hour, or today when that is still to come. */
    private long seedTime(Ride r, long now) {
        if (r.hoy == null) {
            long at = weekStart(r.semana).plusDays(r.dia).with(LocalTime.parse(r.hora)).toInstant().toEpochMilli();
            if (at < now) return at;
        }
        long today = LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli();
        return today + (long) ((r.hoy == null ? 0.5 : r.hoy) * (now - today));
    }

    // ------------------------------------------------------------------------------------ HTTP --

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Map<String, String> p = new HashMap<>();
            List<String[]> files = new ArrayList<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) multipart(body, ct, p, files);
            else form(new String(body, UTF_8), p);
            Object reply;
            synchronized (this) {
                reply = route(ex.getRequestURI().getPath(), p, files);
            }
            if (reply == null) {
                code = 404;
                out = write.toJson(err(null, "not_found")).getBytes(UTF_8);
            } else if (reply instanceof String) {
                type = "text/html; charset=utf-8";
                out = ((String) reply).getBytes(UTF_8);
            } else {
                out = write.toJson((JsonElement) reply).getBytes(UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = write.toJson(err(null, String.valueOf(e))).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Adds the pairs of a query string or url-encoded body. */
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            if (!k.isEmpty()) p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** Adds the text fields of a multipart body and lists its files as {field, file name, size}. */
    private static void multipart(byte[] body, String ct, Map<String, String> p, List<String[]> files) {
        String boundary = ct.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) continue;
            if (file != null) files.add(new String[]{name, file, String.valueOf(data.length())});
            else p.put(name, new String(data.getBytes(ISO_8859_1), UTF_8));
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private Object route(String path, Map<String, String> p, List<String[]> files) {
        try {
            switch (path) {
                case "/app/driver/auth.php": return auth(p);
                case "/app/driver/register.php": return register(p);
                case "/app/driver/upload.php": return upload(p, files);
                case "/app/driver": case "/app/driver/": case "/app/driver/index.php": return driverApi(p);
                case "/app/autocomplete-address.php": return autocomplete(p.getOrDefault("query", ""));
                case "/app/address-details.php": return details(p.get("ref"));
                case "/app/fare-estimate.php": return estimate(p);
                case "/ext/map_route.php":
                    return path(List.of(new double[]{num(p, "org_lat"), num(p, "org_lng")},
                            new double[]{num(p, "dst_lat"), num(p, "dst_lng")}));
                case "/api/map/route": {
                    List<double[]> pts = new ArrayList<>();
                    for (int i = 0; p.containsKey("points[" + i + "][lat]"); i++)
                        pts.add(new double[]{num(p, "points[" + i + "][lat]"), num(p, "points[" + i + "][lng]")});
                    return path(pts);
                }
                case "/legal.html": return st.legal;
                case "/admin": case "/admin/": return admin(p);
                default: return null;
            }
        } catch (Fail f) {
            return err(f.name, f.getMessage());
        }
    }

    // ------------------------------------------------------------------------ auth and signup --

    private JsonElement auth(Map<String, String> p) {
        switch (p.getOrDefault("api", "")) {
            case "login": {
                Driver d = byEmail(p.get("email"));
                if (d == null || !d.clave.equals(p.get("clave"))) throw new Fail("datos_incorrectos");
                // Online with a session this device does not hold: another device is using it.
                if (d.activo && d.token != null && !d.token.equals(p.get("token"))) throw new Fail("otra_sesion");
                if (d.token == null) d.token = "tok-" + d.id + "-" + (++tokenSeq);
                position(d, p);
                return driverJson(d);
            }
            case "recover": {
                if (byEmail(p.get("email")) == null) throw new Fail("not_exist");
                JsonObject o = ok();
                o.addProperty("IMessage", "mail_sent");
                return o;
            }
            case "get_data_register": {
                JsonObject o = ok();
                o.add("marcas", write.toJsonTree(st.marcas));
                o.add("type_vehicles", write.toJsonTree(st.type_vehicles));
                o.add("type_services", write.toJsonTree(st.type_services));
                return o;
            }
            default:
                throw new Fail("api_desconocida");
        }
    }

    /** data = the new driver as JSON; its api parameter is ignored. */
    private JsonElement register(Map<String, String> p) {
        Driver n = p.get("data") == null ? null : read.fromJson(p.get("data"), Driver.class);
        if (n == null || blank(n.nombre) || blank(n.apellido) || blank(n.email) || blank(n.clave) || blank(n.celular))
            throw new Fail("data", "Faltan datos del conductor");
        n.email = n.email.trim();
        n.celular = n.celular.trim();
        unique(null, n.email, n.celular);
        n.id = st.drivers.stream().mapToInt(d -> d.id).max().orElse(0) + 1;
        derive(n);
        n.estado = "nuevo";
        n.activo = false;
        n.token = "tok-" + n.id + "-" + (++tokenSeq);
        n.codigo_referido = n.nombre.trim().toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "") + n.id;
        n.archivos = new ArrayList<>();
        // Photo fields hold paths on the phone; they get addresses when the upload arrives.
        for (Field f : Driver.class.getDeclaredFields()) if (f.getName().startsWith("foto")) set(n, f.getName(), null);
        st.drivers.add(n);
        return driverJson(n);
    }

    /** Photos of a new driver (token), or a ride's photo and signature (action sign_race). */
    private JsonElement upload(Map<String, String> p, List<String[]> files) {
        JsonObject o = ok();
        o.addProperty("IValue", String.valueOf(files.size()));
        if ("sign_race".equals(p.get("action"))) {
            Driver d = byEmail(p.get("usuario"));
            if (d == null || !d.clave.equals(p.get("clave"))) throw new Fail("datos_incorrectos");
            Ride r = mine(d, (int) num(p, "id_race"));
            for (String[] f : files) r.fotos.add(f[0] + ": " + f[1] + " (" + f[2] + " bytes)");
            return o;
        }
        Driver d = byToken(p.get("token"));
        if (d == null) throw new Fail("token_invalido");
        for (String[] f : files) {
            d.archivos.add(f[0] + ": " + f[1] + " (" + f[2] + " bytes)");
            if (f[0].startsWith("foto")) set(d, f[0], url() + "fotos/" + d.id + "/" + f[0] + "-" + f[1]);
        }
        return o;
    }

    // ----------------------------------------------------------------------------- driver API --

    private JsonElement driverApi(Map<String, String> p) {
        String api = p.getOrDefault("api", "");
        Driver d = byToken(p.get("token"));
        if (d == null) throw new Fail("token_invalido");
        if (!"aprobado".equals(d.estado) && !Set.of("logout", "set_firebase_token").contains(api))
            throw new Fail(d.estado);
        position(d, p);
        Settings s = st.settings;
        int id = (int) num(p, "id");
        long now = System.currentTimeMillis();
        switch (api) {
            case "check": {
                JsonObject o = ok();
                o.addProperty("updated", num(p, "v") >= s.version_minima);
                o.add("driver", driverJson(d));
                o.add("settings", write.toJsonTree(s));
                Ride r = current(d);
                if (r != null) o.add("race", raceJson(r));
                return o;
            }
            case "set_location": {
                JsonObject o = ok();
                Ride r = num(p, "id_race") == 0 && d.activo && current(d) == null ? offer(d) : null;
                o.addProperty("IValue", r == null ? "" : String.valueOf(r.id));
                return o;
            }
            case "set_firebase_token":
                d.firebase = p.get("firebase");
                return ok();
            case "set_status": {
                d.activo = num(p, "activo") == 1;
                if (!blank(p.get("firebase")) && !"null".equals(p.get("firebase"))) d.firebase = p.get("firebase");
                JsonObject o = ok();
                o.addProperty("IValue", d.activo ? "1" : "0");
                return o;
            }
            case "logout":
                d.token = null;
                d.activo = false;
                return ok();
            case "get_races": {
                JsonArray a = new JsonArray();
                st.races.stream().filter(r -> r.id_driver == d.id && "programado".equals(r.estado))
                        .sorted(Comparator.comparingLong(r -> r.fecha_programado)).forEach(r -> a.add(raceJson(r)));
                return a;
            }
            case "get_race":
                return raceJson(mine(d, id));
            case "get_request": {
                Ride r = found(id);
                if (!"pendiente".equals(r.estado)) throw new Fail("race_not_available");
                r.ofertas.putIfAbsent(d.id, now);
                JsonObject o = raceJson(r);
                o.addProperty("time_left", Math.max(0, s.tiempo_solicitud - (now - r.ofertas.get(d.id)) / 1000));
                return o;
            }
            case "accept_race": {
                Ride r = found(id);
                if (!"pendiente".equals(r.estado) || r.rechazos.contains(d.id)) throw new Fail("race_not_available");
                Long t = r.ofertas.get(d.id);
                if (t != null && now - t > (s.tiempo_solicitud + 5) * 1000L) throw new Fail("solicitud_expirada");
                if (r.fecha_programado == 0 && current(d) != null) throw new Fail("en_servicio");
                r.id_driver = d.id;
                r.estado = r.fecha_programado > 0 ? "programado" : "iniciado";
                JsonObject o = ok();
                o.addProperty("IValue", String.valueOf(r.id));
                return o;
            }
            case "reject_race": {
                Ride r = found(id);
                r.rechazos.add(d.id);
                return ok();
            }
            case "start_programmed_race": {
                Ride r = mine(d, id);
                if (!"programado".equals(r.estado)) throw new Fail("estado_invalido");
                if (current(d) != null) throw new Fail("en_servicio");
                r.estado = "iniciado";
                return raceJson(r);
            }
            case "set_state_race":
                return changeState(active(d, id), p.getOrDefault("state", ""), now);
            case "set_race_pause": {
                Ride r = active(d, id);
                if (!"en_camino".equals(r.estado)) throw new Fail("estado_invalido");
                if (!r.pausado) {
                    r.pausado = true;
                    r.pausaDesde = now;
                }
                return raceJson(r);
            }
            case "set_race_play": {
                Ride r = active(d, id);
                if (r.pausado) stopClocks(r, now);
                return raceJson(r);
            }
            case "next_wait": {
                // Arrived at the next stop: it is done and the waiting clock runs again.
                Ride r = active(d, (int) num(p, "id_race"));
                if (!"en_camino".equals(r.estado)) throw new Fail("estado_invalido");
                totals(r);
                for (Stop x : r.paradas) if (x.id == r.id_siguiente_parada) x.completada = true;
                stopClocks(r, now);
                r.estado = "esperando";
                r.esperaDesde = now;
                return raceJson(r);
            }
            case "add_destination": {
                // The new address becomes the destination; the old one stays as a stop, and the
                // extra distance is charged as a detour.
                Ride r = active(d, (int) num(p, "id_race"));
                if (FLOW.indexOf(r.estado) > 2) throw new Fail("estado_invalido");
                String text = p.getOrDefault("address", "").trim();
                if (text.isEmpty()) throw new Fail("direccion_vacia");
                Address a = st.addresses.stream().filter(x -> norm(x.content).contains(norm(text))
                        || norm(text).contains(norm(x.content))).findFirst().orElse(null);
                if (a == null) {
                    a = new Address();
                    a.content = text;
                    a.lat = d.lat;
                    a.lng = d.lng;
                }
                Stop n = stop(a, null);
                double before = routeKm(r.paradas);
                r.paradas.add(n);
                r.destino = n;
                double after = routeKm(r.paradas);
                r.km_desvio = round(r.km_desvio + after - before);
                r.distancia = round(after);
                r.duracion = minutes(r.distancia);
                JsonObject o = ok();
                o.addProperty("IValue", String.valueOf(n.id));
                return o;
            }
            case "set_complete_stop": {
                Ride r = current(d);
                if (r == null) throw new Fail("parada_no_encontrada");
                for (Stop x : r.paradas)
                    if (x.id == id) {
                        x.completada = true;
                        return raceJson(r);
                    }
                throw new Fail("parada_no_encontrada");
            }
            case "set_race_other_payments": {
                Ride r = active(d, id);
                double espera = num(p, "espera");
                r.espera_fija = espera > 0 ? espera : null;
                r.precio_peaje = round(num(p, "peaje"));
                r.precio_estacionamiento = round(num(p, "estacionamiento"));
                return raceJson(r);
            }
            case "cancel_race": {
                Ride r = active(d, id);
                if ("pagado".equals(r.estado)) throw new Fail("race_finished");
                cancel(r, p.getOrDefault("motivo", ""), "conductor", now);
                return ok();
            }
            case "review_race": {
                Ride r = mine(d, id);
                if (FLOW.indexOf(r.estado) < 3) throw new Fail("race_not_finished");
                r.calificacion = (int) Math.round(num(p, "stars"));
                r.opinion = p.get("opinion");
                return ok();
            }
            case "rate_review":
                mine(d, (int) num(p, "id_race")).revision = true;
                return ok();
            case "report_client":
                mine(d, (int) num(p, "id_race")).reportado = true;
                return ok();
            case "send_message_client": {
                Ride r = active(d, (int) num(p, "id_race"));
                if (blank(p.get("message"))) throw new Fail("mensaje_vacio");
                r.mensajes.add(p.get("message"));
                return ok();
            }
            case "get_full_info":
                return driverJson(d);
            case "set_extras": {
                Driver x = read.fromJson(p.getOrDefault("data", "{}"), Driver.class);
                for (String f : EXTRAS) set(d, f, get(x, f));
                return ok();
            }
            case "edit_profile": {
                String email = p.getOrDefault("email", "").trim(), cel = p.getOrDefault("celular", "").trim();
                unique(d, email, cel);
                if (!blank(p.get("nombre"))) d.nombre = p.get("nombre").trim();
                if (!blank(p.get("apellido"))) d.apellido = p.get("apellido").trim();
                if (!email.isEmpty()) d.email = d.usuario = email;
                if (!cel.isEmpty()) d.celular = cel;
                return driverJson(d);
            }
            case "get_payments":
                return week(d, (int) num(p, "semana"));
            case "get_payments_weekly":
                return week(d, (int) num(p, "week"));
            case "get_balance":
                return balance(d);
            case "get_today_earnings": {
                long today = LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli();
                double gain = paid(d).stream().filter(r -> r.fin >= today).mapToDouble(r -> split(r)[0]).sum();
                JsonObject o = ok();
                o.addProperty("IValue", money(gain));
                return o;
            }
            case "get_rating": {
                List<Review> rv = reviews(d);
                JsonObject o = ok();
                o.addProperty("total", rv.size());
                o.addProperty("average", average(rv));
                o.addProperty("stars", Math.round(average(rv)));
                // Percentages: requests taken of those offered to the driver; rides cancelled of those taken.
                long taken = st.races.stream().filter(r -> r.id_driver == d.id).count();
                long offered = st.races.stream().filter(r -> r.id_driver == d.id || r.ofertas.containsKey(d.id) || r.rechazos.contains(d.id)).count();
                long canceled = st.races.stream().filter(r -> r.id_driver == d.id && "cancelado".equals(r.estado)).count();
                o.addProperty("accepted", offered == 0 ? 0 : Math.round(100.0 * taken / offered));
                o.addProperty("canceled", taken == 0 ? 0 : Math.round(100.0 * canceled / taken));
                o.add("reviews", write.toJsonTree(rv));
                return o;
            }
            case "get_reviews":
                return write.toJsonTree(reviews(d));
            case "get_notifications": {
                JsonArray a = new JsonArray();
                for (int i = st.notifications.size() - 1; i >= 0; i--) {
                    Note n = st.notifications.get(i);
                    if (n.id_driver == 0 || n.id_driver == d.id) a.add(write.toJsonTree(n));
                }
                return a;
            }
            case "get_refer": {
                boolean drivers = "driver".equals(p.get("to"));
                JsonObject o = ok();
                o.addProperty("codigo", d.codigo_referido);
                o.addProperty("mensaje", String.format(drivers
                        ? "Conduce con nosotros: regístrate como conductor con mi código %s y recibe un bono de bienvenida."
                        : "Viaja seguro: descarga la app y usa mi código %s para un descuento en tu primer viaje.", d.codigo_referido));
                JsonArray a = new JsonArray();
                for (Referral r : st.referrals)
                    if (r.id_driver == d.id && p.getOrDefault("to", "").equals(r.to)) a.add(write.toJsonTree(r));
                o.add("users", a);
                return o;
            }
            case "get_dots":
                return write.toJsonTree(dots(d));
            case "get_favorites": {
                // The marks counted per month, newest month first.
                Map<String, Integer> months = new LinkedHashMap<>();
                for (Favorite f : favorites(d)) months.merge(MONTH.format(Instant.ofEpochMilli(f.time).atZone(zone)), 1, Integer::sum);
                JsonArray a = new JsonArray();
                months.forEach((mes, n) -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("mes", mes.substring(0, 1).toUpperCase(Locale.ROOT) + mes.substring(1));
                    o.addProperty("favoritos", n);
                    a.add(o);
                });
                return a;
            }
            case "add_emergency_message":
                d.emergencias.add(p.get("message") + " @ " + p.get("lat") + "," + p.get("lng"));
                return ok();
            default:
                throw new Fail("api_desconocida");
        }
    }

    /** Moves a ride along iniciado → esperando → en_camino → finalizado → pagado, or cancels it. */
    private JsonObject changeState(Ride r, String to, long now) {
        if ("cancelado".equals(to)) {
            cancel(r, "", "conductor", now);
            return raceJson(r);
        }
        int from = FLOW.indexOf(r.estado), target = FLOW.indexOf(to);
        if (target < 0 || target < from) throw new Fail("estado_invalido");
        if (target == from) return raceJson(r);
        stopClocks(r, now);
        if (target == 1) r.esperaDesde = now;
        if (target >= 2) r.paradas.get(0).completada = true;
        if (target >= 3) r.paradas.forEach(x -> x.completada = true);
        if (target == 4) r.fin = now;
        r.estado = to;
        return raceJson(r);
    }

    private void cancel(Ride r, String motivo, String by, long now) {
        stopClocks(r, now);
        r.estado = "cancelado";
        r.motivo = motivo;
        r.cancelo = by;
        r.fin = now;
    }

    /** Stops the waiting and pause clocks, keeping the time they ran. */
    private void stopClocks(Ride r, long now) {
        if (r.esperaDesde > 0) r.esperaMs += now - r.esperaDesde;
        if (r.pausaDesde > 0) r.pausaMs += now - r.pausaDesde;
        r.esperaDesde = r.pausaDesde = 0;
        r.pausado = false;
    }

    /** The pending request to offer a driver: near them, not rejected; its lifetime restarts once spent. */
    private Ride offer(Driver d) {
        long now = System.currentTimeMillis();
        for (Ride r : st.races) {
            Stop o = r.paradas.get(0);
            if (!"pendiente".equals(r.estado) || r.rechazos.contains(d.id)
                    || km(d.lat, d.lng, o.lat, o.lng) > st.settings.radio_solicitud_km) continue;
            Long t = r.ofertas.get(d.id);
            if (t == null || now - t > st.settings.tiempo_solicitud * 1000L) r.ofertas.put(d.id, now);
            return r;
        }
        return null;
    }

    // ------------------------------------------------------------------------------ operator --

    private JsonElement admin(Map<String, String> p) {
        switch (p.getOrDefault("api", "")) {
            case "set_setting": {
                JsonObject s = write.toJsonTree(st.settings).getAsJsonObject();
                String v = p.getOrDefault("value", "");
                if (v.equals("true") || v.equals("false")) s.addProperty(p.get("name"), Boolean.parseBoolean(v));
                else if (v.matches("-?[0-9]+(\\.[0-9]+)?")) s.addProperty(p.get("name"), Double.parseDouble(v));
                else s.addProperty(p.get("name"), v);
                st.settings = read.fromJson(s, Settings.class);
                return s;
            }
            case "new_request": {
                // A passenger asks for a ride (minutos > 0: programmed that many minutes ahead).
                Ride r = new Ride();
                r.id = st.races.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                r.estado = "pendiente";
                r.cliente = p.getOrDefault("cliente", "Pasajero");
                r.telefono = p.getOrDefault("telefono", "980000000");
                r.metodo = (int) num(p, "metodo");
                r.promedio = p.containsKey("promedio") ? num(p, "promedio") : 4.5;
                r.referencia = p.getOrDefault("referencia", "");
                route(r, p.getOrDefault("org", "miraflores-pardo"),
                        p.containsKey("via") ? List.of(p.get("via")) : List.of(),
                        p.getOrDefault("dst", "centro-plaza"), p.get("ins"));
                if (num(p, "minutos") > 0) r.fecha_programado = System.currentTimeMillis() + (long) (num(p, "minutos") * 60000);
                st.races.add(r);
                return raceJson(r);
            }
            case "cancel_race": {
                Ride r = found((int) num(p, "id"));
                cancel(r, p.getOrDefault("motivo", "acs_admin"), "admin", System.currentTimeMillis());
                return raceJson(r);
            }
            default:
                throw new Fail("api_desconocida");
        }
    }

    // ------------------------------------------------------------------ addresses and routes --

    private JsonElement autocomplete(String query) {
        JsonArray a = new JsonArray();
        String q = norm(query.trim());
        if (!q.isEmpty())
            for (Address x : st.addresses) if (norm(x.content).contains(q)) a.add(write.toJsonTree(x));
        return a;
    }

    private JsonElement details(String ref) {
        JsonObject o = write.toJsonTree(address(ref)).getAsJsonObject();
        o.addProperty("IError", false);
        return o;
    }

    private JsonElement estimate(Map<String, String> p) {
        for (String k : new String[]{"o_lat", "o_lng", "d_lat", "d_lng"})
            if (blank(p.get(k))) throw new Fail("Faltan el origen o el destino");
        double km = round(st.settings.factor_ruta * km(num(p, "o_lat"), num(p, "o_lng"), num(p, "d_lat"), num(p, "d_lng")));
        int min = minutes(km);
        JsonObject o = ok();
        o.addProperty("IValue", String.format(Locale.US, "%.2f", fare(km, min)));
        o.addProperty("distancia", km);
        o.addProperty("duracion", min);
        return o;
    }

    /** Points along the way through the given points, about one every 250 m. */
    private JsonElement path(List<double[]> pts) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < pts.size(); i++) {
            double[] to = pts.get(i);
            if (i == 0) {
                a.add(point(to[0], to[1]));
                continue;
            }
            double[] from = pts.get(i - 1);
            int n = (int) Math.min(40, Math.max(1, Math.ceil(km(from[0], from[1], to[0], to[1]) / 0.25)));
            for (int k = 1; k <= n; k++) a.add(point(from[0] + (to[0] - from[0]) * k / n, from[1] + (to[1] - from[1]) * k / n));
        }
        JsonObject o = ok();
        o.add("points", a);
        return o;
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", Math.round(lat * 1e6) / 1e6);
        o.addProperty("lng", Math.round(lng * 1e6) / 1e6);
        return o;
    }

    // ------------------------------------------------------------------------- money and rides --

    private double fare(double km, int min) {
        Settings s = st.settings;
        return Math.round(Math.max(s.tarifa_minima, s.tarifa_base + km * s.tarifa_km + min * s.tarifa_minuto) * 10) / 10.0;
    }

    private int minutes(double km) {
        return (int) Math.max(1, Math.round(km / st.settings.velocidad_kmh * 60));
    }

    /** Distance, duration and base fare of a ride from its stops. */
    private void quote(Ride r) {
        r.distancia = round(routeKm(r.paradas));
        r.duracion = minutes(r.distancia);
        r.precio = fare(r.distancia, r.duracion);
    }

    private double routeKm(List<Stop> stops) {
        double km = 0;
        for (int i = 1; i < stops.size(); i++)
            km += km(stops.get(i - 1).lat, stops.get(i - 1).lng, stops.get(i).lat, stops.get(i).lng);
        return km * st.settings.factor_ruta;
    }

    /** Waiting, detour and total charges, the running clocks and the next stop, as of now. */
    private void totals(Ride r) {
        long now = System.currentTimeMillis();
        Settings s = st.settings;
        r.tiempo_espera = (int) ((r.esperaMs + (r.esperaDesde > 0 ? now - r.esperaDesde : 0)) / 1000);
        r.tiempo_pausa = (int) ((r.pausaMs + (r.pausaDesde > 0 ? now - r.pausaDesde : 0)) / 1000);
        double minutes = Math.max(0, r.tiempo_espera / 60.0 - s.espera_gratis_min) + r.tiempo_pausa / 60.0;
        r.precio_espera = r.espera_fija != null ? r.espera_fija : round(minutes * s.tarifa_espera_minuto);
        r.precio_desvio = round(r.km_desvio * s.tarifa_km_desvio);
        r.precio_total = round(Math.max(0, r.precio + r.precio_espera + r.precio_peaje + r.precio_estacionamiento
                + r.precio_desvio - r.precio_promo));
        r.id_siguiente_parada = 0;
        if ("en_camino".equals(r.estado))
            for (int i = 1; i < r.paradas.size() - 1; i++)
                if (!r.paradas.get(i).completada) {
                    r.id_siguiente_parada = r.paradas.get(i).id;
                    break;
                }
    }

    private JsonObject raceJson(Ride r) {
        totals(r);
        JsonObject o = write.toJsonTree(r).getAsJsonObject();
        o.addProperty("IError", false);
        return o;
    }

    /** {gain, total, pay}: what the driver keeps, the fare, the platform's commission. */
    private double[] split(Ride r) {
        totals(r);
        double pay = round(r.precio_total * st.settings.comision / 100);
        return new double[]{round(r.precio_total - pay), r.precio_total, pay};
    }

    private List<Ride> paid(Driver d) {
        List<Ride> l = new ArrayList<>();
        for (Ride r : st.races) if (r.id_driver == d.id && "pagado".equals(r.estado)) l.add(r);
        l.sort(Comparator.comparingLong(r -> r.fin));
        return l;
    }

    private ZonedDateTime weekStart(int weeksBack) {
        return LocalDate.now(zone).with(DayOfWeek.MONDAY).minusWeeks(weeksBack).atStartOfDay(zone);
    }

    /** Week n back (0 = this one) with its seven days and their rides; n < 0: all weeks together. */
    private JsonObject week(Driver d, int n) {
        ZonedDateTime start = weekStart(Math.max(0, n));
        long from = start.toInstant().toEpochMilli(), to = start.plusDays(7).toInstant().toEpochMilli();
        JsonArray days = new JsonArray();
        double[] sum = new double[3];
        List<Ride> rides = paid(d);
        for (int i = 0; i < 7; i++) {
            JsonArray hours = new JsonArray();
            double[] daySum = new double[3];
            for (Ride r : rides) {
                ZonedDateTime at = Instant.ofEpochMilli(r.fin).atZone(zone);
                if (at.getDayOfWeek().getValue() - 1 != i || (n >= 0 && (r.fin < from || r.fin >= to))) continue;
                double[] m = split(r);
                JsonObject h = money(m);
                h.addProperty("id", r.id);
                h.addProperty("date", (n < 0 ? DM.format(at) + " " : "") + HM.format(at));
                h.add("org", write.toJsonTree(r.origen));
                h.add("dst", write.toJsonTree(r.destino));
                h.addProperty("mapa", r.mapa);
                hours.add(h);
                for (int k = 0; k < 3; k++) daySum[k] += m[k];
            }
            JsonObject day = money(daySum);
            day.addProperty("num", i);
            day.addProperty("time", start.plusDays(i).toInstant().toEpochMilli());
            day.add("hours", hours);
            days.add(day);
            for (int k = 0; k < 3; k++) sum[k] += daySum[k];
        }
        JsonObject w = money(sum);
        w.addProperty("IError", false);
        w.addProperty("num", n);
        w.addProperty("date", n < 0 ? "Historial" : DM.format(start) + " - " + DM.format(start.plusDays(6)));
        w.add("days", days);
        return w;
    }

    private static JsonObject money(double[] m) {
        JsonObject o = new JsonObject();
        o.addProperty("gain", round(m[0]));
        o.addProperty("total", round(m[1]));
        o.addProperty("pay", round(m[2]));
        return o;
    }

    /** One row per week with rides: card fares owed to the driver minus cash commissions owed by them. */
    private JsonObject balance(Driver d) {
        JsonArray rows = new JsonArray();
        double total = 0;
        List<Ride> rides = paid(d);
        for (int n = 0; !rides.isEmpty() && weekStart(n - 1).toInstant().toEpochMilli() > rides.get(0).fin; n++) {
            long from = weekStart(n).toInstant().toEpochMilli(), to = weekStart(n - 1).toInstant().toEpochMilli();
            double monto = 0;
            boolean any = false;
            for (Ride r : rides)
                if (r.fin >= from && r.fin < to) {
                    double[] m = split(r);
                    monto += r.metodo == 0 ? -m[2] : m[0];
                    any = true;
                }
            if (!any) continue;
            JsonObject row = new JsonObject();
            row.addProperty("descripcion", "Semana del " + DM.format(weekStart(n)) + " al " + DM.format(weekStart(n).plusDays(6)));
            row.addProperty("monto", round(monto));
            rows.add(row);
            total += monto;
        }
        JsonObject o = ok();
        o.addProperty("total", round(total));
        o.add("balanceDets", rows);
        return o;
    }

    private String money(double v) {
        return String.format(Locale.US, "%s %.2f", st.settings.moneda, v);
    }

    // -------------------------------------------------------------------- driver and its lists --

    private JsonObject driverJson(Driver d) {
        JsonObject o = write.toJsonTree(d).getAsJsonObject();
        List<Review> rv = reviews(d);
        int[] n = new int[6];
        for (Review r : rv) n[Math.max(1, Math.min(5, r.stars))]++;
        for (int k = 1; k <= 5; k++) {
            o.addProperty("rating_" + k + "_num", n[k]);
            o.addProperty("rating_" + k + "_bar", rv.isEmpty() ? 0 : Math.round(100f * n[k] / rv.size()));
        }
        o.addProperty("average", average(rv));
        o.addProperty("estrellas", Math.round(average(rv)));
        o.addProperty("total_opiniones", rv.size());
        o.addProperty("total_carreras", paid(d).size());
        o.addProperty("total_favoritos", favorites(d).size());
        o.addProperty("IError", false);
        return o;
    }

    private List<Favorite> favorites(Driver d) {
        List<Favorite> l = new ArrayList<>();
        for (Favorite f : st.favorites) if (f.id_driver == d.id) l.add(f);
        l.sort(Comparator.comparingLong((Favorite f) -> f.time).reversed());
        return l;
    }

    private List<Review> reviews(Driver d) {
        List<Review> l = new ArrayList<>();
        for (Review r : st.reviews) if (r.id_driver == d.id) l.add(r);
        l.sort(Comparator.comparingLong((Review r) -> r.time).reversed());
        return l;
    }

    private static double average(List<Review> rv) {
        return rv.isEmpty() ? 0 : Math.round(rv.stream().mapToInt(r -> r.stars).average().orElse(0) * 10) / 10.0;
    }

    /** Seeded points plus those earned by paid rides and lost by the driver's cancellations. */
    private List<DotRow> dots(Driver d) {
        List<DotRow> l = new ArrayList<>();
        for (DotRow r : st.dots) if (r.id_driver == d.id) l.add(r);
        for (Ride r : st.races) {
            if (r.id_driver != d.id) continue;
            if ("pagado".equals(r.estado)) l.add(new DotRow(0, r.fin, st.settings.puntos_servicio, true));
            if ("cancelado".equals(r.estado) && "conductor".equals(r.cancelo))
                l.add(new DotRow(1, r.fin, st.settings.puntos_cancelacion, false));
        }
        l.sort(Comparator.comparingLong((DotRow r) -> r.time).reversed());
        return l;
    }

    // ------------------------------------------------------------------------------- lookups --

    private Driver byToken(String token) {
        if (blank(token) || "null".equals(token)) return null;
        for (Driver d : st.drivers) if (token.equals(d.token)) return d;
        return null;
    }

    private Driver byEmail(String email) {
        if (email == null) return null;
        for (Driver d : st.drivers) if (d.email.equalsIgnoreCase(email.trim())) return d;
        return null;
    }

    /** Refuses an email or phone another driver already has. */
    private void unique(Driver self, String email, String celular) {
        for (Driver o : st.drivers) {
            if (o == self) continue;
            if (!email.isEmpty() && o.email.equalsIgnoreCase(email)) throw new Fail("email", "Este correo ya está registrado");
            if (!celular.isEmpty() && celular.equals(o.celular)) throw new Fail("celular", "Este celular ya está registrado");
        }
    }

    private Ride race(int id) {
        for (Ride r : st.races) if (r.id == id) return r;
        return null;
    }

    /** The fields the app reads that follow from the driver's others. */
    private void derive(Driver d) {
        d.usuario = d.email;
        d.marca = name(st.marcas, d.id_marca);
        d.tipo_servicio = name(st.type_services, d.id_type_service);
    }

    private Ride found(int id) {
        Ride r = race(id);
        if (r == null) throw new Fail("race_not_found");
        return r;
    }

    private Ride mine(Driver d, int id) {
        Ride r = found(id);
        if (r.id_driver != d.id) throw new Fail("race_not_yours");
        return r;
    }

    /** The driver's ride, still open to changes. */
    private Ride active(Driver d, int id) {
        Ride r = mine(d, id);
        if ("cancelado".equals(r.estado)) throw new Fail("race_canceled");
        return r;
    }

    /** The driver's ride in progress (accepted, not yet paid or cancelled). */
    private Ride current(Driver d) {
        for (Ride r : st.races) {
            int i = FLOW.indexOf(r.estado);
            if (r.id_driver == d.id && i >= 0 && i < 4) return r;
        }
        return null;
    }

    private Address address(String ref) {
        for (Address a : st.addresses) if (a.reference.equals(ref)) return a;
        throw new Fail("direccion_no_encontrada");
    }

    /** The ride's stops from address references (pickup with its instructions, via, destination), then its fare. */
    private void route(Ride r, String org, List<String> via, String dst, String ins) {
        r.paradas = new ArrayList<>();
        r.paradas.add(stop(address(org), ins));
        for (String v : via) r.paradas.add(stop(address(v), null));
        r.paradas.add(stop(address(dst), null));
        ends(r);
        quote(r);
    }

    private Stop stop(Address a, String ins) {
        Stop s = new Stop();
        s.id = ++stopSeq;
        s.lat = a.lat;
        s.lng = a.lng;
        s.address = a.content;
        s.ins = ins;
        return s;
    }

    private static void ends(Ride r) {
        r.origen = r.paradas.get(0);
        r.destino = r.paradas.get(r.paradas.size() - 1);
    }

    private static String name(List<IdName> l, int id) {
        for (IdName x : l) if (x.id == id) return x.name;
        return null;
    }

    /** Stores a position sent with a request; 0,0 means the phone has no fix yet. */
    private static void position(Driver d, Map<String, String> p) {
        double lat = num(p, "lat"), lng = num(p, "lng");
        if (lat != 0 || lng != 0) {
            d.lat = lat;
            d.lng = lng;
        }
    }

    // ------------------------------------------------------------------------------- helpers --

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("IError", false);
        return o;
    }

    private static JsonObject err(String name, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("IError", true);
        if (name != null) o.addProperty("IName", name);
        o.addProperty("IMessage", message);
        return o;
    }

    private static double num(Map<String, String> p, String k) {
        try {
            return Double.parseDouble(p.get(k).trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Straight-line distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Lower case without accents, for address matching. */
    private static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static void set(Object o, String field, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            if (f.getType() == String.class || value != null) f.set(o, value);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
            // not a field of the model: nothing to store
        }
    }

    private static Object get(Object o, String field) {
        try {
            return o.getClass().getDeclaredField(field).get(o);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
