/*
 * Static helpers for an Android app: connectivity checks, MD5 hex digests, minute-duration text,
 * mapping two-character address codes and (code, error number) pairs to string resource ids,
 * rounding to fifths, and building or reformatting date strings, including decoding a packed
 * four-byte timestamp. The helpers do not call each other, except that getNotificationMessage
 * dispatches to printAlarm or printError, which share the three private code strings. Most helpers
 * handle failure themselves by printing the stack trace and returning a fallback: an empty string,
 * the unchanged input, false, or the notFound resource.
 */
package com.solvolia.ndsble.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvolia.ndsble.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    ////////// NETWORK //////////

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Short-circuiting keeps isConnected from running when there is no active network, which
        // would otherwise throw. Unlike isInternetConnected, this needs a non-null context.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
    /**
     * Returns true when any network listed by getAllNetworkInfo is connected, not only the active
     * one. A null context returns false without querying anything.
     */
    public static boolean isInternetConnected(Context mContext) {
        boolean isInternetConnnected = false;
        if(mContext!=null) {
            try {
                final ConnectivityManager conMgr = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo[] netInfoArray = conMgr.getAllNetworkInfo();
                for (NetworkInfo netInfo: netInfoArray) {
                    if (netInfo.isConnected()) {
                        isInternetConnnected = true;
                        break;
                    }
                }
            }catch (Exception ex){
                // Any failure, such as a null service or array, leaves the result false.
                ex.printStackTrace();
            }
        }
        return isInternetConnnected;
    }


    ////////// MD5 //////////

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking makes the signed byte unsigned, so byte -1 becomes "ff" rather than
                // "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Single-digit values get a leading zero, e.g. 0x0a gives "a" then "0a", so the
                // 16-byte digest always yields 32 hex characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, so callers get an empty string instead of an
        // exception.
        return "";
    }



    ////////// DURATION //////////

    public static String printToc(int minuti ){
        // The sign is dropped, so -90 and 90 both print as "1h 30m".
        int durataTotale = Math.abs(minuti);
        int durataDays = durataTotale / (24 * 60);
        int durataHours = (durataTotale % (24 * 60))/60;
        // Remainder after whole days and hours. For 1500: days 1, hours (1500 % 1440) / 60 = 1,
        // minutes 1500 - 1440 - 60 = 0, giving "1d 1h 0m".
        int durataMinutes = (durataTotale-(durataDays*24*60)-(durataHours*60));
        // Only leading zero units are omitted: 60 gives "1h 0m", and 0 gives an empty string.
        if (durataDays>0)
            return durataDays+"d "+durataHours+"h "+durataMinutes+"m";
        else if (durataHours>0)
            return durataHours+"h "+durataMinutes+"m";
        else if (durataMinutes>0)
            return durataMinutes+"m";
        else return "";
    }

    ////////// INDIRIZZO //////////
    public static int printIndirizzo(String indirizzo){
        // Matching is exact and case-sensitive, so "8a" falls through to notFound. A null code
        // makes the String switch throw.
        switch (indirizzo) {
            case "89":
                return R.string.switchBatteria;
            case "81":
                return R.string.sunControl;
            case "82":
                return R.string.display;
            case "83":
                return R.string.dcdc;
            case "84":
                return R.string.gold;
            case "85":
                return R.string.lithium;
            case "86":
                return R.string.rete;
            case "87":
                return R.string.inverter;
            case "88":
                return R.string.centralina;
            case "8A":
                return R.string.hubBLE;

        }
        return R.string.notFound;
    }

    ////////// ERRORE WARNING ERROR FINALI //////////

    public static int getNotificationMessage(String grandezza, int errore){
        // Codes other than the three known ones keep notFound. The code string must be non-null
        // because equals is called on it.
        int mexAllarmi =  R.string.notFound;
        if (grandezza.equals(_F0) || grandezza.equals(_F1))
            mexAllarmi = printAlarm(grandezza, errore);
        if (grandezza.equals(_F2)){
            mexAllarmi = printError(grandezza, errore);
        }
        return mexAllarmi;
    }
    /**
     * The first table covers error numbers 6 to 23. The second covers 4 to 23, where 5 and 7 share
     * one resource.
     */
    private static int printAlarm(String grandezza, int errore){
        if (grandezza.equals(_F0)){
            switch (errore) {
                case 6:
                    return R.string.F06;
                case 7:
                    return R.string.F07;
                case 8:
                    return R.string.F08;
                case 9:
                    return R.string.F09;
                case 10:
                    return R.string.F010;
                case 11:
                    return R.string.F011;
                case 12:
                    return R.string.F012;
                case 13:
                    return R.string.F013;
                case 14:
                    return R.string.F014;
                case 15:
                    return R.string.F015;
                case 16:
                    return R.string.F016;
                case 17:
                    return R.string.F017;
                case 18:
                    return R.string.F018;
                case 19:
                    return R.string.F019;
                case 20:
                    return R.string.F020;
                case 21:
                    return R.string.F021;
                case 22:
                    return R.string.F022;
                case 23:
                    return R.string.F023;
                default:
                    return R.string.notFound;
            }
        }
        if (grandezza.equals(_F1)){
            switch (errore) {
                case 4:
                    return R.string.F14;
                case 8:
                    return R.string.F18;
                case 6:
                    return R.string.F16;
                case 5:
                case 7:
                    return R.string.F17;
                case 9:
                    return R.string.F19;
                case 10:
                    return R.string.F110;
                case 11:
                    return R.string.F111;
                case 12:
                    return R.string.F112;
                case 13:
                    return R.string.F113;
                case 14:
                    return R.string.F114;
                case 15:
                    return R.string.F115;
                case 16:
                    return R.string.F116;
                case 17:
                    return R.string.F117;
                case 18:
                    return R.string.F118;
                case 19:
                    return R.string.F119;
                case 20:
                    return R.string.F120;
                case 21:
                    return R.string.F121;
                case 22:
                    return R.string.F122;
                case 23:
                    return R.string.F123;
                default:
                    return R.string.notFound;
            }
        }
        // Returned only when the code matches neither table; getNotificationMessage never passes
        // such a code.
        return R.string.notFound;
    }
    /**
     * Only numbers 16 to 23 have a message for this code; anything else gives notFound.
     */
    private static int printError(String grandezza, int errore){
        if (grandezza.equals(_F2)){
            switch (errore) {
                case 16:
                    return R.string.F216;
                case 17:
                    return R.string.F217;
                case 18:
                    return R.string.F218;
                case 19:
                    return R.string.F219;
                case 20:
                    return R.string.F220;

                case 21:
                    return R.string.F221;
                case 22:
                    return R.string.F222;
                case 23:
                    return R.string.F223;
                default:
                    return R.string.notFound;
            }
        }
        return R.string.notFound;
    }



    ////////// ROUNDED NUMBER //////////

    public static float round(float d) {
        // Rounds to the nearest 0.2. For 3.37: times 5 is 16.85, which rounds to 17, and 17 / 5
        // gives 3.4. Exact halves round up.
        return Math.round(d * 5) / 5.0f;
    }



    ////////// NOTIFICATION CODES //////////

    private static String _F0 = "f0";
    /**
     * Compared with equals, so the codes are case-sensitive; "F0" does not match.
     */
    private static String _F1 = "f1";
    private static String _F2 = "f2";



    ////////// TIMESTAMP //////////

    public static String getLogTimestamp(){
        Calendar c = Calendar.getInstance();
        // Each call builds its own formatter, so no formatter instance is shared between threads.
        // Pattern symbols follow the default locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Wrapped in brackets with a trailing space, ready to prefix a log line.
        return "[" + df.format(c.getTime()) + "] ";
    }

    public static String getDate(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Date only, with no time part.
        return df.format(c.getTime());
    }

    public static String getDateMinutes(){
        Calendar c = Calendar.getInstance();
        // A hyphen, not a space, joins date and time, so the text contains no whitespace.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
        return df.format(c.getTime());
    }

    // Packed 32-bit date: day(5) month(4) year(6) hour(5) minute(6) second(6)
    public static String getDateFromHex(byte[] date){
        StringBuilder dataString = new StringBuilder();
        for (byte d: date) {
            // Masking makes the byte unsigned, and padding widens it to exactly eight bits, so
            // each input byte adds eight characters.
            String s = String.format("%8s", Integer.toBinaryString(d & 0xFF)).replace(' ', '0');
            dataString.append("00000000".substring(s.length()) + s);
        }
        // Only an input of exactly four bytes gives 32 bits. Any other length returns an empty
        // string.
        if (dataString.length()==32) {
            // Fields are read from the most significant bit of the first byte: day 5 bits, month
            // 4, year 6, hour 5, minute 6, second 6. For example, bytes 09 0A 00 00 decode to day
            // 1, month 2, year field 5 and a zero time.
            String dd = dataString.substring(0,5);
            String MM = dataString.substring(5,9);
            String YY = dataString.substring(9,15);
            String hh = dataString.substring(15,20);
            String mm = dataString.substring(20,26);
            String ss = dataString.substring(26);
            Integer day = Integer.parseInt(dd, 2);
            Integer month = Integer.parseInt(MM, 2);
            Integer year = Integer.parseInt(YY, 2);
            Integer hour = Integer.parseInt(hh, 2);
            Integer minute = Integer.parseInt(mm, 2);
            Integer second = Integer.parseInt(ss, 2);
            // The six-bit year field (0 to 63) is appended to "20". No field is range-checked, so
            // a month field of 0 or 15 is printed as is.
            String dateTime = "20" + String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day) + " " + String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" +String.format("%02d", second);
            return dateTime;
        }else return "";
    }






    ////////// ZERO PAD //////////

    public static String pad(String numero, int digit) {
        // Prepends zeros until the length reaches digit, e.g. ("7", 3) gives "007". Longer
        // strings, or a digit of zero or less, return the input unchanged.
        while(numero.length()<digit)
            numero="0"+numero;
        return numero;
    }


    ////////// DATE FORMAT //////////

    public static String printDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // parse reads from the start of the text and ignores anything after a complete match.
            Date dateOut = simpleDateFormat.parse(date);
            simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            return simpleDateFormat.format(dateOut);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // On any parse failure, the input comes back unchanged, so callers cannot tell whether it
        // was reformatted.
        return date;
    }
    public static String printDateChart(String date) {
        // Expects the day/month/year form that printDate produces, and shortens it to day/month
        // for chart labels.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            Date dateOut = simpleDateFormat.parse(date);
            simpleDateFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
            return simpleDateFormat.format(dateOut);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }
    public static String printDateChartDetail(String date) {
        // Same input as printDateChart, but keeps a two-digit year so labels from different years
        // stay distinct.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            Date dateOut = simpleDateFormat.parse(date);
            simpleDateFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
            return simpleDateFormat.format(dateOut);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }
}
