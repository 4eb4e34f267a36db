/*
 * Stores and reads login, search, profile and social-login settings in one private
 * SharedPreferences file named "search", which every method opens through getAppContext. Writes go
 * mainly through the two constructors: a caller passes a numeric flag and a string value, the
 * switch maps the flag to a fixed key and value type, parses the string where that type is boolean
 * or int, and commits at once. The created object holds no state. Reads go through static getters,
 * each returning one key with its own default, so a getter only sees what the matching constructor
 * flag, saveValue or saveFirstGuide wrote under that same key. The Context parameters are accepted
 * but unused, so all methods read and write the same file.
 */
package buildjob.net.search;

import android.content.Context;
import android.content.SharedPreferences;

import buildjob.net.MyApplication;
import buildjob.net.util.L;

import org.json.JSONObject;

/**
 * Has no fields, so an instance is built only for the write its constructor performs and can be
 * dropped right after the call.
 */
public class SharedPreferencesclass {
    /**
     * The Context used for every preference access comes from MyApplication.getInstance(), never
     * from a method's own Context argument.
     */
    private static Context getAppContext(){
        return MyApplication.getInstance();
    }
    /**
     * Writes one setting chosen by flag. Most flags store value as a string. Flags 6, 15, 18, 19
     * and 31 store a boolean, and flags 16, 17, 20, 21, 30, 33 and 38 store an int parsed from
     * value. Flags 40, 47 and 48, and any flag outside -3..54, match no case and write nothing.
     */
    public SharedPreferencesclass(int flag,String value,Context mcontext){
        SharedPreferences search = getAppContext().getSharedPreferences("search",Context.MODE_PRIVATE);
        // A fresh editor per construction means each call changes exactly one key, and commit()
        // writes it to disk before the constructor returns.
        SharedPreferences.Editor searchinfo= search.edit();
        switch(flag){
            case -3:
                searchinfo.putString("city",value).commit();
                break;
            case -2:
                searchinfo.putString("flag",value).commit();
                break;
            case -1:
                searchinfo.putString("keyword",value).commit();
                break;
            case 0:
                searchinfo.putString("cityId",value).commit();
                break;
            case 1:
                searchinfo.putString("website",value).commit();
                break;
            case 2:
                searchinfo.putString("jobId",value).commit();
                break;
            case 3:
                searchinfo.putString("checktime",value).commit();
                break;
            case 4:
                searchinfo.putString("education",value).commit();
                break;
            case 5:
                searchinfo.putString("area",value).commit();
                break;
            case 6:
                // Boolean.valueOf gives true only for "true" in any letter case, so "1", "yes", ""
                // or null all store false rather than failing.
                searchinfo.putBoolean("remember_password", Boolean.valueOf(value)).commit();
                break;
            case 7:
                searchinfo.putString("count",value).commit();
                break;
            case 8:
                searchinfo.putString("password",value).commit();
                break;
            case 9:
                searchinfo.putString("webstitekey",value).commit();
                break;
            case 10:
                searchinfo.putString("webstite",value).commit();
                break;
            case 11:
                searchinfo.putString("userID",value).commit();
                break;
            case 12:
                searchinfo.putString("perName",value).commit();
                break;
            case 13:
                searchinfo.putString("login_status",value).commit();
                break;
            case 14:
                searchinfo.putString("resId",value).commit();
                break;
            case 15:
                // Stores a boolean under "clear_db_34" parsed the same way as flag 6.
                searchinfo.putBoolean("clear_db_34",Boolean.valueOf(value)).commit();
                break;
            case 16:
                // Integer.parseInt throws NumberFormatException for null, "" or text such as "3a".
                // The exception leaves the constructor before commit, so the stored value stays
                // unchanged.
                searchinfo.putInt("exists_letter", Integer.parseInt(value)).commit();
                break;
            case 17:
                searchinfo.putInt("beseen_count", Integer.parseInt(value)).commit();
                break;
            case 18:
                searchinfo.putBoolean("receive_push_info", Boolean.valueOf(value)).commit();
                break;
            case 19:
                searchinfo.putBoolean("auto_login", Boolean.valueOf(value)).commit();
                break;
            case 20:
                // Integer.valueOf follows the same parsing rule as parseInt, and the result is
                // unboxed for putInt, so "5" stores 5 and "five" throws.
                searchinfo.putInt("apply_count", Integer.valueOf(value)).commit();
                break;
            case 21:
                searchinfo.putInt("favouriate_count", Integer.valueOf(value)).commit();
                break;
            case 22:
                searchinfo.putString("loginEntry",value).commit();
                break;
            case 23:
                searchinfo.putString("website_tag",value).commit();
                break;
            case 24:
                searchinfo.putString("jobId_tag",value).commit();
                break;
            case 25:
                searchinfo.putString("searchHangye",value).commit();
                break;
            case 26:
                searchinfo.putString("searchZhiwei",value).commit();
                break;
            case 27:
                searchinfo.putString("mobilephone",value).commit();
                break;
            case 28:
                searchinfo.putString("relationPhone",value).commit();
                break;
            case 29:
                searchinfo.putString("imNum",value).commit();
                break;
            case 30:
                // Stored as an int, unlike the string "jobId" of flag 2, so a reader of this key
                // must use getInt.
                searchinfo.putInt("expect_jobId",Integer.valueOf(value)).commit();
                break;
            case 31:
                searchinfo.putBoolean("installedVer_21",Boolean.valueOf(value)).commit();
                break;
            case 32:
                searchinfo.putString("photourl",value).commit();
                break;
            case 33:
                // Read back by getloginMode, which returns 2 when this flag has never been
                // written.
                searchinfo.putInt("isWeiboOrqq", Integer.valueOf(value)).commit();
                break;
            case 34:
                searchinfo.putString("photoFlag", value).commit();
                break;
            case 35:
                searchinfo.putString("updateDate", value).commit();
                break;
            case 36:
                searchinfo.putString("WeiboId", value).commit();
                break;
            case 37:
                searchinfo.putString("first_login", value).commit();
                break;
            case 38:
                searchinfo.putInt("isDownloadImage", Integer.valueOf(value)).commit();
                break;
            case 39:
                searchinfo.putString("userName",value).commit();
                break;
            // Flag 40 has no case, so the switch jumps from 39 to 41.
            case 41:
                searchinfo.putString("forumUserId",value).commit();
                break;
            case 42:
                searchinfo.putString("needUpdate",value).commit();
                break;
            case 43:
                searchinfo.putString("savedPictureUri",value).commit();
                break;
            case 44:
                searchinfo.putString("blockDetailUpdate",value).commit();
                break;
            case 45:
                searchinfo.putString("device_token",value).commit();
                break;
            case 46:
                searchinfo.putString("resumeImgUrl",value).commit();
                break;
            // Flags 47 and 48 have no case and fall to default without writing.
            case 49:
                searchinfo.putString("code",value).commit();
                break;
            case 50:
                searchinfo.putString("wx_access_token",value).commit();
                break;
            case 51:
                searchinfo.putString("wx_openid",value).commit();
                break;
            case 52:
                searchinfo.putString("wx_expires_in",value).commit();
                break;
            case 53:
                searchinfo.putString("wx_refresh_token",value).commit();
                break;
            case 54:
                // Read back by getIsDownloadSplashImage as a string, so the value is kept as text
                // such as "1" and not parsed.
                searchinfo.putString("IsDownloadSplashImage", value).commit();
                break;
            // An unmatched flag leaves the file untouched, and no exception is raised.
            default:
                break;
        }
    }
    /**
     * Uses the same flag-to-key table as the three-argument constructor for flags -3 through 53.
     * It has no case 54 and no default branch, so flag 54 writes nothing here and needs the
     * three-argument form or saveValue.
     */
    public SharedPreferencesclass(int flag,String value){
        SharedPreferences search = getAppContext().getSharedPreferences("search",Context.MODE_PRIVATE);
        // As above, one editor and one committed key per construction.
        SharedPreferences.Editor searchinfo= search.edit();
        switch(flag){
            case -3:
                searchinfo.putString("city",value).commit();
                break;
            case -2:
                searchinfo.putString("flag",value).commit();
                break;
            case -1:
                searchinfo.putString("keyword",value).commit();
                break;
            case 0:
                searchinfo.putString("cityId",value).commit();
                break;
            case 1:
                searchinfo.putString("website",value).commit();
                break;
            case 2:
                searchinfo.putString("jobId",value).commit();
                break;
            case 3:
                searchinfo.putString("checktime",value).commit();
                break;
            case 4:
                searchinfo.putString("education",value).commit();
                break;
            case 5:
                searchinfo.putString("area",value).commit();
                break;
            case 6:
                // Any text other than "true" in any letter case stores false.
                searchinfo.putBoolean("remember_password", Boolean.valueOf(value)).commit();
                break;
            case 7:
                searchinfo.putString("count",value).commit();
                break;
            case 8:
                searchinfo.putString("password",value).commit();
                break;
            case 9:
                searchinfo.putString("webstitekey",value).commit();
                break;
            case 10:
                searchinfo.putString("webstite",value).commit();
                break;
            case 11:
                searchinfo.putString("userID",value).commit();
                break;
            case 12:
                searchinfo.putString("perName",value).commit();
                break;
            case 13:
                // Stored as a string and read back by getLoginStatus, which yields "-1" until this
                // is written.
                searchinfo.putString("login_status",value).commit();
                break;
            case 14:
                searchinfo.putString("resId",value).commit();
                break;
            case 15:
                searchinfo.putBoolean("clear_db_34",Boolean.valueOf(value)).commit();
                break;
            case 16:
                // Non-numeric or null value throws NumberFormatException out of the constructor,
                // and nothing is committed.
                searchinfo.putInt("exists_letter", Integer.parseInt(value)).commit();
                break;
            case 17:
                searchinfo.putInt("beseen_count", Integer.parseInt(value)).commit();
                break;
            case 18:
                searchinfo.putBoolean("receive_push_info", Boolean.valueOf(value)).commit();
                break;
            case 19:
                searchinfo.putBoolean("auto_login", Boolean.valueOf(value)).commit();
                break;
            case 20:
                searchinfo.putInt("apply_count", Integer.valueOf(value)).commit();
                break;
            case 21:
                searchinfo.putInt("favouriate_count", Integer.valueOf(value)).commit();
                break;
            case 22:
                searchinfo.putString("loginEntry",value).commit();
                break;
            case 23:
                searchinfo.putString("website_tag",value).commit();
                break;
            case 24:
                searchinfo.putString("jobId_tag",value).commit();
                break;
            case 25:
                searchinfo.putString("searchHangye",value).commit();
                break;
            case 26:
                searchinfo.putString("searchZhiwei",value).commit();
                break;
            case 27:
                searchinfo.putString("mobilephone",value).commit();
                break;
            case 28:
                searchinfo.putString("relationPhone",value).commit();
                break;
            case 29:
                searchinfo.putString("imNum",value).commit();
                break;
            case 30:
                searchinfo.putInt("expect_jobId",Integer.valueOf(value)).commit();
                break;
            case 31:
                searchinfo.putBoolean("installedVer_21",Boolean.valueOf(value)).commit();
                break;
            case 32:
                searchinfo.putString("photourl",value).commit();
                break;
            case 33:
                // Same int parsing as the other numeric flags; getloginMode reads it back.
                searchinfo.putInt("isWeiboOrqq", Integer.valueOf(value)).commit();
                break;
            case 34:
                searchinfo.putString("photoFlag", value).commit();
                break;
            case 35:
                searchinfo.putString("updateDate", value).commit();
                break;
            case 36:
                searchinfo.putString("WeiboId", value).commit();
                break;
            case 37:
                searchinfo.putString("first_login", value).commit();
                break;
            case 38:
                searchinfo.putInt("isDownloadImage", Integer.valueOf(value)).commit();
                break;
            case 39:
                searchinfo.putString("userName",value).commit();
                break;
            case 41:
                searchinfo.putString("forumUserId",value).commit();
                break;
            case 42:
                searchinfo.putString("needUpdate",value).commit();
                break;
            case 43:
                searchinfo.putString("savedPictureUri",value).commit();
                break;
            case 44:
                searchinfo.putString("blockDetailUpdate",value).commit();
                break;
            case 45:
                searchinfo.putString("device_token",value).commit();
                break;
            case 46:
                searchinfo.putString("resumeImgUrl",value).commit();
                break;
            case 49:
                searchinfo.putString("code",value).commit();
                break;
            case 50:
                searchinfo.putString("wx_access_token",value).commit();
                break;
            case 51:
                searchinfo.putString("wx_openid",value).commit();
                break;
            case 52:
                searchinfo.putString("wx_expires_in",value).commit();
                break;
            case 53:
                searchinfo.putString("wx_refresh_token",value).commit();
                // Flags after 53 match no case and the switch ends without writing.
                break;
        }
    }

    /**
     * Returns "-1" when flag 13 has never been written.
     */
    public static String getLoginStatus(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("login_status", "-1");

    }
    /**
     * Returns the string stored by flag 45, or "" when none is stored.
     */
    public static String getDeviceTokens(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("device_token", "");

    }

    /**
     * Defaults to true, so auto-login counts as on until flag 19 stores a value other than "true".
     */
    public static boolean getAutoLoginFlag(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getBoolean("auto_login", true);

    }

    /**
     * Reads the string written by flag 11, "" when absent.
     */
    public static String getUserID(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("userID", "");

    }
    /**
     * Reads the key written by flag 39; this getter takes no Context.
     */
    public static String getUserName(){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("userName", "");

    }

    /**
     * Reads the "count" key, which flag 7 writes, not a key named after email.
     */
    public static String getEmail(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("count", "");

    }
    /**
     * Returns the string stored by flag 8 as given, "" when absent.
     */
    public static String getPassword(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("password", "");
    }

    /**
     * Returns "0" until flag 22 stores a value.
     */
    public static String getLoginEntry(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("loginEntry", "0");

    }
    /**
     * Reads the string written by flag 25 and falls back to a fixed literal when nothing is
     * stored.
     */
    public static String getHangyeString(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("searchHangye", "-\u8bf7\u9009\u62e9\u884c\u4e1a-");

    }
    /**
     * Reads "website_tag", written by flag 23.
     */
    public static String getHangyeTag(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("website_tag", "");

    }
    /**
     * Reads the string written by flag 26 with its own fixed literal default.
     */
    public static String getZhiweiString(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("searchZhiwei", "-\u8bf7\u9009\u62e9\u804c\u4f4d-");

    }
    /**
     * Reads "jobId_tag", written by flag 24.
     */
    public static String getZhiweiTag(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("jobId_tag", "");

    }

    /**
     * Uses getInt, matching the int that flag 33 stores. If saveValue has put a String or Boolean
     * under this key, getInt throws ClassCastException.
     */
    public static int getloginMode(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getInt("isWeiboOrqq", 2);

    }

    /**
     * Returns "0" until flag 34 stores a value.
     */
    public static String getPhotoFlag(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("photoFlag", "0");

    }

    /**
     * Reads the key written by flag 36, whose name differs in case from the getter.
     */
    public static String getWeiboId(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("WeiboId", "");
    }

    /**
     * Reads "perName", written by flag 12, not the "count" key that getEmail reads.
     */
    public static String getEmailEx(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("perName", "");

    }
    /**
     * Returns "" until flag 37 stores a value, so callers can tell a never-set value from a stored
     * one.
     */
    public static String getFirst_login(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("first_login", "");

    }
    /**
     * Int written by flag 38, 0 when absent.
     */
    public static int getIsDownloadImage(){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getInt("isDownloadImage", 0);

    }
    /**
     * String written only by flag 54 of the three-argument constructor or by saveValue, "0" when
     * absent.
     */
    public static String getIsDownloadSplashImage(){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("IsDownloadSplashImage", "0");

    }

    /**
     * Reads the key written by flag 41.
     */
    public static String getForumUserId(Context mcxontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("forumUserId", "");
    }
    /**
     * Returns "0" until flag 42 stores a value.
     */
    public static String getNeedUpdate(Context mcontext){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("needUpdate", "0");
    }
    /**
     * Reads the key written by flag 46. Any exception while opening or reading, such as a
     * non-string value stored under this key, is swallowed and the initial "" is returned.
     */
    public static String getResumeImgUrl(Context mcontext){
        String str = "";
        try {
            SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
            str = shared.getString("resumeImgUrl", "");
        }catch (Exception e){

        }
        return str;
    }
    /**
     * Reads the key written by flag 43.
     */
    public static String getSavedPictureUri(Context context){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("savedPictureUri", "");
    }
    /**
     * Reads the key written by flag 44.
     */
    public static String getBlockDetailUpdate(Context context){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("blockDetailUpdate", "");
    }
    /**
     * No constructor flag writes "doctor_pic_uri", so among these methods only
     * saveValue("doctor_pic_uri", someString) can fill it.
     */
    public static String getDoctorPicUri(Context context){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("doctor_pic_uri", "");
    }

    /**
     * Writes the boolean to "first_guide_32" directly, outside the flag table. Failures are
     * printed and not rethrown, so the caller cannot tell whether the write happened.
     */
    public static void saveFirstGuide(boolean is_first_guide){
        try {
            SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
            shared.edit().putBoolean("first_guide_32", is_first_guide).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * "posToBlockId" is outside the flag table and can only be set through saveValue. Until then
     * the getter returns "4".
     */
    public static String getBlockIdForPosShared(){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("posToBlockId", "4");
    }

    /**
     * Reads "photourl", the key flag 32 writes.
     */
    public static String getResumeHeadUrl(){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("photourl", "");
    }

    /**
     * Reads the key written by flag 53.
     */
    public static String getWXRefreshToken(){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("wx_refresh_token", "");
    }
    /**
     * Reads the key written by flag 52, kept as the raw string the caller stored.
     */
    public static String getWXExpiresin(){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("wx_expires_in", "");
    }
    /**
     * Reads the key written by flag 51.
     */
    public static String getWXOpenid(){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("wx_openid", "");
    }
    /**
     * Reads the key written by flag 50.
     */
    public static String getWXAccessToken(){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("wx_access_token", "");
    }
    /**
     * Reads "code", written by flag 49.
     */
    public static String getWXLoginCode(){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("code", "");
    }

    /**
     * Reads the key written by flag -3.
     */
    public static String getCity(){
        SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        return shared.getString("city", "");
    }

    /**
     * Returns the object parsed from the "myresume_jo" string, or null in three cases: the key is
     * missing or empty, the text is not valid JSON, or the key holds a non-string value. For
     * example, after saveValue("myresume_jo", "{\"a\":1}") it returns an object with a = 1.
     */
    public static JSONObject getMyresume_jo(){
        JSONObject json = null;
        try {
            SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
            String jsonstr = shared.getString("myresume_jo", "");
            // An empty string would make the JSONObject constructor throw, so it is turned into
            // null here before any parse is attempted.
            if(jsonstr != null && !"".equals(jsonstr)){
                json = new JSONObject(jsonstr);
            }else{
                json = null;
            }

        }catch (Exception e){
            // The error text is handed to L.e, and json stays null because the assignment inside
            // the try did not complete.
            L.e(e.toString());
        }
        return json;
    }

    /**
     * Writes any key directly, bypassing the flag table. Only String and Boolean values are
     * stored.
     */
    public static void saveValue(String key, Object object){
        // A null or empty key is ignored before the file is opened.
        if(key == null || "".equals(key)){
            return;
        }
        // A null value is ignored instead of clearing the key, so an existing value survives.
        if(object == null){
            return;
        }
        try {
            SharedPreferences shared = getAppContext().getSharedPreferences("search", Context.MODE_PRIVATE);
            // Writing a Boolean under a key that a getter reads with getString makes that getter
            // throw ClassCastException later, so the type must match the reader.
            if(object instanceof String){
                shared.edit().putString(key, (String)object).commit();
            }else if(object instanceof Boolean){
                shared.edit().putBoolean(key, (Boolean)object).commit();
            }
        }catch (Exception e){
            // Exceptions from opening the file or committing are reported through L.e and not
            // rethrown.
            L.e(e.toString());
        }
    }
}
