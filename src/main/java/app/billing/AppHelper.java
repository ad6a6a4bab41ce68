/*
 * Static helpers shared by the account and billing code. Preferences live in one private file
 * where every value is text: the saved accounts, the current user and the stored purchases are
 * Gson JSON, so a missing key parses to null. The static permission fields tie requestPermission
 * to the later grant, after which saveViewImage draws the pending credentials view to a PNG. sign
 * orders a parameter map and digests it with hash, and verifySignature checks Google Play
 * purchases for IabHelper.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.abc.def.model.GPLocalPurchases;
import com.abc.def.model.UserAccount;
import com.abc.def.model.UserAccounts;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.device.EditorCompat;

/**
 * Resources by name, the SDK's preferences with the saved accounts and purchases in them, device
 * facts, digests and signatures, and the permission request in progress. Where several names
 * mean one thing, one body serves and the others call it.
 */
public class AppHelper {

    /**
     * The permission request in progress; LDSDK.requestPermissionsResult repeats it on grant.
     */
    public static Activity activity;
    /**
     * Overwritten by every requestPermission call, so only the latest request can be repeated.
     */
    public static String[] permissions;
    public static int requestCode;

    /**
     * The picture of new credentials that waits for the storage permission.
     */
    public static Activity pendingActivity;
    /**
     * pendingActivity, pendingView and pendingUserName must all be set before requestPermission,
     * which draws them at once when every permission is already granted.
     */
    public static View pendingView;
    public static String pendingUserName;

    public static int getResourceId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        // With an id of 0, getString throws Resources.NotFoundException, so a missing name fails
        // here rather than returning null.
        return context.getString(getResourceId(context, "string", name));
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static int dp(Context context, float dp) {
        // Rounds to nearest by adding 0.5 before the int cast: at density 2.0, 10.3 dp gives 20.6
        // + 0.5 = 21.1, so 21 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows the server's message as it came; the code only says which answer it belongs to.
     */
    public static void showMessage(Context context, int code, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every value is kept as text in the "mht_sdk" preferences.
     */
    public static Object getPreference(Context context, String key, Object defValue) {
        // The default is turned to text with "" + defValue, so a null default comes back as the
        // string "null", not null.
        return context.getSharedPreferences("mht_sdk", Context.MODE_PRIVATE).getString(key, "" + defValue);
    }

    public static void putPreference(Context context, String key, Object value) {
        // Values are turned to text the same way, so getPreference's getString can always read
        // them back.
        EditorCompat.apply(context.getSharedPreferences("mht_sdk", Context.MODE_PRIVATE).edit().putString(key, "" + value));
    }

    /**
     * Never null: with nothing saved the list is empty.
     */
    public static UserAccounts getAccounts(Context context) {
        // Gson returns null for empty input, which is what a missing "accounts" key gives, hence
        // the fallback to a new list.
        UserAccounts accounts = new Gson().fromJson((String) getPreference(context, "accounts", ""), UserAccounts.class);
        return accounts == null ? new UserAccounts() : accounts;
    }

    public static void saveAccounts(Context context, UserAccounts accounts) {
        putPreference(context, "accounts", new Gson().toJson(accounts));
    }

    /**
     * Puts the account at the front of the saved list, unless the list holds it already.
     */
    public static void saveAccount(Context context, UserAccount account) {
        UserAccounts accounts = getAccounts(context);
        // When isContain finds the account, nothing is written, so the stored copy keeps its old
        // details.
        if (!accounts.isContain(account)) {
            accounts.addFirst(account);
            saveAccounts(context, accounts);
        }
    }

    /**
     * The last logged-in account, which login signs in again automatically; null clears it.
     */
    public static void saveUser(Context context, UserAccount account) {
        // A null account writes an empty text, which getUserAccount parses back to null.
        putPreference(context, "user", account == null ? "" : new Gson().toJson(account));
    }

    /**
     * null when no account is logged in.
     */
    public static UserAccount getUserAccount(Context context) {
        return new Gson().fromJson((String) getPreference(context, "user", ""), UserAccount.class);
    }

    /**
     * AppsFlyer's login event, as registration sends af_complete_registration.
     */
    public static void onLoggedIn(Context context) {
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), AFInAppEventType.LOGIN, null);
    }

    // Device facts are "" where they cannot be read, as without the permission for them.
    public static String getImei(Context context) {
        try {
            // getDeviceId throws SecurityException without the phone-state permission, and a
            // missing service causes a NullPointerException; the catch turns both into "".
            return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null WifiManager or connection info also ends in the catch, giving "".
            return orEmpty(wifiManager.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return orEmpty(Build.MODEL);
    }

    public static String getSystemVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    public static String getLanguage(Context context) {
        // Only the language part of the configuration locale, without the country.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String hash(String text) {
        try {
            // A null text throws NullPointerException inside the try, which the catch also turns
            // into "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF lifts the signed byte to 0..255, so byte -1 prints "ff" instead of
                // "ffffffff".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Digest of "k1=v1&k2=v2..." over every entry, sorted by key; values as text, as they are sent.
     */
    public static String sign(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts by key without changing the caller's map: {b=2, a=1} gives
        // "a=1&b=2". A null value prints as "null", and a null key throws.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (text.length() > 0) {
                text.append("&");
            }
            text.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return hash(text.toString());
    }

    public static byte[] hexToBytes(String hex) {
        // Two hex digits per byte: "0aff" gives {10, -1}, because the cast wraps 255 to -1. With
        // odd length the last digit is dropped, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Reads back what DeviceKeyUtils.buildDeviceKey encrypts, with the same "AES" cipher; null on
     * failure.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            // A key that is not 16, 24 or 32 bytes fails here and returns null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks Google Play's SHA1withRSA signature of the purchase data against the base64 X.509
     * public key from the config; any failure counts as not verified.
     */
    public static boolean verifySignature(String base64PublicKey, String data, String signature) {
        try {
            // A malformed key or signature fails in decoding or key generation and ends as false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * null when none are stored.
     */
    public static GPLocalPurchases loadPurchases(Context context) {
        // An empty stored text parses to null, as in getUserAccount.
        return new Gson().fromJson((String) getPreference(context, "purchases", ""), GPLocalPurchases.class);
    }

    public static void savePurchases(Context context, GPLocalPurchases purchases) {
        putPreference(context, "purchases", new Gson().toJson(purchases));
    }

    public static void reportPurchaseEvent(Context context, String productId, String productName, String event) {
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.CONTENT_ID, productId);
        values.put(AFInAppEventParameterName.CONTENT_TYPE, productName);
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), event, values);
    }

    /**
     * Remembers the request, so that LDSDK.requestPermissionsResult can repeat it on grant; once
     * every permission asked for is granted, the pending credentials picture is saved.
     */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // Recorded before the check, so a request that needs no dialog still leaves these fields
        // set.
        AppHelper.activity = activity;
        AppHelper.permissions = permissions;
        AppHelper.requestCode = requestCode;
        for (String permission : permissions) {
            // One missing permission is enough to ask for the whole array again.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, requestCode);
                return;
            }
        }
        // Reached only when every permission was already granted, so the pending fields must be
        // set by then.
        saveViewImage(pendingActivity, pendingView, pendingUserName);
    }

    /**
     * Draws the view into a PNG named after the user in the public Pictures folder.
     */
    public static void saveViewImage(Activity activity, View view, String userName) {
        // The view must have been laid out: createBitmap throws for a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is not checked; if the folder is missing, opening the file fails
        // and the IOException is only printed.
        folder.mkdirs();
        // A picture already saved under the same user name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(folder, userName + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
