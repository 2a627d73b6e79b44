/*
 * The get and post helpers all go through send, which sets 15-second timeouts, adds a Token header
 * when a token is given and posts JSON when a body is given. It returns the reply text, or a fixed
 * message when no connection is made. Callers pass that text to parseWebResponseAndGetData, which
 * keeps the Data array only when Status is success. downloadDocument and openDocument share
 * Constant.sFullPath, so a document must be saved before it can be opened. The other helpers drive
 * the loader, messages and fragments, reformat dates, validate input, start contact intents and
 * encrypt stored values with one derived key.
 */
package research.srtek.com.research;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the screens: server calls, the reply envelope, loader, messages,
 * fonts, dates, validation, contact intents, fragments and the stored-user cipher.
 */
public class Utility {

    /**
     * A null body makes send skip the output step, so the request stays a GET.
     */
    public static String getData(String url, String token) {
        return send(url, null, token);
    }

    /**
     * A null json here would also reach send as a GET, since the body alone decides the method.
     */
    public static String postDataWithToken(String url, String json, String token) {
        return send(url, json, token);
    }

    /**
     * A null token makes send leave out the Token header.
     */
    public static String postDataWithoutToken(String url, String json) {
        return send(url, json, null);
    }

    /** Posts a log line for the contact on its own thread; the reply is ignored. */
    public static void postErrorWithToken(final String contactId, final String message, final String token) {
        // The request runs on a new thread, so the caller returns at once. Any failure, JSON
        // errors included, is swallowed inside run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("ContactId", contactId);
                    json.put("ErrorMessage", message);
                    // Goes to SaveErrorLog under Constant.sURL, with the same header and body
                    // handling as the other posts.
                    send(Constant.sURL + "SaveErrorLog", json.toString(), token);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /** GET when json is null, else POST of json. A failed connection gives "Unable to connect". */
    private static String send(String url, String json, String token) {
        // con is declared outside the try so the catch can disconnect a connection that was opened
        // before the failure.
        HttpURLConnection con = null;
        int code;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            if (token != null) con.setRequestProperty("Token", token);
            // A body switches the request to POST with a JSON content type. The body is written as
            // UTF-8 and the stream is closed before the response code is read.
            if (json != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json");
                OutputStream os = con.getOutputStream();
                os.write(json.getBytes("UTF-8"));
                os.close();
            }
            // getResponseCode carries out the exchange. A timeout or refused connection throws
            // here and is reported as Unable to connect.
            code = con.getResponseCode();
        } catch (IOException e) {
            if (con != null) con.disconnect();
            return "Unable to connect";
        }
        try {
            // Status 400 and above reads the error stream, so a server error body reaches the
            // caller like a normal reply. A missing stream gives an empty string.
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            if (in == null) return "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) sb.append(line);
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            // null comes back only when the connection was made but the body could not be read. It
            // is distinct from the Unable to connect text.
            return null;
        } finally {
            // Runs on every exit from this block, including the early empty return.
            con.disconnect();
        }
    }

    /**
     * Saves the document a GET returns as fileName under Constant.sDirectoryName, with its path in
     * Constant.sFullPath. Null once saved, else the message to show (a failed reply is the envelope).
     */
    public static String downloadDocument(Context context, String url, String token, String fileName) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("Token", token);
            InputStream in;
            try {
                in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
            } catch (IOException e) {
                return "Unable to connect";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole body is read into memory, stopping at the first read that returns no
            // bytes.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            in.close();
            byte[] data = out.toByteArray();
            // An empty body, or one that starts with a brace, is treated as a JSON envelope rather
            // than a file. For example {"Message":"Not found"} returns Not found. An empty body
            // fails to parse and ends in the catch, which returns an empty string.
            if (data.length == 0 || data[0] == '{')
                return new JSONObject(new String(data, "UTF-8")).optString("Message");
            // Files go into the app's external files directory under Constant.sDirectoryName.
            // mkdirs does nothing when the folder already exists, and a file with the same name is
            // overwritten.
            File dir = new File(context.getExternalFilesDir(null), Constant.sDirectoryName);
            dir.mkdirs();
            File file = new File(dir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
            // The path is set only after the write finishes, so openDocument sees the last file
            // that was fully saved.
            Constant.sFullPath = file.getAbsolutePath();
            return null;
        } catch (Exception e) {
            // Any other failure gives an empty string, which callers can tell apart from the null
            // of success.
            return "";
        }
    }

    /** Opens the document at Constant.sFullPath in a PDF viewer; false when no application can. */
    public static boolean openDocument(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile needs the authority packageName.fileprovider to match a provider declared
        // for the app, and it throws for a path outside that provider's roots.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(Constant.sFullPath)), "application/pdf");
        // The read grant lets the viewer open the content URI without any storage permission of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The Data array of a success envelope, else null. */
    public static JSONArray parseWebResponseAndGetData(String response, Context context) {
        try {
            // A null or non-JSON reply, such as Unable to connect, throws and ends in null. A
            // Status other than success, compared ignoring case, also gives null, and a missing
            // Data key gives null from optJSONArray.
            JSONObject obj = new JSONObject(response);
            if ("success".equalsIgnoreCase(obj.optString("Status"))) return obj.optJSONArray("Data");
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service is unavailable or no network is active.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows the screen's loading overlay (Home_Screen's, or the activity's own loadingLayout). */
    public static void setLoader(Context context, String message) {
        showLoader(context, View.VISIBLE);
    }

    public static void dismissLoader(Context context) {
        showLoader(context, View.GONE);
    }

    /**
     * Home_Screen keeps its overlay views in static fields, so those are used directly. Other
     * activities look up loadingLayout and loading in their own layout. Any other context is
     * ignored, and a view that is missing is skipped.
     */
    private static void showLoader(Context context, int visibility) {
        View layout, loader;
        if (context instanceof Home_Screen) {
            layout = Home_Screen.mLoadingLayout;
            loader = Home_Screen.mLoader;
        } else if (context instanceof Activity) {
            layout = ((Activity) context).findViewById(R.id.loadingLayout);
            loader = ((Activity) context).findViewById(R.id.loading);
        } else return;
        if (layout != null) layout.setVisibility(visibility);
        if (loader != null) loader.setVisibility(visibility);
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAlert(String message, Context context) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    /** Offline message; Retry reloads the given fragment (detach and attach). */
    public static void showSnackBar(View view, final Context context, final Fragment fragment) {
        // The bar stays on screen until it is dismissed or Retry is tapped.
        Snackbar.make(view, Constant.sNetworkMessage, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Detaching and then attaching the same fragment rebuilds its view and
                        // reruns its view-creation code. commitAllowingStateLoss lets this happen
                        // even after the activity has saved its state.
                        if (fragment != null && context instanceof FragmentActivity) {
                            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                                    .detach(fragment).attach(fragment).commitAllowingStateLoss();
                        }
                    }
                }).show();
    }

    public static void showSnackBarWithoutRetry(View view, Context context) {
        Snackbar.make(view, Constant.sNetworkMessage, Snackbar.LENGTH_LONG).show();
    }

    /** The first visible support fragment, or null (also for a plain Activity). */
    public static Fragment getVisibleFragment(Context context) {
        if (!(context instanceof FragmentActivity)) return null;
        // The first visible fragment wins, in the order getFragments lists them.
        for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) return fragment;
        }
        return null;
    }

    public static void popFragment(Home_Screen activity) {
        // The pop happens asynchronously and does nothing when the back stack is empty.
        activity.getSupportFragmentManager().popBackStack();
    }

    public static Typeface getRegularFont(Context context) {
        // Fonts come from system families by name, so no font files are loaded.
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getMediumFont(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getBoldFont(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    /** Reformats a date between two patterns; null when it does not match oldFormat. */
    public static String parseScheduleDate(String date, String oldFormat, String newFormat) {
        try {
            // Both patterns use the default locale and lenient parsing. For example, 2024-02-30
            // read with yyyy-MM-dd rolls over to 1 March instead of failing.
            return new SimpleDateFormat(newFormat).format(new SimpleDateFormat(oldFormat).parse(date));
        } catch (Exception e) {
            return null;
        }
    }

    /** Event dates: "yyyy-MM-dd hh:mm:ss a" to "dd/MM/yyyy". */
    public static String parseDateToddMMyyyy(String date) {
        // hh with a needs a 12-hour time and an AM or PM marker. For example, 2024-03-04 02:30:00
        // PM gives 04/03/2024.
        return parseScheduleDate(date, "yyyy-MM-dd hh:mm:ss a", "dd/MM/yyyy");
    }

    /** Meeting and schedule dates: "M/d/yyyy" to "dd/MM/yyyy"; other text is returned as it came. */
    public static String parseScheduleDateToddMMyyyy(String date) {
        SimpleDateFormat in = new SimpleDateFormat("M/d/yyyy");
        // Strict parsing rejects impossible dates, so 2/30/2024 is returned unchanged, while
        // 3/4/2024 becomes 04/03/2024.
        in.setLenient(false);
        try {
            return new SimpleDateFormat("dd/MM/yyyy").format(in.parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /** Today, e.g. "Monday, 04 March 2024". */
    public static String getCurrentDateDay() {
        // Day and month names follow the device's default locale.
        return new SimpleDateFormat("EEEE, dd MMMM yyyy").format(new Date());
    }

    public static boolean isValidEmail(String email) {
        // Surrounding spaces are trimmed before the text is matched against the platform's email
        // pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isValidMobile(String mobile) {
        // Accepts an optional leading plus followed by 10 to 13 digits, with no spaces or dashes.
        // For example, +123456789012 passes and 12345 67890 fails.
        return mobile != null && mobile.trim().matches("\\+?[0-9]{10,13}");
    }

    /** At least eight characters with an upper-case letter, a digit and a special character. */
    public static boolean isStrong(String password) {
        // The lookaheads look for each character class anywhere in the string, and lower case is
        // not required. ABCDEFG1! passes, while Abcdefg1 fails because it has no special
        // character.
        return password != null && password.matches("(?=.*[A-Z])(?=.*[0-9])(?=.*[^A-Za-z0-9]).{8,}");
    }

    public static void initiateCall(String phone, Context context) {
        // With CALL_PHONE granted the call starts at once. Otherwise the dialer opens with the
        // number filled in, which needs no permission.
        String action = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        context.startActivity(new Intent(action, Uri.parse("tel:" + phone)));
    }

    public static void initiateSMS(String phone, Context context) {
        // SENDTO with an sms: URI opens a messaging app addressed to the number.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + phone)));
    }

    public static void initiateEmail(String email, Context context) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    /** AES of one stored-user value, with a random IV in front, as Base64. */
    public static String encryptString(String value) {
        // Null or empty input is returned as it came, so a value that was never set is still unset
        // after a round trip.
        if (TextUtils.isEmpty(value)) return value;
        try {
            byte[] iv = new byte[16];
            // A new random IV on each call means the same value encrypts to different text each
            // time. The IV is stored openly in the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(value.getBytes("UTF-8"));
            // The layout is the IV followed by the ciphertext. copyOf pads the IV out to the full
            // length, and arraycopy fills it from offset 16. A 5-byte value pads to one 16-byte
            // block, giving 32 bytes, which is 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, 16 + enc.length);
            System.arraycopy(enc, 0, out, 16, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure gives null, not the input.
            return null;
        }
    }

    /**
     * Reverses encryptString: the first 16 bytes are the IV and the rest is the ciphertext. Input
     * that is not Base64, or that decodes to fewer than 16 bytes, throws and gives null.
     */
    public static String decryptString(String value) {
        if (TextUtils.isEmpty(value)) return value;
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        // The key is derived the same way on every call: a SHA-256 of a fixed string, whose first
        // 16 bytes form an AES-128 key. encryptString and decryptString must share this
        // derivation, or stored values can no longer be read.
        byte[] key = MessageDigest.getInstance("SHA-256").digest("research.srtek.com.research#User_Masters".getBytes("UTF-8"));
        // CBC with PKCS5 padding uses the 16-byte IV passed in and pads the plaintext to a
        // multiple of 16 bytes.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
