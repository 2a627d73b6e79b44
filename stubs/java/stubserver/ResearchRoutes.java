// Stand-in backend routes: research reports, sectors, corporates, sector preferences and teasers.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class ResearchRoutes {
    interface Call { String run(StubServer.Req r, JSONObject c) throws Exception; }

    static void register(StubServer s) {
        on(s, "GetPreferenceWiseReportsTop10", 0, (r, c) -> page(s, picked(s, c), ""));
        on(s, "GetPreferenceWiseReportsLazy", 0, (r, c) -> page(s, picked(s, c), r.arg(1)));
        on(s, "GetPreferenceWiseReportsFilter", 0, (r, c) -> {
            String q = r.arg(1).toLowerCase();
            JSONArray out = new JSONArray();
            for (JSONObject o : reports(s, picked(s, c))) {
                JSONObject e = report(s, o);
                for (String k : new String[]{"ReportName", "Title", "Company", "Sector", "Notes", "LeadAuthor"})
                    if (e.optString(k).toLowerCase().contains(q)) { out.put(e); break; }
            }
            return StubServer.ok("Success", out);
        });
        on(s, "GetSectorWiseReportsTop10", 0, (r, c) -> page(s, o -> o.optString("SectorId").equals(r.arg(1)), ""));
        on(s, "GetSectorWiseReportsLazy", 0, (r, c) -> page(s, o -> o.optString("SectorId").equals(r.arg(1)), r.arg(2)));
        on(s, "GetStockWiseReports", 0, (r, c) -> page(s, o -> o.optString("CompanyId").equals(r.arg(1)), null));
        on(s, "GetSectorWiseStocks", 0, (r, c) -> {
            JSONArray out = new JSONArray();
            JSONObject sec = StubServer.find(s.data.getJSONArray("sectors"), "SectorId", r.arg(1));
            if (sec == null) return StubServer.ok("Success", out);
            JSONArray cos = new JSONArray(), all = s.data.getJSONArray("companies");
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (o.optString("SectorId").equals(r.arg(1))) cos.put(new JSONObject().put("CompanyId", o.optString("CompanyId"))
                        .put("CompanyName", o.optString("CompanyName")).put("Recommendation", o.optString("Recommendation")).put("VideoLink", o.optString("VideoLink")));
            }
            return StubServer.ok("Success", out.put(new JSONObject().put("CompnyLst", cos)
                    .put("Sector", new JSONObject().put("SectorId", sec.optString("SectorId")).put("SectorName", sec.optString("SectorName")))));
        });
        on(s, "GetSectors", 0, (r, c) -> {
            Set<String> mine = sectorsOf(s, c);
            JSONArray out = new JSONArray(), all = s.data.getJSONArray("sectors");
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                out.put(new JSONObject().put("SectorId", o.optString("SectorId")).put("SectorName", o.optString("SectorName"))
                        .put("SectorInterest", mine.contains(o.optString("SectorId")) ? "1" : "0"));
            }
            return StubServer.ok("Success", out);
        });
        on(s, "updateSectors", 3, (r, c) -> {
            Set<String> mine = sectorsOf(s, c);
            for (int a = 0; a < 2; a++)
                for (String id : r.arg(a).split(",")) {
                    if (id.equals("0")) continue;
                    if (StubServer.find(s.data.getJSONArray("sectors"), "SectorId", id) == null) return StubServer.fail("Invalid sector " + id);
                    if (a == 0) mine.add(id); else mine.remove(id);
                }
            JSONArray ids = new JSONArray();
            for (String id : mine) ids.put(Integer.parseInt(id));
            s.data.getJSONObject("contactSectors").put(c.optString("ContactId"), ids);
            return StubServer.ok("Sector preferences updated on " + (r.arg(2).equals("Yes") ? "mobile & web." : "mobile."), new JSONArray());
        });
        on(s, "TeaserNotificationInfo", 0, (r, c) -> {
            String id = r.arg(1);
            boolean all = id.isEmpty() || id.equals("null") || id.equals("0");
            List<JSONObject> l = new ArrayList<>();
            JSONArray ts = s.data.getJSONArray("teasers");
            for (int i = 0; i < ts.length(); i++) if (all || ts.getJSONObject(i).optString("Id").equals(id)) l.add(ts.getJSONObject(i));
            l.sort((x, y) -> y.optInt("Id") - x.optInt("Id"));
            JSONArray out = new JSONArray();
            for (JSONObject t : l) {
                JSONObject co = StubServer.find(s.data.getJSONArray("companies"), "CompanyId", t.optString("CorporateId"));
                out.put(new JSONObject(t.toString()).put("Corporate", co == null ? "" : co.optString("CompanyName")));
            }
            return StubServer.ok("Success", out);
        });
        on(s, "GetRecentResearchBy", 0, (r, c) -> {
            JSONObject o = StubServer.find(s.data.getJSONArray("reports"), "Id", r.arg(1));
            return o == null ? StubServer.fail("No research found") : StubServer.ok("Success", new JSONArray().put(report(s, o)));
        });
        on(s, "ResearchReportDownload", 0, (r, c) -> {
            JSONObject o = StubServer.find(s.data.getJSONArray("reports"), "Id", r.arg(1));
            return o == null || o.optString("Attachments").isEmpty() ? StubServer.fail("No document found") : pdf(report(s, o));
        });
    }

    // The token must belong to the contact named in the path.
    static void on(StubServer s, String name, int cid, Call f) {
        s.route(name, r -> {
            JSONObject c = s.contact(r);
            return c == null || !c.optString("ContactId").equals(r.arg(cid)) ? StubServer.badToken() : f.run(r, c);
        });
    }

    static Set<String> sectorsOf(StubServer s, JSONObject c) throws Exception {
        Set<String> set = new HashSet<>();
        JSONArray a = s.data.getJSONObject("contactSectors").optJSONArray(c.optString("ContactId"));
        for (int i = 0; a != null && i < a.length(); i++) set.add(a.optString(i));
        return set;
    }

    static Predicate<JSONObject> picked(StubServer s, JSONObject c) throws Exception {
        Set<String> mine = sectorsOf(s, c);
        return o -> mine.contains(o.optString("SectorId"));
    }

    // Matching reports, newest (highest Id) first.
    static List<JSONObject> reports(StubServer s, Predicate<JSONObject> p) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = s.data.getJSONArray("reports");
        for (int i = 0; i < a.length(); i++) if (p.test(a.getJSONObject(i))) l.add(a.getJSONObject(i));
        l.sort((x, y) -> y.optInt("Id") - x.optInt("Id"));
        return l;
    }

    // Up to 10 reports older than the last id ("" = from the newest); a null last gives all.
    static String page(StubServer s, Predicate<JSONObject> p, String last) throws Exception {
        int after = Integer.MAX_VALUE;
        try { after = Integer.parseInt(last); } catch (Exception ignored) {}
        JSONArray out = new JSONArray();
        for (JSONObject o : reports(s, p))
            if (o.optInt("Id") < after && (last == null || out.length() < 10)) out.put(report(s, o));
        return StubServer.ok("Success", out);
    }

    static JSONObject report(StubServer s, JSONObject o) throws Exception {
        JSONObject e = new JSONObject(o.toString()), sec = StubServer.find(s.data.getJSONArray("sectors"), "SectorId", o.optString("SectorId")),
                co = StubServer.find(s.data.getJSONArray("companies"), "CompanyId", o.optString("CompanyId")),
                au = StubServer.find(s.data.getJSONArray("analysts"), "UserId", o.optString("AuthorId"));
        e.put("Sector", sec == null ? "" : sec.optString("SectorName")).put("Company", co == null ? "" : co.optString("CompanyName"));
        e.put("LeadAuthor", au == null ? "" : au.optString("Name")).put("LeadAuthorID", au == null ? "" : au.optString("UserId"));
        if (au != null) e.put("Author", new JSONObject().put("Name", au.optString("Name")).put("Department", au.optString("Department"))
                .put("EmailId", au.optString("EmailId")).put("Mobile", au.optString("Mobile")).put("UserId", au.optString("UserId")));
        return e;
    }

    // A one-page PDF of the report's main fields (ASCII only, so character and byte offsets agree).
    static String pdf(JSONObject e) {
        List<String> l = new ArrayList<>();
        for (String k : new String[]{"ReportName", "Company", "Sector", "Date", "LeadAuthor", "Recommendation", "CurrentPrice", "TargetPrice", "Notes"})
            l.add(k + ": " + e.optString(k));
        return pdf(l);
    }

    // A one-page PDF of the given lines.
    static String pdf(List<String> lines) {
        StringBuilder t = new StringBuilder("BT /F1 12 Tf 50 800 Td 18 TL");
        for (String k : lines)
            t.append(" (").append(k.replaceAll("[^ -~]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") '");
        t.append(" ET");
        String[] obj = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>", "<</Length " + t.length() + ">>stream\n" + t + "\nendstream"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n"), x = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < obj.length; i++) {
            x.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        return b + x.toString() + "trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n" + b.length() + "\n%%EOF\n";
    }
}
