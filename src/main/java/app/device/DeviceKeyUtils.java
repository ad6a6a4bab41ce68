/*
 * Derives a per-device identifier from ANDROID_ID, the serial and build fields, and stores only
 * its AES-encrypted hex form, in the "uukey" preference and in onekey.txt under getKeyDirectory.
 * getKey is the entry point: it decrypts the preference when present, otherwise reads the file
 * when storage permissions allow, or rebuilds the key from the device. readKeyFromFile compares
 * the file with a freshly built key and rewrites the file when they differ, so the device-derived
 * value wins over a stored copy.
 */
package app.device;

import app.billing.AppHelper;
import app.view.ViewUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.abc.def.utils.SDKLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DeviceKeyUtils {

    /**
     * With encrypt false returns the plain identifier: ANDROID_ID, then Build.SERIAL, then "35",
     * then a number derived from build fields. With encrypt true returns that text AES-encrypted
     * as upper-case hex.
     */
    public static String buildDeviceKey(Context context, boolean encrypt) {
        String m_szLongID = "";
        String m_szSerial = "";
        // String concatenation turns a null ANDROID_ID into the text "null", so this part is never
        // a null reference.
        m_szLongID += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (Build.VERSION.SDK_INT > 8) {
            m_szSerial += Build.SERIAL;
        } else {
            m_szSerial = "";
        }
        // len starts as BOARD's length modulo 10 and is passed through ViewUtils.computeIndex with
        // each further build field and an argument of 10; USER's length modulo 10 is added last.
        int len = Build.BOARD.length() % 10;
        len = ViewUtils.computeIndex(Build.BRAND, 10, len);
        len = ViewUtils.computeIndex(Build.CPU_ABI, 10, len);
        len = ViewUtils.computeIndex(Build.DEVICE, 10, len);
        len = ViewUtils.computeIndex(Build.DISPLAY, 10, len);
        len = ViewUtils.computeIndex(Build.HOST, 10, len);
        len = ViewUtils.computeIndex(Build.ID, 10, len);
        len = ViewUtils.computeIndex(Build.MANUFACTURER, 10, len);
        len = ViewUtils.computeIndex(Build.MODEL, 10, len);
        len = ViewUtils.computeIndex(Build.PRODUCT, 10, len);
        len = ViewUtils.computeIndex(Build.TAGS, 10, len);
        len = ViewUtils.computeIndex(Build.TYPE, 10, len);
        len = Build.USER.length() % 10 + len;
        // Pieces join in a fixed order, ANDROID_ID + serial + "35" + len; for example "abc", "XYZ"
        // and len 11 give "abcXYZ3511". Changing any piece changes every device's identifier.
        m_szLongID = m_szLongID + m_szSerial + "35" + len;
        m_szLongID += "";
        SDKLogger.i("keyUtils m_szLongID\uff1a" + m_szLongID);

        if (encrypt) {
            byte[] plain = m_szLongID.getBytes();
            // getKey and readKeyFromFile decrypt with this same 16-byte literal, so all three must
            // change together or stored keys stop decrypting.
            byte[] aesKey = "YOUR_AES_KEY_16B".getBytes();
            byte[] encrypted = null;
            // Encrypt the id with AES, only when the key is 16 bytes long
            if (plain != null && aesKey != null && plain.length > 0 && aesKey.length == 16) {
                try {
                    Cipher cipher = Cipher.getInstance("AES");
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
                    encrypted = cipher.doFinal(plain);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                }
            }
            // Each byte becomes two upper-case hex digits: & 0xFF maps it to 0-255 so negative
            // bytes don't sign-extend, and one digit is zero-padded, e.g. byte 10 gives "a" then
            // "0A", byte -1 gives 255, "FF".
            StringBuffer sf = new StringBuffer();
            for (int i = 0; i < encrypted.length; i++) {
                String strHex = Integer.toHexString(encrypted[i] & 0xFF);
                strHex = (strHex.length() == 1) ? ("0" + strHex) : strHex;
                sf.append(strHex.toUpperCase());
            }
            // From here the returned value is the hex ciphertext, the form written to the
            // preference and the file.
            m_szLongID = sf.toString();

            SDKLogger.i("keyUtils \u52a0\u5bc6\u540e\uff1a" + m_szLongID);
        }
        return m_szLongID;
    }

    /**
     * Returns the plain identifier; a NullPointerException anywhere in the lookup yields an empty
     * string, and readKeyFromFile can also return null.
     */
    public static String getKey(Context mContext) {
        try {
            String key_temp;

            key_temp = "" + AppHelper.getPreference(mContext, "uukey", "");

            if (!TextUtils.isEmpty(key_temp)) {
                // The preference holds the hex written by buildDeviceKey with encrypt true; it is
                // decoded to bytes and decrypted with the same key literal.
                byte[] data = AppHelper.hexToBytes(key_temp);

                byte[] aesKey = "YOUR_AES_KEY_16B".getBytes();

                byte[] decrypted = AppHelper.decrypt(data, aesKey);
                key_temp = new String(decrypted);
                SDKLogger.i("keyUtils " + key_temp);
                return key_temp;
            }

            // From API 23 storage permissions are granted at runtime, so the file is only used
            // when both read and write are held; below 23 it is read directly.
            if (Build.VERSION.SDK_INT >= 23) {
                if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    SDKLogger.i("keyUtils \u5f00\u59cb\u8bfb\u53d6");
                    return readKeyFromFile(mContext);
                } else {
                    // Without storage access the key is built twice: the encrypted form is cached
                    // in the preference, so later calls take the first branch, and the plain form
                    // is returned.
                    String keyv1 = buildDeviceKey(mContext, true);
                    AppHelper.putPreference(mContext, "uukey", keyv1);
                    return buildDeviceKey(mContext, false);
                }
            } else {
                return readKeyFromFile(mContext);
            }
        } catch (NullPointerException e) {
            return "";
        }
    }

    /**
     * Returns the plain identifier and brings file and preference in line with a key rebuilt from
     * the device; returns null if reading the file throws IOException.
     */
    public static String readKeyFromFile(Context mContext) {
        File typeFile = new File(getKeyDirectory(mContext) + "/onekey.txt");
        if (typeFile.exists()) {
            SDKLogger.i("keyUtils file\u5b58\u5728");
            StringBuffer sb = new StringBuffer();
            FileInputStream fileInputStream;
            try {
                fileInputStream = new FileInputStream(typeFile);
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                int ch;
                while ((ch = bufferedReader.read()) > -1) {
                    sb.append((char) ch);
                }
                bufferedReader.close();
                String readKey = sb.toString();

                String key = buildDeviceKey(mContext, true);
                AppHelper.putPreference(mContext, "uukey", key);

                // The preference is refreshed with the rebuilt key either way; a file holding a
                // different value is replaced, and the rebuilt key, not the file content, is
                // decrypted and returned.
                if (!readKey.equals(key)) {
                    SDKLogger.i("keyUtils \u8bfb\u53d6\u7684\uff1a" + readKey);

                    SDKLogger.i("keyUtils \u8bbe\u5907\u7684\uff1a" + key);

                    File typeFile_old = new File(getKeyDirectory(mContext) + "/" + "onekey.txt");
                    if (typeFile_old.exists() && typeFile_old.isFile()) {
                        typeFile_old.delete();
                    }
                    saveKeyToFile(key, mContext);
                    byte[] data = AppHelper.hexToBytes(key);

                    byte[] aesKey = "YOUR_AES_KEY_16B".getBytes();

                    byte[] decrypted = AppHelper.decrypt(data, aesKey);

                    return new String(decrypted);
                } else {
                    byte[] data = AppHelper.hexToBytes(readKey);
                    byte[] aesKey = "YOUR_AES_KEY_16B".getBytes();

                    byte[] decrypted = AppHelper.decrypt(data, aesKey);

                    return new String(decrypted);
                }
            } catch (IOException e1) {
                SDKLogger.i("keyUtils \u8bfb\u53d6\u5f02\u5e38");
                e1.printStackTrace();
                return null;
            }
        } else {
            SDKLogger.i("keyUtils file\u4e0d\u5b58\u5728");
            // With no file yet, the encrypted key goes to both the preference and a new file, and
            // the plain form is built again for the return value.
            String key = buildDeviceKey(mContext, true);
            AppHelper.putPreference(mContext, "uukey", key);
            saveKeyToFile(key, mContext);
            return buildDeviceKey(mContext, false);
        }
    }

    /**
     * A FileOutputStream without append truncates, so any earlier content is replaced; failures
     * are only logged, so callers can't tell whether the write happened.
     */
    public static void saveKeyToFile(String key, Context mContext) {
        SDKLogger.i("keyUtils \u5f00\u59cb\u4fdd\u5b58");
        String path = getKeyDirectory(mContext);
        SDKLogger.i("keyUtils path:" + path);
        File filePath = new File(path);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File fileKey = new File(path + "/onekey.txt");
        if (!fileKey.exists()) {
            try {
                fileKey.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                SDKLogger.i("keyUtils \u5f02\u5e38:" + e.getMessage());
            }
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(fileKey);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
            outputStreamWriter.write(key);
            outputStreamWriter.close();
            SDKLogger.i("keyUtils \u4fdd\u5b58\u6210\u529f");
        } catch (IOException e) {
            e.printStackTrace();
            SDKLogger.i("keyUtils \u5f02\u5e38:" + e.getMessage());
        }
    }

    /**
     * Uses shared external storage when mounted, else the app's private files directory, with the
     * same suffix, creating the directory on each call if missing; a key saved in one location is
     * not found in the other.
     */
    public static String getKeyDirectory(Context mContext) {
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/mhtkey";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            path = mContext.getFilesDir().getAbsolutePath() + "/Android/mhtkey";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return path;
    }
}
