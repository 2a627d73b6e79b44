// Stand-in backend routes: meeting requests, my meetings, meeting comments and the dashboard.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.badToken;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;

final class MeetingRoutes {
    static LocalDate today;

    static void register(StubServer s) {
        today = LocalDate.now();
        JSONObject d = s.data;
        on(s, "BindMettingReqInfo", 0, r -> {
            JSONArray sectors = new JSONArray();
            for (JSONObject o : list(d, "sectors"))
                sectors.put(new JSONObject().put("SectorId", o.optString("SectorId")).put("SectorName", o.optString("SectorName")));
            return ok("success", new JSONArray().put(new JSONObject().put("Cities", d.getJSONArray("cities"))
                    .put("CorporateStatusVal", d.getJSONArray("corporateStatuses")).put("Sector", sectors)));
        });
        on(s, "GetCorporates", 0, r -> {
            String text = String.join("/", r.args.subList(1, r.args.size())).trim().toLowerCase();
            JSONArray out = new JSONArray();
            for (JSONObject c : corporates(s))
                if (c.optString("CompanyName").toLowerCase().contains(text))
                    out.put(new JSONObject().put("key", c.optString("CompanyId")).put("value", c.optString("CompanyName")));
            return ok("success", out);
        });
        on(s, "SearchMettingReqInfo", 0, r -> {
            List<String> sectorIds = Arrays.asList(r.arg(3).split("_"));
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject c : corporates(s))
                if (c.optString("CityId").equals(r.arg(1)) && c.optString("CorporateStatus").equalsIgnoreCase(r.arg(2))
                        && sectorIds.contains(c.optString("SectorId"))) hits.add(c);
            return ok("success", searchRows(s, hits));
        });
        on(s, "SearchMettingReqInfoByCorp", 0, r -> {
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject c : corporates(s)) if (c.optString("CompanyId").equals(r.arg(1))) hits.add(c);
            return ok("success", searchRows(s, hits));
        });
        on(s, "RepresentativeMettingReqInfo", 0, r -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : list(d, "representatives"))
                if (p.optString("CompanyId").equals(r.arg(1))) out.put(rep(p));
            return ok("success", out);
        });
        s.route("SubmitMettingRequestInfo", r -> {
            JSONObject b = r.json(), m = new JSONObject();
            if (me(s, r, b.optString("ContactId")) == null) return badToken();
            String err = fill(s, m, b);
            if (err != null) return fail(err);
            d.getJSONArray("meetings").put(m.put("MettingId", String.valueOf(s.nextId("meeting"))).put("ContactId", b.optString("ContactId"))
                    .put("Status", "Pending").put("TeaserId", b.optString("TeaserId")));
            return ok("Meeting request submitted successfully", new JSONArray());
        });
        on(s, "StatusMettingRequestInfo", 1, r -> {
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject m : list(d, "meetings"))
                if (m.optString("ContactId").equals(r.arg(1)) && m.optString("Status").equalsIgnoreCase(r.arg(0))) hits.add(m);
            hits.sort(Comparator.comparing(m -> day(m).toString() + m.optString("Time")));
            JSONArray out = new JSONArray();
            for (JSONObject m : hits) {
                StringBuilder names = new StringBuilder();
                for (JSONObject p : reps(s, m)) names.append(names.length() > 0 ? ", " : "").append(p.optString("RepName"));
                out.put(new JSONObject().put("MettingId", m.optString("MettingId")).put("CorporateName", company(s, m).optString("CompanyName"))
                        .put("ContactName", names.toString()).put("Date", when(m)).put("Time", when(m)).put("MettingStatus", m.optString("Status")));
            }
            return ok("success", out);
        });
        on(s, "ViewMettingLstDataOnMettingId", 0, r -> {
            JSONObject c = s.contact(r), m = meeting(s, r.arg(0), r.arg(1));
            if (m == null) return fail("Meeting not found");
            JSONArray contacts = new JSONArray();
            for (JSONObject p : reps(s, m)) contacts.put(new JSONObject().put("key", p.optString("RepId")).put("value", p.optString("RepName")));
            return ok("success", new JSONArray().put(new JSONObject().put("MettingId", m.optString("MettingId"))
                    .put("Corporate", company(s, m).optString("CompanyName")).put("MettingStatus", m.optString("Status"))
                    .put("Date", when(m)).put("Time", when(m)).put("Venue", m.optString("Venue")).put("Remarks", m.optString("Remarks"))
                    .put("TeaserId", m.optString("TeaserId")).put("CorporateContact", contacts)
                    .put("Client", new JSONObject().put("key", c.optString("ContactId")).put("value", c.optString("ContactName")))));
        });
        on(s, "CancelMeeting", 0, r -> {
            JSONObject m = meeting(s, r.arg(0), r.arg(1));
            if (m == null) return fail("Meeting not found");
            if (m.optString("Status").equals("Cancelled")) return fail("The meeting is already cancelled");
            m.put("Status", "Cancelled");
            return ok("CancelMeeting", new JSONArray());
        });
        s.route("UpdateMettingReqInfo", r -> {
            JSONObject b = r.json(), m = meeting(s, b.optString("ContactId"), b.optString("MettingId"));
            if (me(s, r, b.optString("ContactId")) == null) return badToken();
            if (m == null) return fail("Meeting not found");
            if (m.optString("Status").equals("Cancelled")) return fail("A cancelled meeting cannot be updated");
            b.put("CompanyId", m.opt("CompanyId"));
            if (!b.has("RepresentativeCSV")) b.put("RepresentativeCSV", m.optString("RepIds"));
            String err = fill(s, m, b);
            if (err != null) return fail(err);
            m.put("Status", "Pending");
            return ok("Meeting updated successfully", new JSONArray());
        });
        on(s, "GetCommentMettingInfo", 0, r -> {
            if (meeting(s, r.arg(0), r.arg(1)) == null) return fail("Meeting not found");
            JSONArray out = new JSONArray();
            for (JSONObject c : list(d, "meetingComments")) if (c.optString("MettingId").equals(r.arg(1))) out.put(c);
            return ok("success", out);
        });
        s.route("AddCommentMettingReqInfo", r -> {
            JSONObject b = r.json();
            if (me(s, r, b.optString("ContactId")) == null) return badToken();
            if (meeting(s, b.optString("ContactId"), b.optString("MettingId")) == null) return fail("Meeting not found");
            if (b.optString("Comment").trim().isEmpty()) return fail("Please type something to send");
            d.getJSONArray("meetingComments").put(new JSONObject().put("CommentId", String.valueOf(s.nextId("comment")))
                    .put("MettingId", b.optString("MettingId")).put("ContactId", b.optString("ContactId")).put("UserId", "")
                    .put("CommentType", b.optString("CommentType", "User")).put("Comment", b.optString("Comment"))
                    .put("CommentDateTime", b.optString("CommentDateTime")));
            return ok("Comment added successfully", new JSONArray());
        });
        on(s, "getDashBoard", 0, r -> {
            String cid = r.arg(0);
            int[] n = new int[3];
            for (JSONObject m : list(d, "meetings"))
                if (m.optString("ContactId").equals(cid)) n[Arrays.asList("Pending", "Confirmed", "Cancelled").indexOf(m.optString("Status"))]++;
            int unread = 0, cal = 0;
            for (JSONObject o : list(d, "notifications")) if (o.optString("contID").equals(cid) && o.optString("ReadFlag").equals("unread")) unread++;
            for (JSONObject o : list(d, "eventSchedules")) if (o.optString("ContactId").equals(cid) && o.optInt("Day") >= 0) cal++;
            List<JSONObject> up = EventRoutes.events(s, "Upcoming");
            JSONObject top = up.isEmpty() ? new JSONObject() : EventRoutes.brief(s, up.get(0), cid);
            return ok("success", new JSONArray().put(new JSONObject().put("dashboardCounts", new JSONObject()
                    .put("pendingMeetings", String.valueOf(n[0])).put("confirmedMeetings", String.valueOf(n[1]))
                    .put("cancelledMeetings", String.valueOf(n[2])).put("notifications", String.valueOf(unread))
                    .put("calendarEvents", String.valueOf(cal))).put("topEvent", top).put("todayReports", todayReports(s, cid))));
        });
    }

    /** The reports in the contact's sectors dated today, or else those of the latest earlier day that has any. */
    private static JSONArray todayReports(StubServer s, String cid) throws Exception {
        JSONObject prefs = s.data.optJSONObject("contactSectors");
        JSONArray sectors = prefs == null ? null : prefs.optJSONArray(cid), out = new JSONArray();
        if (sectors == null) return out;
        List<String> mine = new ArrayList<>();
        for (int i = 0; i < sectors.length(); i++) mine.add(sectors.optString(i));
        LocalDate best = null;
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject o : list(s.data, "reports")) {
            LocalDate t = date(o.optString("Date"));
            if (t == null || t.isAfter(today) || !mine.contains(o.optString("SectorId")) || best != null && t.isBefore(best)) continue;
            if (!t.equals(best)) hits.clear();
            best = t;
            hits.add(o);
        }
        for (JSONObject o : hits)
            out.put(new JSONObject().put("Id", o.optString("Id")).put("ReportName", o.optString("ReportName"))
                    .put("Date", o.optString("Date")).put("ContentType", o.optString("ContentType")).put("Notes", o.optString("Notes")));
        return out;
    }

    /** Fills a meeting's date, time, venue, remarks, corporate and representatives from a submit or update body; returns an error or null. */
    private static String fill(StubServer s, JSONObject m, JSONObject b) throws Exception {
        LocalDate day = date(b.optString("Date"));
        LocalTime time = time(b.optString("Time"));
        JSONObject c = find(s.data.getJSONArray("companies"), "CompanyId", b.optString("CompanyId"));
        if (c == null) return "Please select a valid corporate";
        if (day == null || time == null) return "Please select preferred date and time";
        if (b.optString("RepresentativeCSV").isEmpty()) return "Please select any one representative";
        if (b.optString("Venue").trim().isEmpty() || b.optString("Remarks").trim().isEmpty()) return "Please enter venue and remarks";
        m.put("CompanyId", c.opt("CompanyId")).put("RepIds", b.optString("RepresentativeCSV")).put("Day", offset(day))
                .put("Time", time.toString()).put("Venue", b.optString("Venue")).put("Remarks", b.optString("Remarks"));
        return null;
    }

    private static JSONArray searchRows(StubServer s, List<JSONObject> hits) throws Exception {
        JSONArray out = new JSONArray();
        hits.sort(Comparator.comparing((JSONObject c) -> sector(s, c.optString("SectorId"))).thenComparing(c -> c.optString("CompanyName")));
        for (JSONObject c : hits)
            out.put(new JSONObject().put("ComapnyId", c.optString("CompanyId")).put("ComapnyName", c.optString("CompanyName"))
                    .put("SectorName", sector(s, c.optString("SectorId"))).put("CorporateStatus", c.optString("CorporateStatus")));
        return out;
    }

    /** The companies open for meeting requests, each with its city and corporate status. */
    private static List<JSONObject> corporates(StubServer s) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list(s.data, "meetingCorporates")) {
            JSONObject c = find(s.data.getJSONArray("companies"), "CompanyId", p.optString("CompanyId"));
            if (c != null) out.add(new JSONObject(c.toString()).put("CityId", p.optString("CityId")).put("CorporateStatus", p.optString("CorporateStatus")));
        }
        return out;
    }

    static String sector(StubServer s, String id) {
        JSONObject o = find(s.data.optJSONArray("sectors"), "SectorId", id);
        return o == null ? "" : o.optString("SectorName");
    }

    static JSONObject company(StubServer s, JSONObject o) {
        JSONObject c = find(s.data.optJSONArray("companies"), "CompanyId", o.optString("CompanyId"));
        return c == null ? new JSONObject() : c;
    }

    private static List<JSONObject> reps(StubServer s, JSONObject m) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String id : m.optString("RepIds").split(",")) {
            JSONObject p = find(s.data.getJSONArray("representatives"), "RepId", id.trim());
            if (p != null) out.add(p);
        }
        return out;
    }

    private static JSONObject rep(JSONObject p) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"RepId", "RepName", "RepDesignation", "RepEmail", "RepType"}) o.put(k, p.optString(k));
        return o;
    }

    private static JSONObject meeting(StubServer s, String cid, String id) throws Exception {
        JSONObject m = find(s.data.getJSONArray("meetings"), "MettingId", id);
        return m != null && m.optString("ContactId").equals(cid) ? m : null;
    }

    /** A meeting's date and time as the meeting screens read them, e.g. "3/7/2027 14:30:00". */
    private static String when(JSONObject m) {
        return fmt(day(m), "M/d/yyyy") + " " + LocalTime.parse(m.optString("Time")).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** Routes a call whose token must belong to the contact in path argument cid. */
    static void on(StubServer s, String name, int cid, StubServer.Handler h) {
        s.route(name, r -> me(s, r, r.arg(cid)) == null ? badToken() : h.handle(r));
    }

    /** The contact the request's token belongs to, if it is contact cid; else null. */
    static JSONObject me(StubServer s, StubServer.Req r, String cid) {
        JSONObject c = s.contact(r);
        return c != null && c.optString("ContactId").equals(cid) ? c : null;
    }

    static List<JSONObject> list(JSONObject d, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = d.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    /** Stored dates are day offsets ("Day") from the day the server started, so the seeded data stays current. */
    static LocalDate day(JSONObject o) { return today.plusDays(o.optInt("Day")); }

    static int offset(LocalDate d) { return (int) ChronoUnit.DAYS.between(today, d); }

    static String fmt(LocalDate d, String pattern) { return d.format(DateTimeFormatter.ofPattern(pattern, Locale.US)); }

    /** A date in its first word, as yyyy-MM-dd or d/M/yyyy; null if neither. */
    static LocalDate date(String s) {
        String t = s.trim().split(" ")[0];
        for (String p : new String[]{"yyyy-M-d", "d/M/yyyy"})
            try { return LocalDate.parse(t, DateTimeFormatter.ofPattern(p)); } catch (Exception ignored) {}
        return null;
    }

    /** A time after the first word, as "hh:mm AM" or "HH:mm"; null if neither. */
    static LocalTime time(String s) {
        String t = s.trim().contains(" ") ? s.trim().substring(s.trim().indexOf(' ') + 1).trim() : "";
        for (String p : new String[]{"h:mm a", "H:mm"})
            try { return LocalTime.parse(t.toUpperCase(), DateTimeFormatter.ofPattern(p, Locale.US)); } catch (Exception ignored) {}
        return null;
    }
}
