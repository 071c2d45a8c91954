/*
 * Stand-in for the outside servers the app calls by name, which cannot be reached here: the movie
 * listings API (api.allocine.fr: /rest/v3/..., /xml/showtimelist), its picture host
 * (images.allocine.fr), Google Directions (maps.googleapis.com) and Twitter's OAuth and status
 * endpoints (api.twitter.com, reached through twitter4j). Every answer is built by the query from
 * the data file beside it (stubs/server/data.json from the project root, or -Dstandin.data=FILE);
 * stubs/hosts points the names at 127.0.0.1, where this listens on port 80.
 * Tests call start() and stop(); main() runs it standalone.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves HTTP on port 80 at whatever address the listings host name resolves to, and answers four
 * kinds of request: the movie listings API, Google Directions, Twitter OAuth and status updates,
 * and pictures. Every answer is computed from the one JSON file that start() loads. handle()
 * merges the query string, the POST form and the OAuth header into one parameter map and then
 * dispatches by path. The server, pool, data and token maps are static and shared by all requests,
 * so start() must run before any request, and after stop() a new start() reloads the file.
 */
public class StandInServer {

	/** Texts received by statuses/update, in order, so tests can check what was tweeted. */
	public static final List<String> TWEETS = Collections.synchronizedList(new ArrayList<String>());

	private static HttpServer server;
	private static ExecutorService pool;
	private static JSONObject data;
	private static final Random random = new Random();
	/** Twitter: request token -> callback, request token -> verifier given by the authorize page, access token -> secret. */
	private static final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
	private static final Pattern SIZE = Pattern.compile("(.*)/c_(\\d+)_(\\d+)");
	private static final Pattern OAUTH = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Stand-in server listening on http://" + InetAddress.getByName("api.allocine.fr").getHostAddress() + ":80/");
	}

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		String file = System.getProperty("standin.data", "stubs/server/data.json");
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(file + ": " + e.getMessage());
		}
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		// listens where the hosts file points the names (127.0.0.1 in stubs/hosts)
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.allocine.fr"), 80), 50);
		server.createContext("/", StandInServer::handle);
		server.setExecutor(pool);
		server.start();
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		pool.shutdownNow();
		server = null;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (ex.getRequestMethod().equals("POST"))
				q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			// OAuth header fields are only copied into the parameter map. Unlike Twitter, which
			// checks oauth_signature, the timestamp and the nonce on every call, this server never
			// checks a signature, so any client that holds a known token string is accepted.
			if (auth != null && auth.startsWith("OAuth ")) {
				Matcher m = OAUTH.matcher(auth);
				while (m.find())
					q.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
			if (path.startsWith("/rest/v3/"))
				api(ex, path.substring(9), q);
			else if (path.equals("/xml/showtimelist"))
				json(ex, 200, showtimes(q));
			else if (path.equals("/maps/api/directions/json"))
				json(ex, 200, directions(q));
			else if (path.startsWith("/oauth/") || path.startsWith("/1.1/"))
				twitter(ex, path, q);
			else if (path.startsWith("/medias/"))
				image(ex, path);
			else
				text(ex, 404, "Not found: " + path);
		} catch (Exception e) {
			try {
				json(ex, 400, error(e.toString()));
			} catch (JSONException e1) {
				text(ex, 500, e.toString());
			}
		}
	}

	// ---- the movie listings API

	private static void api(HttpExchange ex, String method, Map<String, String> q) throws IOException, JSONException {
		String code = q.get("code");
		JSONObject r = null, x;
		switch (method) {
		case "carousel": r = carousel(); break;
		case "movie": if ((x = find("movies", code)) != null) r = new JSONObject().put("movie", movie(x, true)); break;
		case "tvseries": if ((x = find("series", code)) != null) r = new JSONObject().put("tvseries", series(x, true)); break;
		case "person": if ((x = find("persons", code)) != null) r = new JSONObject().put("person", person(x, q.get("filter"))); break;
		case "news": if ((x = find("news", code)) != null) r = new JSONObject().put("news", news(x, true)); break;
		case "feature": if ((x = find("features", code)) != null) r = new JSONObject().put("feature", feature(x)); break;
		case "media": if ((x = find("media", code)) != null) r = new JSONObject().put("media", media(x, q.getOrDefault("mediafmt", ""))); break;
		case "movielist": r = feed(q, "movie", movieList(q)); break;
		case "tvserieslist": r = feed(q, "tvseries", seriesList(q)); break;
		case "newslist": r = feed(q, "news", newsList(q)); break;
		case "reviewlist": r = feed(q, "review", reviews(q)); break;
		default: json(ex, 404, error("Unknown method " + method)); return;
		}
		if (r == null)
			json(ex, 404, error("No result for code=" + code));
		else
			json(ex, 200, r);
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("code", "0").put("$", message));
	}

	/** One page of a list: the array is left out when the page is empty, as the API does. */
	private static JSONObject feed(Map<String, String> q, String key, List<JSONObject> all) throws JSONException {
		int page = Integer.parseInt(q.getOrDefault("page", "1")), count = Integer.parseInt(q.getOrDefault("count", "10"));
		JSONObject f = new JSONObject().put("page", page).put("count", count).put("totalResults", all.size());
		int from = Math.min((page - 1) * count, all.size()), to = Math.min(from + count, all.size());
		if (from < to)
			f.put(key, new JSONArray(all.subList(from, to)));
		return new JSONObject().put("feed", f);
	}

	private static JSONObject carousel() throws JSONException {
		JSONArray slides = new JSONArray();
		for (int i = 0; i < data.getJSONArray("carousel").length(); i++) {
			JSONArray sections = new JSONArray();
			for (JSONObject c : each(data.getJSONArray("carousel").getJSONArray(i)))
				sections.put(new JSONObject().put("title", val(c.getString("title"))).put("headline", val(c.getString("headline")))
						.put("picture", href(c.getString("picture")))
						.put("link", new JSONObject().put("scheme", c.getString("scheme")).put("code", c.getString("code")).put("name", c.getString("name"))));
			slides.put(new JSONObject().put("section", sections));
		}
		return new JSONObject().put("carousel", new JSONObject().put("slide", slides));
	}

	private static JSONObject movie(JSONObject m, boolean full) throws JSONException {
		String release = day(m.getInt("release"));
		JSONObject o = new JSONObject().put("code", m.getInt("code")).put("movieType", val("Long-métrage"))
				.put("originalTitle", m.getString("title")).put("title", m.getString("title"))
				.put("productionYear", Integer.parseInt(release.substring(0, 4)))
				.put("nationality", vals(m.getJSONArray("nationality"))).put("genre", vals(m.getJSONArray("genre")))
				.put("release", new JSONObject().put("releaseDate", release)).put("runtime", m.getInt("runtime") * 60)
				.put("castingShort", new JSONObject().put("directors", names(m, "Réalisat")).put("actors", names(m, "Act")))
				.put("poster", href(m.getString("poster"))).put("synopsisShort", firstSentence(m.getString("synopsis")));
		if (m.has("pressRating"))
			o.put("statistics", new JSONObject().put("pressRating", m.get("pressRating")).put("userRating", m.get("userRating")));
		if (full)
			details(o, m, "movie:");
		return o;
	}

	private static JSONObject series(JSONObject s, boolean full) throws JSONException {
		JSONObject o = new JSONObject().put("code", s.getInt("code")).put("originalTitle", s.getString("title")).put("title", s.getString("title"))
				.put("genre", vals(s.getJSONArray("genre"))).put("yearStart", s.getInt("yearStart"))
				.put("originalBroadcast", new JSONObject().put("dateStart", s.getString("dateStart")))
				.put("castingShort", new JSONObject().put("creators", names(s, "Créat")).put("actors", names(s, "Act")))
				.put("seasonCount", s.getInt("seasonCount")).put("episodeCount", s.getInt("episodeCount")).put("formatTime", s.getInt("formatTime"))
				.put("statistics", new JSONObject().put("userRating", s.get("userRating")))
				.put("poster", href(s.getString("poster"))).put("synopsisShort", firstSentence(s.getString("synopsis")));
		if (full)
			details(o, s, "tvseries:");
		return o;
	}

	/** The parts of a detail answer: synopsis, budget, cast, and the media and news about it. */
	private static void details(JSONObject o, JSONObject x, String kind) throws JSONException {
		String subject = kind + x.getString("code");
		for (String key : new String[] { "synopsis", "budget" })
			if (x.has(key))
				o.put(key, x.getString(key));
		if (x.has("cast")) {
			JSONArray cast = new JSONArray();
			for (JSONObject c : each(x.getJSONArray("cast"))) {
				JSONObject p = find("persons", c.getString("p"));
				JSONObject member = new JSONObject().put("person", new JSONObject().put("code", p.getInt("code")).put("name", name(p)))
						.put("activity", val(c.getString("a"))).put("picture", href(p.getString("picture")));
				if (c.has("role"))
					member.put("role", c.getString("role"));
				cast.put(member);
			}
			o.put("castMember", cast);
		}
		JSONArray media = new JSONArray(), news = new JSONArray();
		for (JSONObject md : each(data.getJSONArray("media")))
			if (md.getString("about").equals(subject))
				media.put(media(md, null));
		for (JSONObject n : sorted(each(data.getJSONArray("news")), Comparator.comparingInt(n -> -n.optInt("days"))))
			if (about(n, subject))
				news.put(news(n, false));
		o.put("media", media).put("news", news);
	}

	private static JSONObject person(JSONObject p, String filter) throws JSONException {
		List<String> kinds = Arrays.asList((filter == null ? "movie,tvseries" : filter).split(","));
		JSONObject o = new JSONObject().put("code", p.getInt("code"))
				.put("name", new JSONObject().put("given", p.getString("given")).put("family", p.getString("family")))
				.put("gender", p.getInt("gender")).put("nationality", new JSONArray().put(val(p.getString("nationality"))))
				.put("activity", vals(p.getJSONArray("activity"))).put("birthDate", p.getString("birthDate"))
				.put("biography", p.getString("biography")).put("picture", href(p.getString("picture")));
		JSONArray participation = new JSONArray();
		for (String kind : new String[] { "movie", "tvseries" })
			if (kinds.contains(kind))
				for (JSONObject x : each(data.getJSONArray(kind.equals("movie") ? "movies" : "series")))
					for (JSONObject c : each(x.getJSONArray("cast")))
						if (c.getString("p").equals(p.getString("code"))) {
							JSONObject part = new JSONObject().put(kind, kind.equals("movie") ? movie(x, false) : series(x, false)).put("activity", val(c.getString("a")));
							if (c.has("role"))
								part.put("role", c.getString("role"));
							participation.put(part);
						}
		o.put("participation", participation);
		details(o, p, "person:");
		return o;
	}

	private static JSONObject news(JSONObject n, boolean full) throws JSONException {
		JSONObject o = new JSONObject().put("code", n.getInt("code")).put("title", n.getString("title"))
				.put("publication", new JSONObject().put("dateStart", day(n.getInt("days")) + "T09:30:00"))
				.put("category", new JSONArray().put(val(n.getString("category")))).put("picture", href(n.getString("picture")));
		if (full)
			o.put("body", n.getString("body"));
		return o;
	}

	private static JSONObject feature(JSONObject f) throws JSONException {
		JSONArray tabs = new JSONArray();
		for (int i = 0; i < f.getJSONArray("tabs").length(); i++) {
			JSONArray pages = new JSONArray();
			for (JSONObject pg : each(f.getJSONArray("tabs").getJSONArray(i)))
				pages.put(new JSONObject().put("title", pg.getString("title")).put("body", pg.getString("body")));
			tabs.put(new JSONObject().put("page", pages));
		}
		return new JSONObject().put("code", f.getInt("code")).put("title", f.getString("title")).put("headline", f.getString("headline"))
				.put("picture", href(f.getString("picture"))).put("tab", tabs);
	}

	/** A media; format non-null (the media request itself) adds its renditions in that format ("" = all). */
	private static JSONObject media(JSONObject md, String format) throws JSONException {
		JSONObject o = new JSONObject().put("code", md.getInt("code")).put("class", md.getString("class"))
				.put("title", md.getString("title")).put("thumbnail", href(md.getString("thumbnail")));
		if (md.has("description"))
			o.put("description", md.getString("description"));
		if (md.has("type"))
			o.put("type", val(md.getString("type"))).put("statistics", new JSONObject().put("viewCount", md.getInt("views")));
		if (format != null) {
			JSONArray renditions = new JSONArray();
			for (JSONObject r : each(md.optJSONArray("renditions")))
				if (format.isEmpty() || r.getString("format").equals(format))
					renditions.put(new JSONObject().put("href", r.getString("href")).put("bitrate", r.getInt("bitrate")).put("format", val(r.getString("format"))));
			if (renditions.length() > 0)
				o.put("rendition", renditions);
		}
		return o;
	}

	/** filter nowshowing (released) or comingsoon (not yet); order toprank, or by date. */
	private static List<JSONObject> movieList(Map<String, String> q) throws JSONException {
		boolean soon = "comingsoon".equals(q.get("filter"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : each(data.getJSONArray("movies")))
			if ((m.getInt("release") > 0) == soon)
				list.add(m);
		String order = q.getOrDefault("order", soon ? "dateasc" : "datedesc");
		list = sorted(list, order.equals("toprank") ? Comparator.comparingDouble(m -> -m.optDouble("userRating", 0))
				: Comparator.comparingInt(m -> order.equals("dateasc") ? m.optInt("release") : -m.optInt("release")));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : list)
			out.add(movie(m, false));
		return out;
	}

	/** filter top: best rated first; otherwise newest first. */
	private static List<JSONObject> seriesList(Map<String, String> q) throws JSONException {
		boolean top = "top".equals(q.getOrDefault("filter", "top"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : sorted(each(data.getJSONArray("series")), top ? Comparator.comparingDouble(s -> -s.optDouble("userRating"))
				: Comparator.comparingInt(s -> -s.optInt("yearStart"))))
			out.add(series(s, false));
		return out;
	}

	/** filter all, or a comma list of what the news is about: movie, tvseries, person. Newest first. */
	private static List<JSONObject> newsList(Map<String, String> q) throws JSONException {
		String filter = q.getOrDefault("filter", "all");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : sorted(each(data.getJSONArray("news")), Comparator.comparingInt(n -> -n.optInt("days"))))
			for (String kind : filter.split(","))
				if (kind.equals("all") || about(n, kind + ":")) {
					out.add(news(n, false));
					break;
				}
		return out;
	}

	/** subject movie:CODE or tvseries:CODE, filter press or public. Newest first. */
	private static List<JSONObject> reviews(Map<String, String> q) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : sorted(each(data.getJSONArray("reviews")), Comparator.comparingInt(r -> -r.optInt("days"))))
			if (r.getString("subject").equals(q.get("subject")) && r.getString("kind").equals(q.get("filter"))) {
				JSONObject o = new JSONObject().put("creationDate", day(r.getInt("days")) + "T10:00:00")
						.put("rating", r.get("rating")).put("body", r.getString("body"));
				if (r.has("source"))
					o.put("newsSource", new JSONObject().put("name", r.getString("source"))).put("author", r.getString("author"));
				else
					o.put("writer", new JSONObject().put("name", r.getString("writer")));
				out.add(o);
			}
		return out;
	}

	/**
	 * Theaters within radius km of lat/long, nearest first, with their showtimes: all the coming
	 * days, or only date; only the movie asked for, if any. A theater with nothing to show is left out.
	 * A theater's "shows" give each movie's times for today, tomorrow, and so on.
	 */
	private static JSONObject showtimes(Map<String, String> q) throws JSONException {
		double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("long"));
		double radius = Double.parseDouble(q.getOrDefault("radius", "10"));
		String date = q.get("date"), movie = q.get("movie");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject t : each(data.getJSONArray("theaters"))) {
			double distance = distance(lat, lon, t.getDouble("lat"), t.getDouble("long"));
			if (distance > radius)
				continue;
			JSONArray movieShowtimes = new JSONArray();
			JSONObject shows = t.getJSONObject("shows");
			for (Iterator<String> it = shows.keys(); it.hasNext();) {
				String code = it.next();
				if (movie != null && !movie.equals(code))
					continue;
				JSONArray days = shows.getJSONArray(code), scr = new JSONArray();
				for (int i = 0; i < days.length(); i++) {
					String d = day(i);
					JSONArray times = days.getJSONArray(i), t2 = new JSONArray();
					if (times.length() == 0 || (date != null && !date.equals(d)))
						continue;
					for (int k = 0; k < times.length(); k++)
						t2.put(new JSONObject().put("p", k + 1).put("$", times.getString(k)));
					scr.put(new JSONObject().put("d", d).put("t", t2));
				}
				if (scr.length() > 0)
					movieShowtimes.put(new JSONObject().put("onShow", new JSONObject().put("movie", movie(find("movies", code), false)))
							.put("version", val("Français")).put("scr", scr));
			}
			if (movieShowtimes.length() == 0)
				continue;
			JSONObject theater = new JSONObject().put("code", t.getString("code")).put("name", t.getString("name"))
					.put("address", t.getString("address")).put("postalCode", t.getString("postalCode")).put("city", t.getString("city"))
					.put("latitude", t.getDouble("lat")).put("longitude", t.getDouble("long")).put("distance", Math.round(distance * 100) / 100.0);
			if (t.has("picture"))
				theater.put("picture", href(t.getString("picture")));
			found.add(new JSONObject().put("place", new JSONObject().put("theater", theater)).put("movieShowtimes", movieShowtimes));
		}
		return feed(q, "theaterShowtimes", sorted(found, Comparator.comparingDouble(o -> o.optJSONObject("place").optJSONObject("theater").optDouble("distance"))));
	}

	// ---- Google Directions

	/** An L-shaped route from origin to destination ("lat,lon" each): along the parallel, then the meridian. */
	private static JSONObject directions(Map<String, String> q) throws JSONException {
		if (q.get("origin") == null || q.get("destination") == null)
			return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
		String[] from = q.get("origin").split(","), to = q.get("destination").split(",");
		double la0 = Double.parseDouble(from[0].trim()), lo0 = Double.parseDouble(from[1].trim());
		double la1 = Double.parseDouble(to[0].trim()), lo1 = Double.parseDouble(to[1].trim());
		// Unlike Google Directions, which follows roads and can give several routes, the answer
		// here is always one route with two straight steps: first along the starting latitude to
		// the destination longitude, then along that longitude to the destination. The polyline
		// samples each step at quarter intervals, nine points in all; for a trip from 48,-1 to
		// 49,-2 they are 48,-1 then 48,-1.25 and so on up to 48,-2, and then 48.25,-2 up to 49,-2.
		List<double[]> points = new ArrayList<double[]>();
		for (int i = 0; i <= 4; i++)
			points.add(new double[] { la0, lo0 + (lo1 - lo0) * i / 4 });
		for (int i = 1; i <= 4; i++)
			points.add(new double[] { la0 + (la1 - la0) * i / 4, lo1 });
		JSONArray steps = new JSONArray();
		// The instructions are always French text, whatever language the request asks for, and
		// they come with no manoeuvre codes.
		steps.put(step(la0, lo0, la0, lo1, "Continuer vers l'" + (lo1 >= lo0 ? "est" : "ouest")));
		steps.put(step(la0, lo1, la1, lo1, "Continuer vers le " + (la1 >= la0 ? "nord" : "sud")));
		double meters = steps.getJSONObject(0).getJSONObject("distance").getInt("value") + steps.getJSONObject(1).getJSONObject("distance").getInt("value");
		JSONObject leg = new JSONObject().put("distance", length(meters)).put("duration", duration(meters))
				.put("start_location", location(la0, lo0)).put("end_location", location(la1, lo1)).put("steps", steps);
		JSONObject route = new JSONObject().put("summary", "Itinéraire")
				.put("bounds", new JSONObject().put("northeast", location(Math.max(la0, la1), Math.max(lo0, lo1))).put("southwest", location(Math.min(la0, la1), Math.min(lo0, lo1))))
				.put("legs", new JSONArray().put(leg)).put("overview_polyline", new JSONObject().put("points", polyline(points)));
		return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route));
	}

	private static JSONObject step(double la0, double lo0, double la1, double lo1, String instruction) throws JSONException {
		double meters = distance(la0, lo0, la1, lo1) * 1000;
		return new JSONObject().put("html_instructions", instruction).put("distance", length(meters)).put("duration", duration(meters))
				.put("start_location", location(la0, lo0)).put("end_location", location(la1, lo1));
	}

	private static JSONObject length(double meters) throws JSONException {
		return new JSONObject().put("value", (int) Math.round(meters)).put("text", String.format(Locale.FRANCE, "%.1f km", meters / 1000));
	}

	/** At 30 km/h in town. */
	private static JSONObject duration(double meters) throws JSONException {
		// The duration is distance over a fixed 30 km/h, with no traffic or road type taken into
		// account. For 5000 m this gives 5000 / 8.33, which is 600 s, shown as "10 min"; any trip
		// shorter than two minutes is shown as "1 min".
		int seconds = (int) Math.round(meters / (30 / 3.6));
		return new JSONObject().put("value", seconds).put("text", Math.max(1, seconds / 60) + " min");
	}

	private static JSONObject location(double lat, double lng) throws JSONException {
		return new JSONObject().put("lat", lat).put("lng", lng);
	}

	/** The encoded polyline format: deltas of 1e-5 degrees, zigzag sign, 5-bit chunks + 63. */
	static String polyline(List<double[]> points) {
		StringBuilder sb = new StringBuilder();
		long lat = 0, lng = 0;
		for (double[] p : points) {
			long la = Math.round(p[0] * 1e5), lo = Math.round(p[1] * 1e5);
			encode(sb, la - lat);
			encode(sb, lo - lng);
			lat = la;
			lng = lo;
		}
		return sb.toString();
	}

	private static void encode(StringBuilder sb, long v) {
		v = v < 0 ? ~(v << 1) : v << 1;
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}

	// ---- Twitter (OAuth 1.0a as twitter4j speaks it, and statuses/update)

	private static void twitter(HttpExchange ex, String path, Map<String, String> q) throws IOException, JSONException {
		String token = q.get("oauth_token");
		switch (path) {
		case "/oauth/request_token": {
			String t = "rt" + Long.toHexString(random.nextLong());
			// When no callback is sent the token is stored with "oob". Twitter answers oob by
			// showing a PIN page. This server has no such case, so the authorize step later
			// redirects to "oob?oauth_token=…&oauth_verifier=…".
			callbacks.put(t, q.getOrDefault("oauth_callback", "oob"));
			text(ex, 200, "oauth_token=" + t + "&oauth_token_secret=rs" + Long.toHexString(random.nextLong()) + "&oauth_callback_confirmed=true");
			return;
		}
		case "/oauth/authorize":
		case "/oauth/authenticate": {
			// The user says yes at once: back to the callback with the verifier.
			String callback = token == null ? null : callbacks.get(token);
			if (callback == null) {
				text(ex, 401, "Unknown request token");
				return;
			}
			String verifier = "v" + Long.toHexString(random.nextLong());
			verifiers.put(token, verifier);
			String location = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verifier;
			ex.getResponseHeaders().set("Location", location);
			send(ex, 302, "text/html; charset=utf-8", ("<a href=\"" + location + "\">Autoriser</a>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		case "/oauth/access_token": {
			String verifier = q.get("oauth_verifier");
			// A verifier works only once, because it is removed just below. A second exchange with
			// the same request token therefore gets 401, which matches Twitter's single-use
			// request tokens.
			if (token == null || verifier == null || !verifier.equals(verifiers.get(token))) {
				text(ex, 401, "Invalid request token or verifier");
				return;
			}
			verifiers.remove(token);
			callbacks.remove(token);
			String t = "at" + Long.toHexString(random.nextLong()), secret = "as" + Long.toHexString(random.nextLong());
			accessTokens.put(t, secret);
			// Every access token, whoever asks, gets the same fixed user id 4242 and the same
			// screen name, whereas Twitter returns the id of the account that authorised the app.
			text(ex, 200, "oauth_token=" + t + "&oauth_token_secret=" + secret + "&user_id=4242&screen_name=spectateur_rennais");
			return;
		}
		case "/1.1/statuses/update.json": {
			if (token == null || !accessTokens.containsKey(token)) {
				json(ex, 401, new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", 89).put("message", "Invalid or expired token."))));
				return;
			}
			String status = q.get("status");
			// Every status is accepted and recorded: a missing one is stored as null, and
			// duplicates and over-long texts also pass. Twitter instead rejects a status identical
			// to the account's previous one and a text over its length limit.
			TWEETS.add(status);
			String now = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(ZonedDateTime.now(ZoneOffset.UTC));
			JSONObject user = new JSONObject().put("id", 4242).put("id_str", "4242").put("name", "Spectateur rennais")
					.put("screen_name", "spectateur_rennais").put("created_at", now).put("lang", "fr");
			// Tweet ids are the count of statuses received since the class was loaded (1, 2, 3…).
			// They are not Twitter's large time-based ids, and because TWEETS is never cleared by
			// stop() the count carries on across restarts.
			int id = TWEETS.size();
			json(ex, 200, new JSONObject().put("id", id).put("id_str", "" + id).put("text", status).put("created_at", now)
					.put("source", "AltenMovies").put("truncated", false).put("favorited", false).put("retweeted", false)
					.put("retweet_count", 0).put("favorite_count", 0).put("lang", "fr").put("user", user));
			return;
		}
		default:
			text(ex, 404, "Not found: " + path);
		}
	}

	// ---- pictures

	/** A plain placeholder of the size the c_W_H suffix asks for (400x300 without one), its colour taken from the picture's name. */
	private static void image(HttpExchange ex, String path) throws IOException {
		Matcher m = SIZE.matcher(path);
		String name = path;
		int w = 400, h = 300;
		if (m.matches()) {
			name = m.group(1);
			w = Integer.parseInt(m.group(2));
			h = Integer.parseInt(m.group(3));
		}
		// The colour depends only on the picture path without its size suffix. The same name
		// therefore always gives the same hue at every size, while the real picture host returns
		// the stored image itself.
		float hue = (name.hashCode() & 0xffff) / 65536f;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(hue, 0.5f, 0.6f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.getHSBColor(hue, 0.25f, 0.9f));
		g.fillOval(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	// ---- helpers

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void json(HttpExchange ex, int status, JSONObject o) throws IOException {
		send(ex, status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void text(HttpExchange ex, int status, String s) throws IOException {
		send(ex, status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw != null && !raw.isEmpty())
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				map.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	private static JSONObject find(String list, String code) throws JSONException {
		for (JSONObject o : each(data.getJSONArray(list)))
			if (o.getString("code").equals(code))
				return o;
		return null;
	}

	private static List<JSONObject> each(JSONArray a) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++)
			list.add(a.getJSONObject(i));
		return list;
	}

	private static List<JSONObject> sorted(List<JSONObject> list, Comparator<JSONObject> order) {
		List<JSONObject> copy = new ArrayList<JSONObject>(list);
		copy.sort(order);
		return copy;
	}

	private static boolean about(JSONObject news, String prefix) throws JSONException {
		for (int i = 0; i < news.getJSONArray("about").length(); i++)
			if (news.getJSONArray("about").getString(i).startsWith(prefix))
				return true;
		return false;
	}

	/** Names of the cast whose activity starts with prefix, comma separated. */
	private static String names(JSONObject x, String prefix) throws JSONException {
		StringBuilder sb = new StringBuilder();
		for (JSONObject c : each(x.getJSONArray("cast")))
			if (c.getString("a").startsWith(prefix))
				sb.append(sb.length() > 0 ? ", " : "").append(name(find("persons", c.getString("p"))));
		return sb.toString();
	}

	private static String name(JSONObject p) throws JSONException {
		return p.getString("given") + " " + p.getString("family");
	}

	private static String firstSentence(String s) {
		int i = s.indexOf(". ");
		return i < 0 ? s : s.substring(0, i + 1);
	}

	private static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	/** Great-circle distance in km. */
	private static double distance(double la0, double lo0, double la1, double lo1) {
		double dla = Math.toRadians(la1 - la0), dlo = Math.toRadians(lo1 - lo0);
		double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(Math.toRadians(la0)) * Math.cos(Math.toRadians(la1)) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static JSONObject val(String s) throws JSONException {
		return new JSONObject().put("$", s);
	}

	private static JSONArray vals(JSONArray a) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < a.length(); i++)
			out.put(val(a.getString(i)));
		return out;
	}

	private static JSONObject href(String url) throws JSONException {
		return new JSONObject().put("href", url);
	}
}
