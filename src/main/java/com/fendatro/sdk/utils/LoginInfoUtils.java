/*
 * Keeps the saved account and password list in two places: a preference entry holding plaintext
 * JSON and a logininfo.ini file under a root directory, where passwords are encrypted through
 * ASEUtil when the FENDATRO_ACCOUNT_ENCRYPT metadata flag is on (it defaults to true). Both stores
 * use the same format: a JSON array of one-key objects that map an account to its password. Reads
 * use the file when READ_EXTERNAL_STORAGE is granted and the preference entry otherwise, while
 * saves and deletes update both. All file paths are static fields built by setFile, so the
 * constructor or setDir must run before any static file method.
 */
package com.fendatro.sdk.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.http.ASEUtil;
import com.fendatro.sdk.net.status.BaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoUtils {
    private static File mTanwanLoginInfoDir;//tanwan外部目录
    private static File mTanwanLoginInfoFile;//tanwan文件存储外部目录
    /**
     * Root under which setFile builds every other path; changing it through setDir rebuilds them
     * all.
     */
    public static File mDir;//自定义外部目录
    public static File mFendatroDir;//wanzi外部目录
    public  static File mFendatroLoginInfoDir;//logininfo外部目录
    private static File mFendatroLoginInfoFile;//logininfo文件存储外部目录
    public  static File mFendatroFastLoinInfoFile;//FastLogininfo文件存储外部目录
    private static File mFendatroTransferDir;//转移到中间包目录
    private static File mFendatroTransferFile;//转移到中间包目录
    private static File mFendatroTransferFlagFile;//转移到中间包目录

    /**
     * Picks the root: the internal files directory when external storage is not mounted, the
     * app-specific external directory when the device is API 29 or higher and the target is 30 or
     * higher, and the shared external root otherwise. For example, Android 11 with target 30 takes
     * the second branch, and Android 10 with target 29 takes the third. setTargetVersion runs
     * first because the second test reads BaseInfo.targetVersion.
     */
    public LoginInfoUtils() {
        Application context = SDK.getInstance().getApplication();
        setTargetVersion(context);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mDir = context.getFilesDir();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && BaseInfo.targetVersion >= Build.VERSION_CODES.R) {
            mDir = context.getExternalFilesDir(null);
        } else {
            mDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        setFile();
    }

    public static boolean accountInCacheIsEmpty(){
        List<LoginInfo> loginInfos=getLoginInfoFormCache();
        // Covers both a null and an empty result from the decrypted cache read.
        return loginInfos==null||loginInfos.size()==0;
    }

    /**
     * Entries with an empty account or password are dropped, so [("a","1"),("b","")] becomes
     * [{"a":"1"}]. Duplicate accounts stay as separate objects.
     */
    private static String changeListToStr(List<LoginInfo> loginInfos) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < loginInfos.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            LoginInfo loginInfo = loginInfos.get(i);
            if (!TextUtils.isEmpty(loginInfo.getU())
                    && !TextUtils.isEmpty(loginInfo.getP())) {
                try {
                    jsonObject.put(loginInfo.getU(),loginInfo.getP());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If put failed, an empty object is still appended; on reading it back, names() is
                // null and the entry is skipped.
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray.toString();
    }


    /**
     * Only account and password survive a round trip, because each LoginInfo is rebuilt from the
     * key and its value alone. A JSONException stops parsing and returns the entries read so far,
     * and an empty string yields an empty list.
     */
    private static List<LoginInfo> changeStrToList(String logniInfosStr) {
        List<LoginInfo> loginInfoList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(logniInfosStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray keyArray = jsonObject.names();
                // An empty object has null names and produces no entry.
                if(keyArray != null) {
                    LoginInfo loginInfo = new LoginInfo();
                    // If an object had several keys, each pass overwrites U and P, so the last key
                    // read wins.
                    for (int j = 0; j < keyArray.length(); j++) {
                        String key = keyArray.getString(j);
                        String value = jsonObject.getString(key);
                        loginInfo.setU(key);
                        loginInfo.setP(value);
                    }
                    loginInfoList.add(loginInfo);
                }
            }
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        return loginInfoList;
    }

    public static String decryptePasswordIfEncryptEnable(String password){
        Application application = SDK.getInstance().getApplication();
        // With no Application available, decryption is skipped and the input is returned
        // unchanged.
        boolean needEncrypt = (application != null) ? CommonUtils.getBooleanFromMateData(application, "FENDATRO_ACCOUNT_ENCRYPT", true):false;
        if (needEncrypt) {
           return ASEUtil.decryptPsd(password);
        } else {
            return password;
        }
    }
    /**
     * When the flag is on, returns a new list of two-field LoginInfo objects. When it is off,
     * returns the same list instance.
     */
    private static List<LoginInfo> decryptedIfEncryptEnable(List<LoginInfo> loginInfoList){
        Application application = SDK.getInstance().getApplication();
        boolean needEncrypt = (application != null) ? CommonUtils.getBooleanFromMateData(application, "FENDATRO_ACCOUNT_ENCRYPT", true):false;
        if (needEncrypt) {
            List<LoginInfo> decryptedList = new ArrayList<>();
            for (int i = 0; i < loginInfoList.size(); i++) {
                LoginInfo loginInfo = loginInfoList.get(i);
                String dePwd = ASEUtil.decryptPsd(loginInfo.getP());
                LoginInfo decryptInfo = new LoginInfo(loginInfo.getU(), dePwd);
                decryptedList.add(decryptInfo);
            }
            return decryptedList;
        } else {
            return loginInfoList;
        }
    }
    /**
     * Removes the first entry for the account from each store on its own. If either store held it,
     * the last-login account and password preferences are cleared through BaseInfo.gContext rather
     * than mContext.
     */
    public static void delAccountFormCatch(Context mContext, String account) {
        List<LoginInfo> loginInfoList = getLoginInfoListFromSp(mContext);
        if (removeDuplicateLoginInfo(loginInfoList, account)) {
            RUtils.setSharePreferences(BaseInfo.gContext, "fendatro_account", "");
            RUtils.setSharePreferences(BaseInfo.gContext, "fendatro_password", "");
            // The preference copy is written back as plaintext JSON.
            saveLoginInfosStrToSp(mContext, changeListToStr(loginInfoList));

        }
        // This overload decrypts, so the list is re-encrypted before it is written back. That
        // keeps the file in its stored form.
        List<LoginInfo> loginInfoListFormSD = getLoginInfoListFormSD(mFendatroLoginInfoDir,mFendatroLoginInfoFile);
        if (removeDuplicateLoginInfo(loginInfoListFormSD, account)) {
            RUtils.setSharePreferences(BaseInfo.gContext, "fendatro_account", "");
            RUtils.setSharePreferences(BaseInfo.gContext, "fendatro_password", "");
            saveLoginInfosStrToSD(changeListToStr(encryptIfEncryptEnable(loginInfoListFormSD)));
        }
    }

    private static List<LoginInfo> encryptIfEncryptEnable(List<LoginInfo> loginInfoList){
        Application application = SDK.getInstance().getApplication();
        boolean needEncrypt = (application != null) ? CommonUtils.getBooleanFromMateData(application, "FENDATRO_ACCOUNT_ENCRYPT", true):false;
        if (needEncrypt) {
            List<LoginInfo> encryptedList = new ArrayList<>();
            for (int i = 0; i < loginInfoList.size(); i++) {
                LoginInfo loginInfo = loginInfoList.get(i);
                String enPwd = ASEUtil.encryptPsd(loginInfo.getP());
                LoginInfo encryptInfo = new LoginInfo(loginInfo.getU(), enPwd);
                encryptedList.add(encryptInfo);
            }
            return encryptedList;
        } else {
            return loginInfoList;
        }
    }

    /**
     * Saves append the current account after removing its older entry, so the last element is the
     * most recent login. With a null or empty list, the account falls back to the stored last
     * account, and its password is restored only if fendatro_issave was set.
     */
    public static LoginInfo getLastLoginInfo(Context mContext, List<LoginInfo> loginInfoList) {
        LoginInfo loginInfo = new LoginInfo();
        String account = RUtils.getStringKeyForValue(mContext, "fendatro_account");
        String password = RUtils.getStringKeyForValue(mContext, "fendatro_password");
        boolean isSave = RUtils.getStringKeyForBoolValue(mContext, "fendatro_issave");
        if (loginInfoList != null && loginInfoList.size() > 0) {
            loginInfo = loginInfoList.get(loginInfoList.size() - 1);
            return loginInfo;
        } else {
            loginInfo.setU(account);
            if (isSave) {
                loginInfo.setP(password);
            } else {
                loginInfo.setP("");
            }
        }
        return loginInfo;
    }

    /**
     * Returns decrypted passwords by default.
     */
    public static List<LoginInfo> getLoginInfoFormCache() {
        return getLoginInfoFormCache(true);
    }
    /**
     * Without read permission, the plaintext preference list is returned and the decrypted flag
     * has no effect. With permission, only the file is consulted, so a missing file gives an empty
     * list even when the preference entry has data.
     */
    public static List<LoginInfo> getLoginInfoFormCache(boolean decrypted) {
        Application context = SDK.getInstance().application;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {
            return getLoginInfoListFromSp(context);
        } else {
            return getLoginInfoListFormSD(mFendatroLoginInfoDir,mFendatroLoginInfoFile, decrypted);
        }
    }

    private static List<LoginInfo> getLoginInfoListFormSD(File dirfile, File file) {
        return getLoginInfoListFormSD(dirfile, file, true);
    }
    /**
     * Passing decrypted as false returns passwords as stored, which is encrypted when the flag is
     * on. An empty or unreadable file gives a new empty list.
     */
    private static List<LoginInfo> getLoginInfoListFormSD(File dirfile, File file, boolean decrypted) {
        List<LoginInfo> loginInfoList;
        String logniInfosStr = getLoginInfoStrFromSD(dirfile, file);
        if (!TextUtils.isEmpty(logniInfosStr)) {
            loginInfoList = changeStrToList(logniInfosStr);
            if (decrypted){
                loginInfoList = decryptedIfEncryptEnable(loginInfoList);
            }
        } else {
            loginInfoList = new ArrayList<>();
        }
        return loginInfoList;
    }

    private static List<LoginInfo> getLoginInfoListFromSp(Context context) {
        return changeStrToList(getLoginInfoStrFromSp(context));
    }

    /**
     * Returns the first entry whose account equals the argument, or null when none matches.
     */
    public static LoginInfo getLoginInfoMatchedInCatch(String account){
        List<LoginInfo> loginInfoFormCache = getLoginInfoFormCache();
        for (int i = 0; i < loginInfoFormCache.size(); i++) {
            LoginInfo info = loginInfoFormCache.get(i);
            if (info.getU().equals(account)){
                return info;
            }
        }
        return null;
    }
    /**
     * Returns an empty string when read permission is missing or the file cannot be read; the
     * failure is logged. It creates the directory as a side effect. Lines are joined without
     * separators, which the JSON content does not need.
     */
    private static String getLoginInfoStrFromSD(File dirfile, File file) {
        String loginInfosStr = "";
        if (ActivityCompat.checkSelfPermission(SDK.getInstance().application, Manifest.permission.READ_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {
            return loginInfosStr;
        }
        if (!dirfile.exists()){
            dirfile.mkdirs();
        }
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            loginInfosStr = buffer.toString();
        } catch (Exception e) {
            Log.e(e.getMessage());
            Log.e(dirfile.getAbsolutePath() + " is not exists getLoginInfoFormSDCard()");
        }
        return loginInfosStr;
    }


    private static String getLoginInfoStrFromSp(Context context) {
        return RUtils.getStringKeyForValue(context, "fendatro_account_list");
    }

    /**
     * Stops at the first exact account match.
     */
    public static boolean hasAccountFormCache(String account) {
        List<LoginInfo> loginInfoFormCache = getLoginInfoFormCache();
        for (int i = 0; i < loginInfoFormCache.size(); i++) {
            if(loginInfoFormCache.get(i).getU().equals(account)){
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the app-specific external location directly, whatever mDir currently is.
     */
    public static boolean isNewDirLogininfoExists(){
        File externalFilesDir = SDK.getInstance().getApplication().getExternalFilesDir(null);
        File fendatroDir = new File(externalFilesDir, "fendatro");
        File fendatroLoginInfo = new File(fendatroDir, "logininfo");
        File file = new File(fendatroLoginInfo, "logininfo.ini");
        if (file.exists()){
            return true;
        }
        return false;
    }

    /**
     * Checks the same relative path under the shared external storage root, also without regard to
     * mDir.
     */
    public static boolean isOldDirLogininfoExists(){
        File externalStorageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        File fendatroDir = new File(externalStorageDirectory, "fendatro");
        File fendatroLoginInfo = new File(fendatroDir, "logininfo");
        File file = new File(fendatroLoginInfo, "logininfo.ini");
        if (file.exists()){
            return true;
        }
        return false;
    }
    /**
     * Mutates the list in place and removes only the first matching entry. Returns whether
     * anything was removed.
     */
    private static boolean removeDuplicateLoginInfo(List<LoginInfo> loginInfos, String account) {
        for (int i = 0; i < loginInfos.size(); i++) {
            if (loginInfos.get(i).getU().equals(account)) {
                loginInfos.remove(i);
                return true;
            }
        }
        return false;
    }
    /**
     * Moves the account to the end of the list: saving b into [a,b,c] gives [a,c,b]. Login way and
     * icon are set here but are lost when the list is serialized.
     */
    private static List<LoginInfo> removeDuplicateLoginInfoAndAddToLatest(List<LoginInfo> loginInfos, LoginBox loginBox) {
        LoginInfo loginInfoNow = new LoginInfo(loginBox.getAccount(),loginBox.getPassWord(),loginBox.getLoginWay(),loginBox.getIconId());
        removeDuplicateLoginInfo(loginInfos,loginBox.getAccount());
        loginInfos.add(loginInfoNow);
        return loginInfos;
    }

    /**
     * The preference store gets plaintext. The file gets an encrypted copy built as a new list, so
     * infoList is not altered.
     */
    public static void saveLoginInfoListToCache(Context context, List<LoginInfo> infoList){
        saveLoginInfosStrToSp(context, changeListToStr(infoList));
        saveLoginInfosStrToSD(changeListToStr(encryptIfEncryptEnable(infoList)));
    }

    /**
     * Records the last account, password and save flag, then updates each store from its own
     * current contents. The two lists can therefore differ.
     */
    public static void saveLoginInfoToCache(Context mContext, LoginBox loginBox, boolean isSave) {
        String account = loginBox.getAccount();
        String password = loginBox.getPassWord();
        RUtils.setSharePreferences(mContext, "fendatro_account", account);
        RUtils.setSharePreferences(mContext, "fendatro_password", password);
        RUtils.setSharePreferences(mContext, "fendatro_issave", isSave);
        saveLoginInfosStrToSp(mContext, changeListToStr(removeDuplicateLoginInfoAndAddToLatest(getLoginInfoListFromSp(mContext), loginBox)));
        // The file list is read decrypted, reordered, then re-encrypted before writing.
        saveLoginInfosStrToSD(changeListToStr(encryptIfEncryptEnable(removeDuplicateLoginInfoAndAddToLatest(getLoginInfoListFormSD(mFendatroLoginInfoDir,mFendatroLoginInfoFile), loginBox))));
    }

    /**
     * Does nothing without write permission. The whole file is overwritten with the given string.
     */
    private static void saveLoginInfosStrToSD(String loginInfosStr) {
        if (ActivityCompat.checkSelfPermission(SDK.getInstance().application, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        File dirfile;
        File file;
        Application application = SDK.getInstance().application;
        // With FENDATRO_LOGIN_TRANSFER_PACKAGE set, writes go to transferlogininfo/logininfo.ini,
        // while reads in this class use logininfo/logininfo.ini.
        if (CommonUtils.getBooleanFromMateData(application,"FENDATRO_LOGIN_TRANSFER_PACKAGE")){
            dirfile= mFendatroTransferDir;
            file = mFendatroTransferFile;
        }else {
            dirfile = mFendatroLoginInfoDir;
            file = mFendatroLoginInfoFile;
        }
        try {
            if (!dirfile.exists()) {
                dirfile.mkdirs();
            }
            try (FileOutputStream fops = new FileOutputStream(file)) {
                fops.write(loginInfosStr.getBytes());
            }
        } catch (Exception e) {
            Log.e(e.getMessage().toString());
            e.printStackTrace();
        }
    }

    private static void saveLoginInfosStrToSp(Context context, String  logininfos) {
        RUtils.setSharePreferences(context, "fendatro_account_list", logininfos);
    }


    /**
     * Affects every read and write that follows, because all file fields are static.
     */
    public static void setDir(File dir) {
        mDir = dir;
        setFile();
    }

    /**
     * With mDir set to /x, the main file is /x/fendatro/logininfo/logininfo.ini and the transfer
     * file is /x/fendatro/transferlogininfo/logininfo.ini.
     */
    private static void setFile() {
        mFendatroDir = new File(mDir, "fendatro");
        File mTanwanDir = new File(mDir, "tanwan");
        //Wanzi目录下logininfo内容目录
        mFendatroLoginInfoDir = new File(mFendatroDir, "logininfo");
        mFendatroLoginInfoFile = new File(mFendatroLoginInfoDir, "logininfo.ini");
        mFendatroFastLoinInfoFile= new File(mFendatroLoginInfoDir, "fastlogininfo.ini");
        //登录信息转移到Wanzi目录下目录及文件
        mFendatroTransferDir = new File(mFendatroDir, "transferlogininfo");
        mFendatroTransferFile = new File(mFendatroTransferDir, "logininfo.ini");
        mFendatroTransferFlagFile = new File(mFendatroTransferDir, "flag.ini");
        //tanwan目录下Logininfo内容目录
        mTanwanLoginInfoDir = new File(mTanwanDir, "logininfo");
        mTanwanLoginInfoFile = new File(mTanwanLoginInfoDir, "logininfo.ini");
    }
    /**
     * If the package lookup fails, targetVersion is stored as 0. The constructor's target check
     * then fails, and it falls through to the shared external root.
     */
    private void setTargetVersion(Application application) {
        PackageManager pm = application.getPackageManager();
        int targetSdkVersion = 0;
        try {
            targetSdkVersion = pm.getPackageInfo(application.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        BaseInfo.targetVersion = targetSdkVersion;
    }

    /**
     * Writes the text true to flag.ini, creating the transfer directory first if needed.
     */
    private static void setTransferFlagFile() {
        try {
            if (!mFendatroTransferDir.exists()) {
                mFendatroTransferDir.mkdirs();
            }
            try (FileOutputStream fops = new FileOutputStream(mFendatroTransferFlagFile)) {
                fops.write("true".getBytes());
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Switches the root to the app-specific external directory only when the
     * FENDATRO_MIGRAGE_ACCOUNT metadata is true and the account_migrate_finish preference is true.
     * Otherwise the constructor's choice stands. It is an instance method but changes the shared
     * static paths.
     */
    public void init(Application application) {
        boolean migrate = CommonUtils.getBooleanFromMateData(application, "FENDATRO_MIGRAGE_ACCOUNT", false);
        boolean finished = (boolean) SPUtils.get(application,"account_migrate_finish", false);
        if (migrate && finished) {
            setDir(application.getExternalFilesDir(null));
        }
    }
}
