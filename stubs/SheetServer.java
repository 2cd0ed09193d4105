// Stands in for the spreadsheet server that FindDoctor reads: GData v3 list feeds (public, and private
// with a token), the spreadsheet metafeed and worksheet feeds, and a ClientLogin sign-in stand-in that
// gives a token to any non-empty email and password. JDK only.
// Start: java stubs/SheetServer.java PORT SHEETS_FOLDER
// A sheet is SHEETS_FOLDER/<key>/<worksheet>.tsv: tab-separated, first line the column names.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class SheetServer {
	private static Path sheets;
	private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());

	public static void main(String[] args) throws IOException {
		sheets = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", SheetServer::handle);
		server.start();
		System.out.println("SheetServer listening on port " + args[0]);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String[] p = path.split("/");
		if (path.equals("/accounts/ClientLogin")) {
			signIn(ex);
			return;
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (path.contains("/private/") && (auth == null || !tokens.contains(auth.replace("GoogleLogin auth=", "")))) {
			send(ex, 401, "text/plain", "Token invalid\n");
			return;
		}
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		StringBuilder entries = new StringBuilder();
		if (path.equals("/feeds/spreadsheets/private/full")) {
			for (Path key : list(sheets)) {
				String name = key.getFileName().toString();
				entries.append(entry(name, "<content type='application/atom+xml;type=feed' src='" + base
						+ "/feeds/worksheets/" + name + "/private/full'/>"));
			}
		} else if (p.length == 6 && p[2].equals("worksheets") && Files.isDirectory(sheets.resolve(p[3]))) {
			for (Path sheet : list(sheets.resolve(p[3]))) {
				entries.append(entry(sheet.getFileName().toString().replace(".tsv", ""), ""));
			}
		} else if (p.length == 7 && p[2].equals("list") && Files.isRegularFile(sheets.resolve(p[3]).resolve(p[4] + ".tsv"))) {
			List<String> lines = Files.readAllLines(sheets.resolve(p[3]).resolve(p[4] + ".tsv"));
			List<String> columns = Arrays.asList(lines.get(0).split("\t"));
			// The real list feed's structured query also takes comparison operators such as > and
			// <. This stub splits only on " and " and tests each clause for equality, so a clause
			// with any other operator makes every row fail.
			String[] clauses = query(ex.getRequestURI().getRawQuery(), "sq").split(" and ");
			for (String line : lines.subList(1, lines.size())) {
				String[] cells = line.split("\t");
				if (!line.isEmpty() && matches(columns, cells, clauses)) {
					StringBuilder gsx = new StringBuilder();
					// Starting at 1 leaves the first column out of the gsx elements and uses it
					// only as the entry's id and title. The real list feed also gives the first
					// column its own gsx element.
					for (int i = 1; i < cells.length; i++) {
						if (!cells[i].isEmpty()) {
							gsx.append("<gsx:" + columns.get(i) + ">" + escape(cells[i]) + "</gsx:" + columns.get(i) + ">");
						}
					}
					entries.append(entry(cells[0], gsx.toString()));
				}
			}
		} else {
			send(ex, 404, "text/plain", "Not found\n");
			return;
		}
		send(ex, 200, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?>"
				+ "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:gsx='http://schemas.google.com/spreadsheets/2006/extended'>"
				+ "<id>" + escape(base + path) + "</id><title>" + escape(p[p.length - 3]) + "</title>" + entries + "</feed>");
	}

	// sq: column=value clauses joined by " and "; every clause must hold.
	private static boolean matches(List<String> columns, String[] cells, String[] clauses) {
		for (String clause : clauses) {
			String[] kv = clause.split("=", 2);
			int c = columns.indexOf(kv[0]);
			if (!clause.isEmpty() && (kv.length < 2 || c < 0 || c >= cells.length || !cells[c].equals(kv[1]))) {
				return false;
			}
		}
		return true;
	}

	private static void signIn(HttpExchange ex) throws IOException {
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (query(form, "Email").isEmpty() || query(form, "Passwd").isEmpty()) {
			send(ex, 403, "text/plain", "Error=BadAuthentication\n");
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		send(ex, 200, "text/plain", "SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n");
	}

	private static String query(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private static List<Path> list(Path folder) throws IOException {
		try (var files = Files.list(folder)) {
			return files.sorted().collect(Collectors.toList());
		}
	}

	private static String entry(String title, String more) {
		return "<entry><id>" + escape(title) + "</id><title type='text'>" + escape(title) + "</title>" + more + "</entry>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
