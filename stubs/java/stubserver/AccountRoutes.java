// Stand-in backend routes: sign-in and account, team, feedback, notifications and the error log.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.badToken;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;

/**
 * Answers the account routes from the JSON held in s.data, so a sign-in, registration, OTP or
 * password change stays in effect for later calls to the same server. Most routes first need a
 * known token and reply with badToken when s.contact(r) finds no contact. First sign-in takes
 * three calls in order: ContactRegister, which issues an OTP for a seeded contact without a
 * password, then validateOTP, which sets OTPVerified, then SetPassword, which removes that flag,
 * stores the password and signs in with a new random token.
 */
final class AccountRoutes {
    static final String APPROVAL = "Your request has been sent for approval. Once it get approved by us, you will receive an email with your login details. For assistance contact support@company.example";
    private static final Random RND = new Random();

    static void register(StubServer s) {
        s.route("AuthenticateContact", r -> {
            JSONObject b = r.json(), c = byEmail(s.data.getJSONArray("contacts"), "Email", b.optString("ContactEmail"));
            if (c == null || c.optString("Password").isEmpty() || !c.optString("Password").equals(b.optString("Password")))
                return fail("InValid Credentials");
            return signIn(c, b);
        });
        s.route("ContactRegister", r -> {
            JSONObject b = r.json(), c = byEmail(s.data.getJSONArray("contacts"), "Email", b.optString("ContactEmail"));
            if (c == null) {
                JSONArray p = s.data.getJSONArray("pendingRegistrations");
                if (byEmail(p, "ContactEmail", b.optString("ContactEmail")) == null) p.put(b.put("RequestId", s.nextId("request")));
                return fail(APPROVAL);
            }
            if (!c.optString("Password").isEmpty()) return fail("You are already registered. Please login.");
            sendOtp(c);
            return ok("OTP has been sent to your registered mobile number", new JSONArray());
        });
        s.route("validateOTP", r -> {
            JSONObject b = r.json(), c = byEmail(s.data.getJSONArray("contacts"), "Email", b.optString("ContactEmail"));
            if (c == null || !c.has("OTP") || !c.getString("OTP").equals(b.optString("OTP"))) return fail("Invalid OTP");
            c.remove("OTP");
            c.put("OTPVerified", true);
            return ok("OTP verified successfully", new JSONArray());
        });
        s.route("SetPassword", r -> {
            JSONObject b = r.json(), c = byEmail(s.data.getJSONArray("contacts"), "Email", b.optString("Email"));
            if (c == null || c.remove("OTPVerified") == null) return fail("Please verify the OTP first");
            c.put("Password", b.optString("Password"));
            return signIn(c, b);
        });
        s.route("ForgotPassword", r -> {
            JSONObject c = byEmail(s.data.getJSONArray("contacts"), "Email", r.query.get("UserEmail"));
            if (c == null) return fail("Email id is not registered with us");
            sendOtp(c);
            return ok("OTP has been sent to your registered mobile number:" + c.optString("MobileNO"), new JSONArray());
        });
        s.route("GetContactDetails", r -> {
            if (s.contact(r) == null) return badToken();
            JSONObject c = find(s.data.getJSONArray("contacts"), "ContactId", r.arg(0));
            if (c == null) return fail("No record found");
            JSONObject o = new JSONObject(c.toString());
            for (String k : new String[]{"Password", "Token", "DeviceID", "OTP", "OTPVerified", "Notification"}) o.remove(k);
            o.put("PrimaryAccountMngr", userName(s, c.optString("PrimaryAccountMngrID")));
            o.put("SecondryAccountMngr", userName(s, c.optString("SecondryAccountMngrID")));
            return ok("success", new JSONArray().put(o));
        });
        s.route("ChangePassword", r -> {
            JSONObject me = s.contact(r), b = r.json();
            if (me == null) return badToken();
            boolean right = me.optString("Password").equals(b.optString("OldPassowrd"));
            if (right) me.put("Password", b.optString("NewPassowrd"));
            return ok("success", new JSONArray().put(new JSONObject().put("Success", String.valueOf(right))
                    .put("Value", right ? "Password changed successfully" : "Old password is incorrect")));
        });
        s.route("getNotificationStatus", r -> {
            if (s.contact(r) == null) return badToken();
            JSONObject c = find(s.data.getJSONArray("contacts"), "ContactId", r.arg(0));
            return c == null ? fail("No record found") : ok("success", new JSONArray().put(c.optString("Notification")));
        });
        s.route("setNotificationAlert", r -> {
            if (s.contact(r) == null) return badToken();
            JSONObject c = find(s.data.getJSONArray("contacts"), "ContactId", r.arg(0));
            if (c == null || !r.arg(1).matches("[12]")) return fail("Invalid request");
            c.put("Notification", r.arg(1).equals("1") ? "Active" : "Inactive");
            return ok("Notification alert updated", new JSONArray());
        });
        s.route("logOut", r -> {
            JSONObject me = s.contact(r);
            if (me == null) return badToken();
            me.remove("Token");
            return ok("Logged out successfully", new JSONArray());
        });
        s.route("GetAccountManager", r -> {
            if (s.contact(r) == null) return badToken();
            JSONObject m = find(s.data.getJSONArray("users"), "UserId", r.arg(0));
            return m == null ? fail("No record found") : ok("success", new JSONArray().put(user(s, m)));
        });
        s.route("GetAllUsers", r -> {
            if (s.contact(r) == null) return badToken();
            JSONArray groups = s.data.getJSONArray("groups"), out = new JSONArray();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                JSONObject o = new JSONObject(g.toString());
                // Members come with top management only; the app asks for each other group's on a tap.
                if (g.getString("GroupName").equalsIgnoreCase("Top management")) o.put("GroupUser", members(s, g.getString("GroupID")));
                out.put(o);
            }
            return ok("success", out);
        });
        s.route("GetUsersByGroupID", r -> {
            if (s.contact(r) == null) return badToken();
            return find(s.data.getJSONArray("groups"), "GroupID", r.arg(1)) == null ? fail("No record found") : ok("success", members(s, r.arg(1)));
        });
        s.route("saveFeedback", r -> {
            if (s.contact(r) == null) return badToken();
            s.data.getJSONArray("feedback").put(r.json().put("FeedbackId", s.nextId("feedback")));
            return ok("Thank you for your feedback.", new JSONArray());
        });
        s.route("getNotifications", r -> {
            if (s.contact(r) == null) return badToken();
            JSONArray all = s.data.getJSONArray("notifications"), out = new JSONArray();
            for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).optString("contID").equals(r.arg(0))) out.put(all.get(i));
            return ok("success", out);
        });
        s.route("SaveErrorLog", r -> {
            if (s.contact(r) == null) return badToken();
            s.data.getJSONArray("errorLog").put(r.json().put("Time", System.currentTimeMillis()));
            return ok("success", new JSONArray());
        });
    }

    private static JSONObject byEmail(JSONArray a, String key, String email) {
        for (int i = 0; email != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optString(key).trim().equalsIgnoreCase(email.trim())) return o;
        }
        return null;
    }

    private static String signIn(JSONObject c, JSONObject b) throws Exception {
        String token = UUID.randomUUID().toString();
        c.put("Token", token);
        if (b.has("DeviceID")) c.put("DeviceID", b.getString("DeviceID"));
        return ok(c.getString("ContactId"), new JSONArray().put(token));
    }

    private static void sendOtp(JSONObject c) throws Exception {
        c.remove("OTPVerified");
        c.put("OTP", String.format("%06d", RND.nextInt(1000000)));
        // The OTP is only printed to standard output, and no SMS goes out, although the replies to
        // ContactRegister and ForgotPassword say one was sent.
        System.out.println("OTP for " + c.optString("Email") + " (SMS to " + c.optString("MobileNO") + "): " + c.getString("OTP"));
    }

    private static String userName(StubServer s, String id) throws Exception {
        JSONObject u = find(s.data.getJSONArray("users"), "UserId", id);
        return u == null ? "" : u.optString("Name");
    }

    private static JSONObject user(StubServer s, JSONObject u) throws Exception {
        JSONObject g = find(s.data.getJSONArray("groups"), "GroupID", u.optString("GroupID"));
        return new JSONObject(u.toString()).put("GroupName", g == null ? "" : g.optString("GroupName"));
    }

    private static JSONArray members(StubServer s, String groupId) throws Exception {
        JSONArray all = s.data.getJSONArray("users"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).optString("GroupID").equals(groupId)) out.put(user(s, all.getJSONObject(i)));
        return out;
    }
}
