/*
 * A grab-bag of static Android helpers for the app's screens. They build dial and SMS intents,
 * show dialogs and styled snackbars, check runtime permissions, log the user out, report network
 * state, and encode or encrypt strings with Triple DES, hex and Base64. Most methods are stateless
 * and take what they need as parameters. The exception is the static context: getInstance(Context)
 * stores the application context, and isConnected and NetType read it later, so getInstance must
 * run before either is used.
 */
package com.velvaro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.refactor.lib.colordialog.PromptDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.velvaro.R;
import com.velvaro.activities.views.WelcomeActivity;
import com.velvaro.model.Occupancy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    /**
     * Eagerly created single instance returned by getInstance; the instance methods isConnected
     * and hasAccess are reached through it.
     */
    private static Utils instance = new Utils();
    /**
     * Holds the application context rather than an Activity, so storing it statically does not
     * keep a finished screen alive; it stays null until getInstance is first called.
     */
    static Context context;

    private static HashMap<String, String> loadDataResponse;
    /**
     * Cached result of the last isConnected check, which isConnected returns again if the lookup
     * throws.
     */
    private boolean connected = false;
    ConnectivityManager connectivityManager;
    private static String ALGO = "DESede/ECB/PKCS7Padding";
    private static String CIPHER_INSTANCE = "DESede/ECB/NoPadding";
    private static String TAG = "Utils";

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. The "+" is prefixed here, so callers pass the number without it: "15550100" becomes
     * "tel:+15550100".
     */
    public static Intent callIntent(String number) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        LogCS.i(TAG, "Number " + number);
        callIntent.setData(Uri.parse("tel:+" + number));
        return callIntent;
    }

    /**
     * Needs an Activity rather than a plain Context because AlertDialog requires a themed window;
     * the single Ok button only dismisses the dialog.
     */
    public static void showError(Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Same "+" prefix rule as callIntent; the empty sms_body extra opens the messaging app with a
     * blank draft.
     */
    public static Intent smsIntent(String number) {
        Intent sIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:+" + number));
        sIntent.putExtra("sms_body", "");
        return sIntent;
    }


    public static Drawable generateDrawable(Context context, int drawable, String methodName) {
        // From API 21 the ContextCompat path resolves the drawable against the context's theme;
        // older devices fall back to the Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ContextCompat.getDrawable(context, drawable);
        } else {
            return context.getResources().getDrawable(drawable);
        }
    }

    public static BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        // The bitmap is sized from the drawable's intrinsic size, so a drawable without one (such
        // as a plain color, which reports -1) makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // Bounds must be set before draw, otherwise the drawable paints into an empty rectangle
        // and the marker comes out blank.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    public static void createFile(Context context, String json) {
        try {
            File externalStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The file name is fixed and FileWriter truncates an existing file, so each call
            // replaces the previous contents of Velvaro.txt in Downloads rather than appending.
            File myFile = new File(externalStorageDir, "Velvaro" + ".txt");
            FileWriter fw = new FileWriter(myFile);
            fw.append(json);
            fw.flush();
            fw.close();
            LogCS.i(TAG, "File written");
        } catch (IOException e) {
            LogCS.i(TAG, "File write failed: " + e.toString());
        }
    }

    public static Utils getInstance(Context ctx) {
        // Every call overwrites the shared context, so the latest caller's application context is
        // the one used.
        context = ctx.getApplicationContext();
        return instance;
    }

    /**
     * Returns one line of comma-separated "KEY : value" pairs read from android.os.Build, with no
     * trailing comma.
     */
    public static String getDeviceInfo() {
        return "VERSION.RELEASE : " + android.os.Build.VERSION.RELEASE
                + "," + "VERSION.INCREMENTAL : " + android.os.Build.VERSION.INCREMENTAL
                + "," + "VERSION.SDK.NUMBER : " + android.os.Build.VERSION.SDK_INT
                + "," + "BOARD : " + android.os.Build.BOARD
                + "," + "BOOTLOADER : " + android.os.Build.BOOTLOADER
                + "," + "BRAND : " + android.os.Build.BRAND
                + "," + "DEVICE : " + android.os.Build.DEVICE
                + "," + "CPU_ABI : " + android.os.Build.CPU_ABI
                + "," + "CPU_ABI2 : " + android.os.Build.CPU_ABI2
                + "," + "DISPLAY : " + android.os.Build.DISPLAY
                + "," + "FINGERPRINT : " + android.os.Build.FINGERPRINT
                + "," + "HARDWARE : " + android.os.Build.HARDWARE
                + "," + "HOST : " + android.os.Build.HOST
                + "," + "ID : " + android.os.Build.ID
                + "," + "MANUFACTURER : " + android.os.Build.MANUFACTURER
                + "," + "MODEL : " + android.os.Build.MODEL
                + "," + "PRODUCT : " + android.os.Build.PRODUCT
                + "," + "SERIAL : " + android.os.Build.SERIAL
                + "," + "TAGS : " + android.os.Build.TAGS
                + "," + "TIME : " + android.os.Build.TIME
                + "," + "TYPE : " + android.os.Build.TYPE
                + "," + "UNKNOWN : " + android.os.Build.UNKNOWN
                + "," + "USER : " + android.os.Build.USER;
    }

    /**
     * Stops at the first permission that is not granted; an empty list returns true.
     */
    public static boolean checkMultiplePermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Unlike checkMultiplePermissions, a null context or null array skips the check and
        // reports true.
        if (context != null && perms != null) {
            for (String perm : perms) {
                if (ActivityCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean checkSinglePermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * promptType is passed straight to PromptDialog.setDialogType, and the single button labelled
     * with R.string.ok only dismisses the dialog.
     */
    public static void promptDialog(Context context, int promptType, String title, String content) {
        new PromptDialog(context)
                .setDialogType(promptType)
                .setAnimationEnable(true)
                .setTitleText(title)
                .setContentText(content)
                .setPositiveListener(context.getString(R.string.ok), new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog promptDialog) {
                        promptDialog.dismiss();
                    }
                }).show();
    }

    public static void logOut(Context context, PrefsManager pm) {
        // Prefs are cleared first and the registered flag is written afterwards, so the cleared
        // state still ends with an explicit false.
        pm.clearAllPrefs();
        pm.setRegistered(false);
        Intent i = new Intent(context, WelcomeActivity.class);
        context.startActivity(i);
    }

    /**
     * Firebase sign-out is synchronous, but Google sign-out completes asynchronously. The prefs
     * are cleared and WelcomeActivity is started without waiting for it, and the completion is
     * only logged. The listener is bound to the Activity, so it is dropped once that Activity
     * stops.
     */
    public static void logOut(Activity context, GoogleSignInClient mGoogleSignInClient, FirebaseAuth mAuth, PrefsManager pm) {
        if (mAuth != null) {
            mAuth.signOut();
        }
        if (mGoogleSignInClient != null) {
            LogCS.i(TAG, "logout with Google");
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(context, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            LogCS.i(TAG, task.toString());
                        }
                    });
        }

        pm.clearAllPrefs();
        pm.setRegistered(false);
        Intent i = new Intent(context, WelcomeActivity.class);
        context.startActivity(i);
        // Finishing removes the logged-in screen from the back stack so Back cannot return to it
        // after logout.
        context.finish();
    }

    /**
     * Styles a snackbar with the primary color as background, yellow message text and a white "OK"
     * action. The empty click handler still lets the action dismiss the bar, since Snackbar hides
     * itself when its action is tapped.
     */
    public static void snackIt(final View view, String text, Context ctx, int dur, Typeface t) {
        int mainColor = ContextCompat.getColor(ctx, R.color.colorPrimary);
        Snackbar snackbar = Snackbar.make(view, text, dur)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        snackbar.setActionTextColor(Color.WHITE);
        View snackBarView = snackbar.getView();
        snackbar.setTextColor(ContextCompat.getColor(ctx, R.color.yellow));
        snackBarView.setBackgroundColor(mainColor);
        snackbar.show();
    }

    /**
     * Same styling as the overload above; dur takes Snackbar's LENGTH_* constants or a duration in
     * milliseconds.
     */
    public static void snackIt(final View view, String text, Context ctx, int dur) {
        int mainColor = ContextCompat.getColor(ctx, R.color.colorPrimary);
        Snackbar snackbar = Snackbar.make(view, text, dur)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        snackbar.setActionTextColor(Color.WHITE);
        View snackBarView = snackbar.getView();
        snackbar.setTextColor(ContextCompat.getColor(ctx, R.color.yellow));
        snackBarView.setBackgroundColor(mainColor);
        snackbar.show();
    }

    /**
     * Produces the same primary-background, yellow-text snackbar as snackIt, with a white "OK"
     * action.
     */
    public static void snackWithAction(View view, String message, String actionText, Context context, int duration, Typeface font) {
        int mainColor = ContextCompat.getColor(context, R.color.colorPrimary);
        Snackbar snackbar = Snackbar.make(view, message, duration)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        snackbar.setActionTextColor(Color.WHITE);
        View snackBarView = snackbar.getView();
        snackbar.setTextColor(ContextCompat.getColor(context, R.color.yellow));

        snackBarView.setBackgroundColor(mainColor);
        snackbar.show();
    }

    /**
     * color is a resolved ARGB value, not a resource id, and is used as the background. The
     * message text keeps Snackbar's default color.
     */
    public static void snackIt(View v, String text, int color, int dur, Typeface t) {
        Snackbar snackbar = Snackbar.make(v, text, dur)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(color);
        snackbar.show();
    }

    /**
     * Loads the application's font from the assets.
     */
    public static Typeface velvaroTypeface(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "fonts/guild_ford_pro_medium.ttf");
    }

    public static String _encrypt(String data, String key) throws Exception {
        // Arrays.copyOf truncates or zero-pads the key's bytes to exactly 24, the Triple DES key
        // length, so keys of any length are accepted. Key bytes use the platform default charset.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(), 24);
        SecretKey secretKey = new SecretKeySpec(keyBytes, "DESede");
        Cipher cipher = Cipher.getInstance(ALGO);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] plainTextBytes = data.getBytes("UTF-8");
        byte[] buf = cipher.doFinal(plainTextBytes);
        // Base64.DEFAULT inserts a line break every 76 characters and a trailing newline, so the
        // returned text always ends with a newline.
        byte[] base64Bytes = Base64.encode(buf, Base64.DEFAULT);
        return new String(base64Bytes);
    }

    public static String _decrypt(String data, String key) throws Exception {
        // Reverses the order of _encrypt: Base64-decode first, then derive the key the same way
        // (24 bytes, truncated or padded) before decrypting.
        byte[] message = Base64.decode(data.getBytes(), Base64.DEFAULT);
        byte[] keyBytes = Arrays.copyOf(key.getBytes(), 24);
        SecretKey secretKey = new SecretKeySpec(keyBytes, "DESede");
        Cipher decipher = Cipher.getInstance(CIPHER_INSTANCE);
        decipher.init(Cipher.DECRYPT_MODE, secretKey);
        // With a no-padding cipher the decoded length must be a whole number of 8-byte blocks,
        // otherwise doFinal throws IllegalBlockSizeException.
        byte[] plainText = decipher.doFinal(message);
        return new String(plainText, "UTF8");
    }

    public static SecretKey getSecretKey(String myEncryptionKey) throws Exception {
        // SHA-1 yields 20 bytes, and copyOf appends four zero bytes to reach the 24-byte length
        // DESede requires; the same passphrase always gives the same key.
        byte[] digestOfPassword = MessageDigest.getInstance("SHA-1").digest(myEncryptionKey.getBytes("utf-8"));
        byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
        return new SecretKeySpec(keyBytes, "DESede");
    }

    public static String hexKey(String data) {
        char arr[] = data.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : arr) {
            // toHexString does not pad, so each char adds two hex digits for printable ASCII but
            // only one for values below 0x10. "Ab" gives "4162", while a newline gives just "a".
            sb.append(Integer.toHexString(c));
        }
        return sb.toString();
    }

    /**
     * The result is built only from a fresh getRandom value. Its binary form is reversed, each '0'
     * or '1' becomes "30" or "31", and the text is Base64-encoded. For example, 5 gives "101",
     * then "313031", then "MzEzMDMx" plus a newline.
     */
    public static String endResult(String data) {
        int start = getRandom();
        getRandomString();
        String binary = Integer.toBinaryString(start);
        char[] chars = new StringBuilder().append(binary).reverse().toString().toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : chars) {
            stringBuilder.append(Integer.toHexString(c));
        }
        String hexStr = stringBuilder.toString();
        return Base64.encodeToString(hexStr.getBytes(), Base64.DEFAULT);
    }

    public static String HexToBinary(String data) {
        // Parses as a signed int, so input above 7fffffff, or containing non-hex characters,
        // throws NumberFormatException. For example, "1F" gives 31, then "11111".
        int x = Integer.parseInt(data, 16);
        return Integer.toBinaryString(x);
    }

    public static String reversed(String data) {
        return new StringBuilder().append(data).reverse().toString();
    }

    /**
     * Gives the same output as hexKey: unpadded hex per char, concatenated.
     */
    public static String convertStringToHex(String str) {
        char[] chars = str.toCharArray();

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            hex.append(Integer.toHexString(chars[i]));
        }

        return hex.toString();
    }

    public static int getRandom() {
        StringBuilder stringBuilder = new StringBuilder();
        Random rnd = new Random();
        // Nine decimal digits, at most 999999999, always fit in an int. Leading zeros are lost
        // when parsing, so "004213879" returns 4213879; the alphabet array is only used for its
        // length of 10.
        int len = 9;
        char[] alphabet = new char[10];
        for (int i = 0; i < len; i++) {
            stringBuilder.append((char) ('0' + rnd.nextInt(alphabet.length)));
        }
        return Integer.parseInt(stringBuilder.toString());
    }

    /**
     * Draws 50 characters from the 62 letters and digits with SecureRandom, so the output is long
     * enough for getRandomKeyString.
     */
    public static String getRandomString() {
        String s = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        int n = 50;
        SecureRandom random = new SecureRandom();
        StringBuilder stringBuilder = new StringBuilder(n);

        for (int i = 0; i < n; i++) {
            stringBuilder.append(s.charAt(random.nextInt(s.length())));
        }
        return stringBuilder.toString();
    }

    public static String getRandomKeyString(String data) {
        // Takes characters 17 to 40, 24 in all, matching the 24-byte key length used by _encrypt.
        // Input shorter than 41 characters throws StringIndexOutOfBoundsException.
        return data.substring(Integer.parseInt("17"), Integer.parseInt("41"));
    }

    public static String base64String(String data) {
        // Uses the platform default charset and Base64.DEFAULT, so the result ends with a newline
        // like _encrypt's output.
        byte[] bytesEncoded = Base64.encode(data.getBytes(), Base64.DEFAULT);
        return new String(bytesEncoded);
    }

    public boolean isConnected() {
        try {
            // Reads the static context, so getInstance must have been called. If it was not, the
            // resulting exception is caught below and the previously cached value is returned.
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // A network counts only when one is active, available and connected. A null
            // NetworkInfo, for example in airplane mode, gives false.
            connected = netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
            return connected;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }


    public static String NetType() {
        String netType = null;

        // Unlike isConnected this is not guarded, so calling it before getInstance throws
        // NullPointerException.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        // Returns null when there is no active network, so callers must handle null as well as
        // "wifi", "mobile" and "unknown".
        if (activeNetwork != null) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    netType = "wifi";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    netType = "mobile";
                    break;
                default:
                    netType = "unknown";
            }
        }
        return netType;
    }

    public boolean hasAccess() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Sends a single ICMP echo and blocks until ping exits. Exit code 0 means a reply came
            // back, which proves real internet reachability beyond a connected interface. Because
            // waitFor blocks, this must run off the main thread.
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     Uri.fromFile() cannot be shared with other apps on Android 7 (Nougat) and above,
     so a content Uri from FileProvider.getUriForFile() is used there instead.
     */
    public static Uri fromFile(Context context, File f, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared in the manifest, or getUriForFile throws IllegalArgumentException. The read
            // flag goes on the caller's intent so the receiving app can open the URI.
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", f);
        } else {
            return Uri.fromFile(f);
        }
    }

    public static TextView createLink(TextView tv, String textPart, String linkPart, ClickableSpan clickableSpan) {
        SpannableString ss = new SpannableString(textPart);
        // The span runs from the first occurrence of linkPart to the end of its last occurrence.
        // For "Read terms and terms" with linkPart "terms" it covers 5 to 20, both words and the
        // text between. If linkPart is absent, indexOf returns -1 and setSpan throws.
        ss.setSpan(clickableSpan, textPart.indexOf(linkPart), textPart.lastIndexOf(linkPart) + linkPart.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan; without it
        // the link text does not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        return tv;
    }


    /**
     * Orders occupancies by house number, highest first.
     */
    public static final Comparator houseNumberComparator = new Comparator() {
        @Override
        public int compare(Object obj1, Object obj2) {

            // Compares numerically, not as text, so "12" sorts before "3". A non-numeric
            // house_number throws NumberFormatException, and a non-Occupancy element throws
            // ClassCastException.
            int x = Integer.parseInt(((Occupancy) obj1).house_number);
            int y = Integer.parseInt(((Occupancy) obj2).house_number);
            if (x > y)
                return -1;
            if (x < y)
                return 1;
            return 0;
        }
    };

    public static void disableEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setCursorVisible(false);
        // Removing the key listener stops typing independently of the enabled flag, so re-enabling
        // the field also requires restoring a key listener.
        editText.setKeyListener(null);
    }

    public static String getImageDescription(boolean isBuilding, int imagePageZero) {
        // Pages 0 to 6 have prompts; any other page gets an empty string. Non-building properties
        // share one generic prompt from page 1 on, and buildings reuse the bathroom prompt on
        // pages 5 and 6.
        if (imagePageZero == 0) {
            return isBuilding ? "Take a photo of the whole building" : "Take a photo of the whole property";
        } else if (imagePageZero == 1) {
            return isBuilding ? "Take a photo of the compound" : "Take  photos of other sections of the property";
        } else if (imagePageZero == 2) {
            return isBuilding ? "Take a photo of the seating room or the house number" : "Take  photos of other sections of the property";
        } else if (imagePageZero == 3) {
            return isBuilding ? "Take a photo of the bedroom if applicable" : "Take  photos of other sections of the property";

        } else if (imagePageZero == 4) {
            return isBuilding ? "Take a photo of the kitchen if applicable" : "Take  photos of other sections of the property";

        } else if (imagePageZero == 5) {
            return isBuilding ? "Take a photo of the bathroom" : "Take  photos of other sections of the property";

        } else if (imagePageZero == 6) {
            return isBuilding ? "Take a photo of the bathroom" : "Take  photos of other sections of the property";

        } else {
            return "";
        }
    }

    public static String getNumber(int number) {
        switch (number) {
            case 1:
                return "one";
            case 2:
                return "two";
            case 3:
                return "three";
            case 4:
                return "four";
            case 5:
                return "five";
            case 6:
                return "six";
        }
        // Any value outside 1 to 6, including 0 and negatives, falls through to "one".
        return "one";
    }
}
