// Stands in for the SmilesCard SOAP 1.2 web service (and its photo-upload, route and image URLs), which can't be
// had here: a small working server on 127.0.0.1:18089 over an in-memory store seeded from
// stubs/standin/smilescard-data.xml, and placeholder images from stubs/standin/images/ (both read from the
// working directory, the project root).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;

public class SmilesCardService {
	public static final int PORT = 18089;
	private static final String DATA = "stubs/standin/smilescard-data.xml";
	private static final String IMAGES = "stubs/standin/images";
	private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
	private static final DateTimeFormatter F = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss", Locale.US);
	private static final Pattern RELATIVE = Pattern.compile("today([+-]\\d+) (\\d\\d:\\d\\d:\\d\\d)");
	private static final String[] ACCOUNT = {"Status", "MSG", "CardNo", "CardNoGen", "IsVerify", "FirstName", "LastName",
			"NationalID", "Email", "Mobile", "HouseNumber", "Street", "Ward", "District", "ProvinceID", "PanelColor1",
			"PanelColor2", "Logo", "Gender", "Birthday"};
	private static final String[] PROFILE = {"FirstName", "LastName", "NationalID", "Email", "Mobile", "HouseNumber",
			"Street", "Ward", "District", "ProvinceID"};
	private static final String[] POINT = {"Balance", "PromotionPoint", "VoucherPoint", "RedeemPoint", "DiscountPoint",
			"CharityPoint", "SuspendPoint", "CharityPercent", "ExpiredAtEndOfMonth", "ExpiredAtEndOfQuarte",
			"ExpiredAtEndOfYear", "BeginSaving", "SavingPointInYear", "CardLevel", "TotalTransaction"};
	private static final String[] PROMOTION = {"ID", "Subject", "Code", "CardType"};
	private static final String[] OUTLET = {"OutletName", "Address", "Phone", "Website", "SaleTime", "Logo", "Marker",
			"XCoordinate", "YCoordinate"};
	private static final Object LOCK = new Object();
	private static final Random RANDOM = new Random();

	private static HttpServer server;
	private static Map<String, List<Map<String, String>>> db;
	private static Map<String, String> config;
	private static PrivateKey privateKey;
	private static Map<String, String> registrationCodes; // code -> RegisterID
	private static Map<String, String> verifyCodes; // CardNo|Mobile -> code
	private static Map<String, String> promotionCodes; // CardNo|promotion ID -> code
	private static List<byte[]> uploads;

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			load();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext("/SmilesCardService", SmilesCardService::soap);
			server.createContext("/upload", SmilesCardService::upload);
			server.createContext("/directions", SmilesCardService::directions);
			server.createContext("/images/", SmilesCardService::image);
			server.start();
		} catch (Exception e) {
			server = null;
			throw new RuntimeException(e);
		}
		log("listening on http://127.0.0.1:" + PORT + "/SmilesCardService");
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void log(String s) {
		System.out.println("[SmilesCardService] " + s);
	}

	private static void load() throws Exception {
		db = new HashMap<>();
		registrationCodes = new HashMap<>();
		verifyCodes = new HashMap<>();
		promotionCodes = new HashMap<>();
		uploads = new ArrayList<>();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA)).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Map<String, String> r = new HashMap<>();
			NamedNodeMap a = n.getAttributes();
			for (int i = 0; i < a.getLength(); i++) {
				Matcher m = RELATIVE.matcher(a.item(i).getNodeValue());
				r.put(a.item(i).getNodeName(), m.matches() ? LocalDate.now().plusDays(Integer.parseInt(m.group(1)))
						.atTime(LocalTime.parse(m.group(2))).format(F) : a.item(i).getNodeValue());
			}
			for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
				if (c instanceof Element)
					r.put(c.getNodeName(), c.getTextContent().trim().replaceAll("\\s+", " "));
			db.computeIfAbsent(n.getNodeName(), k -> new ArrayList<>()).add(r);
		}
		config = db.get("config").get(0);
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(config.get("PrivateKey"))));
	}

	private static Document xml(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(in);
	}

	private static Element firstElement(Node n) {
		for (Node c = n == null ? null : n.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element)
				return (Element) c;
		return null;
	}

	private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void soap(HttpExchange ex) throws IOException {
		String body;
		int code = 200;
		try {
			Element op = firstElement(xml(ex.getRequestBody()).getElementsByTagNameNS(SOAP12, "Body").item(0));
			Map<String, String> p = new HashMap<>();
			Element param = firstElement(op);
			if (param != null)
				for (Node c = firstElement(xml(new ByteArrayInputStream(param.getTextContent()
						.getBytes(StandardCharsets.UTF_8))).getDocumentElement()); c != null; c = c.getNextSibling())
					if (c instanceof Element)
						p.put(c.getNodeName(), c.getTextContent());
			String name = op.getLocalName(), result;
			log(name + " " + p.keySet());
			synchronized (LOCK) {
				result = call(name, p);
			}
			if (result == null)
				throw new IllegalArgumentException("unknown operation " + name);
			String ns = op.getNamespaceURI() == null ? "" : " xmlns=\"" + op.getNamespaceURI() + "\"";
			body = "<" + name + "Response" + ns + "><" + name + "Result>" + esc(result) + "</" + name + "Result></" + name
					+ "Response>";
		} catch (Exception e) {
			log("fault: " + e);
			code = 500;
			body = "<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason>"
					+ "<soap:Text xml:lang=\"en\">" + esc(String.valueOf(e.getMessage())) + "</soap:Text></soap:Reason></soap:Fault>";
		}
		reply(ex, code, "application/soap+xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP12 + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>");
	}

	// ---- the store ----

	private static List<Map<String, String>> rows(String table) {
		return db.getOrDefault(table, Collections.emptyList());
	}

	private static List<Map<String, String>> where(String table, String field, String value) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : rows(table))
			if (r.getOrDefault(field, "").equals(value))
				l.add(r);
		return l;
	}

	private static Map<String, String> find(String table, String field, String value) {
		List<Map<String, String>> l = where(table, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	private static Map<String, String> with(Map<String, String> r, String... kv) {
		Map<String, String> m = new HashMap<>(r);
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static LocalDateTime date(Map<String, String> r, String field) {
		return LocalDateTime.parse(r.get(field), F);
	}

	/** Inner XML: values carry '&' raw and no '<'. */
	private static String record(String tag, Map<String, String> r, String... fields) {
		StringBuilder b = new StringBuilder("<" + tag + ">");
		for (String f : fields)
			b.append('<').append(f).append('>').append(r.getOrDefault(f, "").replace("<", "")).append("</").append(f).append('>');
		return b.append("</").append(tag).append('>').toString();
	}

	private static String one(Map<String, String> r, String... fields) {
		return r == null ? "<Root></Root>" : record("Root", r, fields);
	}

	private static String list(List<Map<String, String>> rows, String... fields) {
		StringBuilder b = new StringBuilder("<Root>");
		for (Map<String, String> r : rows)
			b.append(record("Record", r, fields));
		return b.append("</Root>").toString();
	}

	private static String msg(String status, String msgName, String text) {
		return "<Root><Status>" + status + "</Status><" + msgName + ">" + text.replace("<", "") + "</" + msgName + "></Root>";
	}

	private static String account(Map<String, String> card, String text) {
		return one(with(card, "Status", "00", "MSG", text), ACCOUNT);
	}

	private static String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append(RANDOM.nextInt(10));
		return b.toString();
	}

	private static String ean13(String twelve) {
		int sum = 0;
		for (int i = 0; i < 12; i++)
			sum += (twelve.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
		return twelve + (10 - sum % 10) % 10;
	}

	private static void sms(String to, String text) {
		log((to.contains("@") ? "e-mail" : "SMS") + " to " + to + ": " + text);
	}

	/** RSA/ECB/PKCS1Padding over Base64, as the app's PinEncrypter writes it; "" when it can't be read. */
	private static String decrypt(String s) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(c.doFinal(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/** The PIN from the "Ca" form: the card number's characters 6..length-2, then the PIN; null if it isn't that. */
	private static String caPin(String encrypted, String cardNo) {
		String plain = decrypt(encrypted), sub = cardNo.length() > 6 ? cardNo.substring(6, cardNo.length() - 1) : "";
		return plain.startsWith(sub) ? plain.substring(sub.length()) : null;
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double km(Map<String, String> outlet, double lat, double lng) {
		return km(lat, lng, Double.parseDouble(outlet.get("XCoordinate")), Double.parseDouble(outlet.get("YCoordinate")));
	}

	private static Map<String, String> outlet(Map<String, String> o) {
		Map<String, String> m = find("merchant", "MerchantID", o.get("MerchantID"));
		return with(o, "Website", m.get("WebSite"), "Logo", m.get("Logo"), "Marker", m.get("Marker"));
	}

	private static boolean filter(Map<String, String> p, String key, String value) {
		String want = p.getOrDefault(key, "");
		return want.isEmpty() || want.equals(value);
	}

	private static boolean has(String ids, String id) {
		return Arrays.asList(ids.split(" ")).contains(id);
	}

	// ---- the operations ----

	private static String call(String op, Map<String, String> p) {
		Map<String, String> card = find("card", "CardNo", p.getOrDefault("CardNo", ""));
		List<Map<String, String>> l = new ArrayList<>();
		switch (op) {
		case "ValidVersion":
			return config.get("ServiceLink").equals(p.get("LinkService")) ? msg("1", "MSG", "The service is available.")
					: msg("0", "MSG", "This version of the app is no longer supported. Please update it.");
		case "login": {
			Map<String, String> c = find("card", "CardNo", p.getOrDefault("Id", ""));
			if (c == null)
				return msg("01", "MSG", "This card number is not registered.");
			if (!c.get("Pin").equals(decrypt(p.get("PIN"))))
				return msg("02", "MSG", "The card number or PIN is wrong.");
			return account(c, "Login successful.");
		}
		case "changeInfo": {
			if (card == null)
				return msg("01", "MSG", "This card number is not registered.");
			String pin = caPin(p.get("Pin"), card.get("CardNo"));
			String newPin = p.containsKey("NewPin") ? caPin(p.get("NewPin"), card.get("CardNo")) : "";
			if (pin == null || newPin == null || (!pin.isEmpty() || !newPin.isEmpty()) && !pin.equals(card.get("Pin")))
				return msg("02", "MSG", "The current PIN is wrong.");
			for (String f : PROFILE)
				if (p.containsKey(f))
					card.put(f, p.get(f));
			if (!newPin.isEmpty())
				card.put("Pin", newPin);
			log("card " + card.get("CardNo") + " updated" + (newPin.isEmpty() ? "" : ", new PIN set"));
			return account(card, "Your information has been saved.");
		}
		case "CreateAndSendVerifyCode": {
			if (card == null)
				return msg("2", "Msg", "This card number is not registered.");
			String code = digits(6);
			verifyCodes.put(card.get("CardNo") + "|" + p.get("Mobile"), code);
			sms(p.get("Mobile"), "Your SmilesCard verification code is " + code);
			return msg("0", "Msg", "A verification code has been sent to " + p.get("Mobile") + ".");
		}
		case "CheckValidVerifyCode": {
			String key = p.get("CardNo") + "|" + p.get("Mobile");
			if (card == null || !p.getOrDefault("VerifyCode", "").equals(verifyCodes.get(key)))
				return msg("2", "Msg", "The verification code is wrong.");
			verifyCodes.remove(key);
			card.put("IsVerify", "1");
			card.put("Mobile", p.get("Mobile"));
			return msg("1", "Msg", "Your mobile number has been verified.");
		}
		case "getRegistrationCode": {
			String id = p.getOrDefault("RegisterID", "");
			for (Map<String, String> c : rows("card"))
				if (id.equalsIgnoreCase(c.get("Mobile")) || id.equalsIgnoreCase(c.get("Email")))
					return msg("5", "Msg", id + " already has a card. Please log in.");
			if (registrationCodes.containsValue(id))
				return msg("6", "Msg", "A registration code was already sent to " + id + ". Please enter it.");
			String code = digits(6);
			registrationCodes.put(code, id);
			sms(id, "Your SmilesCard registration code is " + code);
			return msg("1", "Msg", "A registration code has been sent to " + id + ".");
		}
		case "validateAndCreateCard": {
			String id = registrationCodes.remove(p.getOrDefault("RegistrationCode", ""));
			if (id == null)
				return "<Root><Status>0</Status><CardNo></CardNo><Msg>The registration code is wrong.</Msg></Root>";
			String no;
			do
				no = "97040000" + digits(8);
			while (find("card", "CardNo", no) != null);
			boolean mail = id.contains("@");
			Map<String, String> c = with(new HashMap<>(), "CardNo", no, "CardNoGen", ean13("8934" + digits(8)), "Pin",
					config.get("DefaultPin"), "IsVerify", "0", "Types", "A", "Mobile", mail ? "" : id, "Email", mail ? id : "",
					"PanelColor1", "187da8", "PanelColor2", "066a91");
			db.computeIfAbsent("card", k -> new ArrayList<>()).add(c);
			Map<String, String> points = with(new HashMap<>(), "CardNo", no, "CardLevel", "Member",
					"BeginSaving", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
			for (String f : POINT)
				points.putIfAbsent(f, "0");
			db.computeIfAbsent("point", k -> new ArrayList<>()).add(points);
			log("card " + no + " created for " + id + " with the default PIN");
			return one(with(c, "Status", "1", "Msg", "Your card has been created."), "Status", "CardNo", "Msg");
		}
		case "getListPromotionByCard": {
			String types = card == null ? "A" : card.get("Types");
			for (Map<String, String> r : rows("promotion"))
				if (has(types, r.get("CardType")))
					l.add(r);
			return list(l, PROMOTION);
		}
		case "getPromotionDetail":
			return one(find("promotion", "ID", p.get("ID")), "Image", "Subject", "Date", "Content", "IsShowCode");
		case "getListPromotionsByMerchant":
			for (Map<String, String> r : rows("promotion"))
				if (has(r.get("MerchantIDs"), p.get("MerchantID")))
					l.add(r);
			return list(l, PROMOTION);
		case "getPromotionCodeByCardNo": {
			Map<String, String> r = find("promotion", "ID", p.get("PromotionNewsId"));
			if (card == null || r == null)
				return "<Root><Code></Code></Root>";
			String code = promotionCodes.computeIfAbsent(card.get("CardNo") + "|" + r.get("ID"), k -> "SC" + r.get("ID") + "-" + digits(6));
			return one(with(r, "Code", code), PROMOTION);
		}
		case "getBanner":
			return one(rows("banner").get(0), "Banner", "LinkWebsite");
		case "getMerchantCategories":
			return list(rows("category"), "CategoryID", "CategoryName", "Image");
		case "getMerchantsByCategory":
			for (Map<String, String> m : where("merchant", "CategoryID", p.get("CategoryID")))
				l.add(with(m, "TotalTransaction", card == null ? ""
						: String.valueOf(where("transaction", "CardNo", card.get("CardNo")).stream()
								.filter(t -> t.get("MerchantID").equals(m.get("MerchantID"))).count())));
			return list(l, "MerchantID", "MerchantName", "Logo", "Phone", "SalesTime", "WebSite", "TotalTransaction");
		case "getOutletsByMerchant":
			for (Map<String, String> o : where("outlet", "MerchantID", p.get("MerchantID")))
				l.add(outlet(o));
			return list(l, OUTLET);
		case "searchOutletsAround": {
			double lat = Double.parseDouble(p.get("XCoordinate")), lng = Double.parseDouble(p.get("YCoordinate"));
			for (Map<String, String> o : rows("outlet"))
				if (km(o, lat, lng) <= Double.parseDouble(p.get("Radius")))
					l.add(outlet(o));
			l.sort(Comparator.comparingDouble(o -> km(o, lat, lng)));
			return list(l, OUTLET);
		}
		case "searchMerchants": {
			String keyword = p.getOrDefault("KeyWord", "").toLowerCase(Locale.ROOT);
			for (Map<String, String> o : rows("outlet")) {
				Map<String, String> m = find("merchant", "MerchantID", o.get("MerchantID"));
				if ((m.get("MerchantName") + "\n" + o.get("OutletName")).toLowerCase(Locale.ROOT).contains(keyword)
						&& filter(p, "MerchantCategory", m.get("CategoryID")) && filter(p, "City", o.get("ProvinceID"))
						&& filter(p, "District", o.get("DistrictID")))
					l.add(with(m, "OutletName", o.get("OutletName"), "Address", o.get("Address"), "OutletPhone", o.get("Phone"),
							"SaleTime", o.get("SaleTime"), "XCoordinate", o.get("XCoordinate"), "YCoordinate", o.get("YCoordinate")));
			}
			return list(l, "MerchantID", "MerchantName", "Logo", "WebSite", "Phone", "SalesTime", "OutletName", "Address",
					"OutletPhone", "SaleTime", "XCoordinate", "YCoordinate");
		}
		case "getProvinces":
			return list(rows("province"), "ProvinceID", "ProvinceName");
		case "getDistricts":
			return list(where("district", "ProvinceID", p.get("ProvinceID")), "DistrictID", "DistrictName");
		case "getPointStatus":
			return one(find("point", "CardNo", p.get("CardNo")), POINT);
		case "getPromotionPointDetail": {
			LocalDateTime now = LocalDateTime.now();
			for (Map<String, String> r : where("pointDetail", "CardNo", p.get("CardNo"))) {
				if (date(r, "ExpirationDate").isBefore(now))
					continue;
				List<String> names = new ArrayList<>();
				for (String id : r.get("MerchantIDs").split(" "))
					names.add(find("merchant", "MerchantID", id).get("MerchantName"));
				l.add(with(r, "ListMerchant", String.join(";", names),
						"Urgent", date(r, "ExpirationDate").isBefore(now.plusDays(14)) ? "1" : "0"));
			}
			l.sort(Comparator.comparing(r -> date(r, "ExpirationDate")));
			return list(l, "PromotionName", "PromotionPoint", "ExpirationDate", "ListMerchant", "Urgent");
		}
		case "getTransactionsLogs": {
			LocalDate from = LocalDate.parse(p.get("FromDate")), to = LocalDate.parse(p.get("ToDate"));
			for (Map<String, String> t : where("transaction", "CardNo", p.get("CardNo"))) {
				LocalDate d = date(t, "TransactionDate").toLocalDate();
				if (!d.isBefore(from) && !d.isAfter(to))
					l.add(with(t, "MerchantName", find("merchant", "MerchantID", t.get("MerchantID")).get("MerchantName")));
			}
			l.sort(Comparator.comparing((Map<String, String> t) -> date(t, "TransactionDate")).reversed());
			return list(l, "MerchantName", "TransactionDate", "Point", "TransactionType");
		}
		case "countNotifications":
			return String.valueOf(where("notification", "CardNo", p.get("CardNo")).stream()
					.filter(n -> !"1".equals(n.get("Read"))).count());
		case "getNotifications": {
			l.addAll(where("notification", "CardNo", p.get("CardNo")));
			l.sort(Comparator.comparing((Map<String, String> n) -> date(n, "Date")).reversed());
			String answer = list(l, "NewsId", "Subject", "Msg", "Date");
			for (Map<String, String> n : l)
				n.put("Read", "1");
			return answer;
		}
		default:
			return null;
		}
	}

	// ---- photo upload, route and images ----

	private static void upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type"), photo = null, cardNo = "";
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		if (type != null && type.contains("boundary=")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
			for (String part : body.split(Pattern.quote("--" + boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0)
					continue;
				String head = part.substring(0, h), data = part.substring(h + 4);
				if (data.endsWith("\r\n"))
					data = data.substring(0, data.length() - 2);
				if (head.matches("(?s).*\\bname=\"photo\".*"))
					photo = data;
				else if (head.matches("(?s).*\\bname=\"card_no\".*"))
					cardNo = data;
			}
		}
		String answer = "NO PHOTO";
		synchronized (LOCK) {
			if (photo != null) {
				uploads.add(photo.getBytes(StandardCharsets.ISO_8859_1));
				long total = 0;
				for (byte[] u : uploads)
					total += u.length;
				log("photo of " + photo.length() + " bytes from card " + cardNo + " (" + uploads.size() + " photos, "
						+ total + " bytes kept)");
				answer = "OK";
			}
		}
		reply(ex, 200, "text/plain; charset=utf-8", answer);
	}

	private static void directions(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String kv : ex.getRequestURI().getRawQuery().split("&"))
			q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
		String[] o = q.get("origin").split(","), d = q.get("destination").split(",");
		// The distance is the straight great-circle line, given as one step, while the Google
		// Directions API this answer imitates follows roads and returns a step per manoeuvre.
		double metres = 1000 * km(Double.parseDouble(o[0]), Double.parseDouble(o[1]), Double.parseDouble(d[0]), Double.parseDouble(d[1]));
		String text = metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
		reply(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DirectionsResponse><status>OK</status>"
				+ "<route><leg><step><start_location><lat>" + o[0].trim() + "</lat><lng>" + o[1].trim() + "</lng></start_location>"
				+ "<end_location><lat>" + d[0].trim() + "</lat><lng>" + d[1].trim() + "</lng></end_location></step>"
				+ "<distance><value>" + Math.round(metres) + "</value><text>" + text + "</text></distance></leg></route></DirectionsResponse>");
	}

	/** /images/<name>: the placeholder PNG of that name, or 404. */
	private static void image(HttpExchange ex) throws IOException {
		File f = new File(IMAGES, new File(ex.getRequestURI().getPath()).getName());
		if (f.isFile())
			reply(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
		else
			reply(ex, 404, "text/plain; charset=utf-8", "no image " + f.getName());
	}
}
