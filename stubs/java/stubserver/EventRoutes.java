// Stand-in backend routes: events, event registration, the contact's event schedule and the calendar.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubserver.MeetingRoutes.company;
import static stubserver.MeetingRoutes.date;
import static stubserver.MeetingRoutes.day;
import static stubserver.MeetingRoutes.fmt;
import static stubserver.MeetingRoutes.list;
import static stubserver.MeetingRoutes.me;
import static stubserver.MeetingRoutes.offset;
import static stubserver.MeetingRoutes.on;
import static stubserver.MeetingRoutes.sector;
import static stubserver.MeetingRoutes.time;
import static stubserver.StubServer.badToken;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;

/**
 * Answers the event, itinerary and calendar routes from the JSON in s.data, where each Day field
 * counts days from MeetingRoutes.today. SaveEventRequest keeps one request per event and contact
 * in eventRequests, either appending a new one or overwriting the old one in place.
 * Viewrequestbycontactid, the RequestStatus of brief, and the main tracks listed by
 * getContactScheduleByContactID all read that request back. Meetings themselves come only from
 * eventSchedules, which no route here writes to.
 */
final class EventRoutes {
    private static final DateTimeFormatter AMPM = DateTimeFormatter.ofPattern("hh:mm a", Locale.US), AMPM_S = DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.US);

    static void register(StubServer s) {
        JSONObject d = s.data;
        on(s, "Events/viewAllEvents", 1, r -> {
            JSONArray out = new JSONArray();
            for (JSONObject e : events(s, r.arg(0))) out.put(brief(s, e, r.arg(1)));
            return ok("success", out);
        });
        on(s, "Events/viewEventbyID", 0, r -> {
            JSONObject e = find(d.getJSONArray("events"), "EventID", r.arg(1));
            if (e == null) return fail("Event not found");
            JSONArray corps = new JSONArray(), coordinators = new JSONArray(), names = e.optJSONArray("Coordinators");
            for (JSONObject c : corporates(s, e)) corps.put(new JSONObject().put("eventCorpID", c.optString("eventCorpID"))
                    .put("CorpName", company(s, c).optString("CompanyName")).put("AllRepresentatives", reps(s, c)));
            for (int i = 0; names != null && i < names.length(); i++) coordinators.put(new JSONObject().put("CordinatorName", names.getString(i)));
            return ok("success", new JSONArray().put(brief(s, e, r.arg(0)).put("EventVenue", e.optString("EventVenue"))
                    .put("EventEndTime", e.optString("EventEndTime")).put("Interval", e.optString("Interval"))
                    .put("EventCorporates", corps).put("EventCoordinators", coordinators)));
        });
        on(s, "Events/ViewCorporatebyEvent", 0, r -> {
            JSONObject e = find(d.getJSONArray("events"), "EventID", r.arg(1));
            if (e == null) return fail("Event not found");
            JSONArray out = new JSONArray();
            for (JSONObject c : corporates(s, e)) {
                JSONArray days = c.getJSONArray("Days"), dates = new JSONArray();
                for (int i = 0; i < days.length(); i++) dates.put(fmt(MeetingRoutes.today.plusDays(days.getInt(i)), "dd/MM/yyyy"));
                out.put(new JSONObject().put("eventCorpID", c.optString("eventCorpID")).put("CorpName", company(s, c).optString("CompanyName"))
                        .put("AllRepresentatives", reps(s, c)).put("Sector", sector(s, company(s, c).optString("SectorId"))).put("CorpDates", dates));
            }
            return ok("success", out);
        });
        on(s, "Events/Viewrequestbycontactid", 1, r -> {
            JSONObject e = find(d.getJSONArray("events"), "EventID", r.arg(0));
            if (e == null) return fail("Event not found");
            JSONObject q = request(s, r.arg(0), r.arg(1)), tracks = q.optJSONObject("Tracks");
            JSONArray dates = new JSONArray(), meetings = new JSONArray(), out = new JSONArray();
            for (JSONObject c : list(q, "ContactDates"))
                dates.put(new JSONObject().put("Date", fmt(day(c), "yyyy-MM-dd")).put("StartTime", c.optString("StartTime")).put("EndTime", c.optString("EndTime")));
            for (JSONObject m : list(q, "MeetingRequest")) {
                JSONObject c = find(d.getJSONArray("eventCorporates"), "eventCorpID", m.optString("eventCorpID"));
                if (c != null) meetings.put(new JSONObject().put("EventCorporate", new JSONObject().put("eventCorpID", c.optString("eventCorpID"))
                                .put("CorpName", company(s, c).optString("CompanyName")).put("AllRepresentatives", reps(s, c)))
                        .put("MeetingDate", m.has("Day") ? fmt(day(m), "yyyy-MM-dd") : "").put("MeetingType", m.optString("MeetingType"))
                        .put("IsScheduled", m.optString("IsScheduled")).put("IsCancelRequest", m.optString("IsCancelRequest")));
            }
            for (JSONObject t : tracks(s, e))
                out.put(new JSONObject().put("MainTrackId", t.optString("MainTrackId")).put("EventId", t.optString("EventId"))
                        .put("MainTrackName", t.optString("MainTrackName")).put("MainTrackDescription", t.optString("MainTrackDescription"))
                        .put("MainTrackLocation", t.optString("MainTrackLocation")).put("MainTrackDate", fmt(day(t), "dd/MM/yyyy"))
                        .put("MainRequestStatus", tracks != null && tracks.optString(t.optString("MainTrackId")).equals("yes") ? "Requested" : "Pending"));
            return ok("success", new JSONArray().put(new JSONObject().put("ContactDates", dates).put("MeetingRequest", meetings).put("EventTracks", out)));
        });
        s.route("SaveEventRequest", r -> {
            JSONObject b = r.json(), e = find(d.getJSONArray("events"), "EventID", b.optString("EventID"));
            String cid = b.optString("RequestedBy");
            if (me(s, r, cid) == null) return badToken();
            if (e == null) return fail("Event not found");
            JSONObject old = request(s, e.optString("EventID"), cid), tracks = old.optJSONObject("Tracks");
            JSONArray dates = new JSONArray(), meetings = new JSONArray();
            for (JSONObject c : list(b, "ContactDates")) {
                LocalDate day = date(c.optString("Date"));
                LocalTime from = time(c.optString("StartTime")), to = time(c.optString("EndTime"));
                // Any date whose start is missing, cannot be parsed, or is not before its end
                // rejects the whole save before anything is stored, so the earlier request stays
                // as it was.
                if (day == null || from == null || to == null || !from.isBefore(to)) return fail("Please select a valid time for " + c.optString("Date"));
                dates.put(new JSONObject().put("Day", offset(day)).put("StartTime", from.format(AMPM)).put("EndTime", to.format(AMPM)));
            }
            for (JSONObject m : list(b, "MeetingRequest")) {
                String id = m.optJSONObject("EventCorporate") == null ? "" : m.getJSONObject("EventCorporate").optString("eventCorpID");
                JSONArray prev = old.optJSONArray("MeetingRequest");
                JSONObject c = find(d.getJSONArray("eventCorporates"), "eventCorpID", id), was = prev == null ? null : find(prev, "eventCorpID", id);
                // Corporates that are unknown or that belong to another event are dropped without
                // an error.
                if (c == null || !c.optString("EventID").equals(e.optString("EventID"))) continue;
                JSONObject n = new JSONObject().put("eventCorpID", id).put("MeetingType", m.optString("MeetingType"))
                        .put("IsCancelRequest", m.optString("IsCancelRequest", "false")).put("IsScheduled", was == null ? "false" : was.optString("IsScheduled"));
                if (date(m.optString("MeetingDate")) != null) n.put("Day", offset(date(m.optString("MeetingDate"))));
                meetings.put(n);
            }
            // If the body has no EventTracks, the stored track answers from the earlier request
            // are kept. A later GetCall style read of them works the same either way.
            if (b.has("EventTracks")) {
                tracks = new JSONObject();
                for (JSONObject t : list(b, "EventTracks")) tracks.put(t.optString("MainTrackId"), t.optString("MainRequestStatus"));
            }
            boolean first = !old.has("EventID");
            old.put("EventID", e.optString("EventID")).put("ContactId", cid).put("ContactDates", dates).put("MeetingRequest", meetings).put("Tracks", tracks == null ? new JSONObject() : tracks);
            if (first) d.getJSONArray("eventRequests").put(old);
            return ok(first ? "Your request has been submitted successfully" : "Your request has been updated successfully", new JSONArray());
        });
        on(s, "getContactScheduleByContactID", 0, r -> {
            JSONObject e = find(d.getJSONArray("events"), "EventID", r.arg(1));
            if (e == null) return fail("Event not found");
            JSONArray meetings = new JSONArray(), main = new JSONArray();
            JSONObject tracks = request(s, r.arg(1), r.arg(0)).optJSONObject("Tracks");
            for (JSONObject m : schedule(s, r.arg(0), e.optString("EventID"), null, null)) {
                JSONObject c = find(d.getJSONArray("eventCorporates"), "eventCorpID", m.optString("eventCorpID"));
                JSONArray names = new JSONArray();
                for (String n : reps(s, c).split(", ")) if (!n.isEmpty()) names.put(n);
                meetings.put(new JSONObject().put("MeetingDate", fmt(day(m), "M/d/yyyy")).put("SlotStart", slot(m, "SlotStart")).put("SlotEnd", slot(m, "SlotEnd"))
                        .put("CorpName", company(s, c).optString("CompanyName")).put("SlotType", m.optString("SlotType"))
                        .put("Location", m.optString("Location")).put("Representatives", names));
            }
            for (JSONObject t : tracks(s, e))
                if (tracks != null && tracks.optString(t.optString("MainTrackId")).equals("yes"))
                    main.put(new JSONObject().put("MainTrackId", t.optString("MainTrackId")).put("MainTrackName", t.optString("MainTrackName"))
                            .put("MainTrackDate", fmt(day(t), "M/d/yyyy")).put("MainTrackTime", t.optString("MainTrackTime"))
                            .put("MainTrackLocation", t.optString("MainTrackLocation")).put("MainTrackRepresentatives", t.optString("MainTrackRepresentatives")));
            return ok("success", new JSONArray().put(new JSONObject().put("EventID", e.optString("EventID")).put("EventName", e.optString("EventName"))
                    .put("Meetings", meetings).put("MainTracks", main)));
        });
        on(s, "isItinerariesPublished", 0, r -> {
            JSONObject e = find(d.getJSONArray("events"), "EventID", r.arg(1));
            if (e == null) return fail("Event not found");
            String p = String.valueOf(e.optBoolean("ItinerariesPublished"));
            return ok(p, new JSONArray().put(new JSONObject().put("IsPublished", p)));
        });
        on(s, "DownloadSchedule", 0, r -> {
            JSONObject e = find(d.getJSONArray("events"), "EventID", r.arg(1));
            if (e == null || !e.optBoolean("ItinerariesPublished")) return fail("The itinerary has not been published yet");
            List<String> t = new ArrayList<>(List.of("Itinerary: " + e.optString("EventName"), e.optString("EventVenue"), ""));
            for (JSONObject m : schedule(s, r.arg(0), e.optString("EventID"), null, null))
                t.add(fmt(day(m), "dd/MM/yyyy") + " " + LocalTime.parse(m.optString("SlotStart")).format(AMPM) + " - " + LocalTime.parse(m.optString("SlotEnd")).format(AMPM)
                        + "  " + company(s, find(d.getJSONArray("eventCorporates"), "eventCorpID", m.optString("eventCorpID"))).optString("CompanyName")
                        + " (" + m.optString("SlotType") + ")  " + m.optString("Location"));
            return ResearchRoutes.pdf(t);
        });
        on(s, "Events/getContactCompleteSchedule", 0, r -> {
            LocalDate from = date(r.arg(1)), to = date(r.arg(2));
            if (from == null || to == null) return fail("Invalid date range");
            JSONArray out = new JSONArray();
            for (JSONObject e : events(s, "")) {
                JSONArray info = new JSONArray();
                for (JSONObject m : schedule(s, r.arg(0), e.optString("EventID"), from, to))
                    info.put(new JSONObject().put("Date", fmt(day(m), "dd/MM/yyyy")).put("SlotStart", slot(m, "SlotStart")).put("SlotEnd", slot(m, "SlotEnd")));
                if (info.length() > 0) out.put(new JSONObject().put("EventID", e.optString("EventID")).put("EventName", e.optString("EventName"))
                        .put("EventType", e.optString("EventType")).put("EventLocation", e.optString("EventVenue")).put("MeetingInfo", info));
            }
            return ok("success", out);
        });
        on(s, "GetCallInviteCalendar", 0, r -> {
            LocalDate from = date(r.arg(1)), to = date(r.arg(2));
            if (from == null || to == null) return fail("Invalid date range");
            JSONArray out = new JSONArray();
            for (JSONObject c : list(d, "callInvites"))
                if (c.optString("ContactId").equals(r.arg(0)) && !day(c).isBefore(from) && !day(c).isAfter(to)) out.put(invite(c));
            return ok("success", out);
        });
        on(s, "GetCallInviteDetail", 0, r -> {
            JSONObject c = find(d.getJSONArray("callInvites"), "ID", r.arg(1));
            if (c == null || !c.optString("ContactId").equals(r.arg(0))) return fail("Call invite not found");
            return ok("success", new JSONArray().put(invite(c).put("Notes", c.optString("Notes"))));
        });
    }

    /** Events by start day; filter "Upcoming" keeps those not yet over, "Past" those over, anything else all. */
    static List<JSONObject> events(StubServer s, String filter) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : list(s.data, "events")) {
            // An event is over once its last day is before today. For example, Day -2 with Days 2
            // gives 0, so it is over, while Day -1 with Days 2 gives 1, so it is not.
            boolean over = e.optInt("Day") + e.optInt("Days", 1) <= 0;
            if (filter.equalsIgnoreCase("Upcoming") ? !over : !filter.equalsIgnoreCase("Past") || over) out.add(e);
        }
        out.sort(Comparator.comparingInt(e -> e.optInt("Day")));
        return out;
    }

    /** An event's list fields; RequestStatus "true" once the contact has saved a request for it. */
    static JSONObject brief(StubServer s, JSONObject e, String cid) throws Exception {
        LocalDate start = day(e);
        return new JSONObject().put("EventID", e.optString("EventID")).put("EventName", e.optString("EventName"))
                .put("EventDesc", e.optString("EventDesc")).put("EventType", e.optString("EventType"))
                .put("StartDate", stamp(start, e.optString("EventStartTime"))).put("EventStartTime", e.optString("EventStartTime"))
                .put("EndDate", stamp(start.plusDays(e.optInt("Days", 1) - 1), e.optString("EventEndTime")))
                .put("RequestStatus", String.valueOf(request(s, e.optString("EventID"), cid).has("EventID")));
    }

    private static String stamp(LocalDate d, String time) {
        return fmt(d, "yyyy-MM-dd") + " " + LocalTime.parse(time, DateTimeFormatter.ofPattern("h:mm a", Locale.US)).format(AMPM_S);
    }

    private static String slot(JSONObject m, String key) {
        return fmt(day(m), "M/d/yyyy") + " " + LocalTime.parse(m.optString(key)).format(AMPM_S);
    }

    private static JSONObject invite(JSONObject c) throws Exception {
        return new JSONObject().put("ID", c.optString("ID")).put("Name", c.optString("Name")).put("Date", fmt(day(c), "M/dd/yyyy")).put("Time", c.optString("Time"));
    }

    /** The contact's saved request for the event, or an empty object. */
    private static JSONObject request(StubServer s, String eventId, String cid) {
        for (JSONObject q : list(s.data, "eventRequests"))
            if (q.optString("EventID").equals(eventId) && q.optString("ContactId").equals(cid)) return q;
        return new JSONObject();
    }

    /** The contact's scheduled meetings at the event, within [from, to] when given, in time order. */
    private static List<JSONObject> schedule(StubServer s, String cid, String eventId, LocalDate from, LocalDate to) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : list(s.data, "eventSchedules"))
            if (m.optString("ContactId").equals(cid) && m.optString("EventID").equals(eventId)
                    && (from == null || !day(m).isBefore(from) && !day(m).isAfter(to))) out.add(m);
        out.sort(Comparator.comparing(m -> day(m) + m.optString("SlotStart")));
        return out;
    }

    private static List<JSONObject> corporates(StubServer s, JSONObject e) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list(s.data, "eventCorporates")) if (c.optString("EventID").equals(e.optString("EventID"))) out.add(c);
        out.sort(Comparator.comparing(c -> sector(s, company(s, c).optString("SectorId")) + "\n" + company(s, c).optString("CompanyName")));
        return out;
    }

    private static List<JSONObject> tracks(StubServer s, JSONObject e) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : list(s.data, "eventTracks")) if (t.optString("EventId").equals(e.optString("EventID"))) out.add(t);
        return out;
    }

    /** The names of the corporate's representatives, joined with ", ". */
    private static String reps(StubServer s, JSONObject c) {
        StringBuilder b = new StringBuilder();
        for (JSONObject p : list(s.data, "representatives"))
            if (c != null && p.optString("CompanyId").equals(company(s, c).optString("CompanyId"))) b.append(b.length() > 0 ? ", " : "").append(p.optString("RepName"));
        return b.toString();
    }
}
