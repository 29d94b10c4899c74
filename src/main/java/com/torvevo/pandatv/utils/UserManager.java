/*
 * Keeps the signed-in WoUser in a lazily created singleton, saves it with Java serialization to
 * the private file user.o, and reports session expiry to whichever screen is showing. init loads
 * the file, setUser and setBindBox save it through saveLogin, and setLoginExpired deletes it.
 * Screens register themselves through setActiveAC and setActiveFragment, and onUserExpired then
 * calls back the registered fragment and activity that are showing, passing each a per-class code.
 * Reading, writing and deleting all happen inside ResultAsyncTask tasks started with ex().
 */
package com.torvevo.pandatv.utils;

import android.content.Context;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.base.BaseFragment;
import com.torvevo.pandatv.beans.WoUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;

/**
 * 用户管理类
 *
 * @className UserManager
 */
public class UserManager {

    private static final String FILE_NAME = "user.o";
    private static UserManager instance;

    /**
     * Set by setLoginExpired; while it is true, isLogin reports false even though user is still
     * held in memory.
     */
    private boolean isLoginExpired;
    private WoUser user;

    /**
     * Held as weak references so the manager never keeps a closed screen alive; get() returns null
     * once the screen has been collected.
     */
    private static WeakReference<BaseActivity> activeAC;
    private static WeakReference<BaseFragment> activeFragment;
    /**
     * These counters grow only when the notified class differs from the previous one, and they are
     * paired with the class names below.
     */
    private static int expiredACCode;
    private static int expiredFGCode;
    private static String AcName;
    private static String FgName;

    private UserManager() {

    }

    public synchronized static void setActiveAC(BaseActivity ac) {
        activeAC = new WeakReference<>(ac);
    }

    public synchronized static void setActiveFragment(BaseFragment fragment) {
        activeFragment = new WeakReference<>(fragment);
    }

    /**
     * 当监测到用户需要登录时调用
     */
    public static void onUserExpired() {
        // The fragment is handled before the activity. Example: fragment A gets code 1, A again
        // gets 1, B then gets 2, and A again gets 3. A hidden or collected screen is skipped and
        // leaves its counter unchanged.
        if (activeFragment != null) {
            BaseFragment bf = activeFragment.get();
            if (bf != null && bf.isThisShowing()) {
                String bfN = bf.getClass().getName();
                if (FgName == null || !FgName.equals(bfN)) {
                    FgName = bfN;
                    expiredFGCode++;
                }
                bf.onUserExpired(expiredFGCode);
            }
        }
        if (activeAC != null) {
            BaseActivity ba = activeAC.get();
            if (ba != null && ba.isThisShowing()) {
                String acN = ba.getClass().getName();
                if (AcName == null || !AcName.equals(acN)) {
                    AcName = acN;
                    expiredACCode++;
                }
                ba.onUserExpired(expiredACCode);
            }
        }
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public WoUser getUser() {
        return user;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(final Context context) {
        // Creates the instance before the task runs, because doInBackground assigns instance.user
        // directly.
        getInstance();
        new ResultAsyncTask<Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                FileInputStream inStream = null;
                ObjectInputStream ois = null;
                try {
                    inStream = context.openFileInput(FILE_NAME);
                    ois = new ObjectInputStream(inStream);
                    Object obj = ois.readObject();
                    JLog.e("read user::" + obj);
                    // Any other stored object is ignored. If the file is missing or any read
                    // fails, the exception is printed and user keeps its current value.
                    if (obj instanceof WoUser) {
                        instance.user = (WoUser) obj;
                    } else {
                        JLog.e("read user the obj is not user instance");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.close(ois, inStream);
                }
                return null;
            }
        }.ex();
    }

    /**
     * 保存用户信息
     */
    public static synchronized void saveLogin(final Context context) {
        if (instance == null || instance.user == null)
            return;
        // The context goes into the task constructor and is read back as obj; finally sets obj to
        // null so the task stops referencing it.
        new ResultAsyncTask<Void>(context, "UserManager") {

            @Override
            protected Void doInBackground(Void... params) {
                Context co = (Context) obj;
                FileOutputStream fos = null;
                ObjectOutputStream oos = null;
                try {
                    // MODE_PRIVATE replaces whatever the file held before.
                    fos = co.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
                    oos = new ObjectOutputStream(fos);
                    // Writes whatever instance.user holds when the task runs, not what it held
                    // when saveLogin was called.
                    oos.writeObject(instance.user);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.close(oos, fos);
                    obj = null;
                }
                return null;
            }
        }.ex();
    }

    /**
     * 删除用户缓存
     */
    public synchronized void delUserCache(final Context context) {
        if (context == null)
            return;
        new ResultAsyncTask<Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The result of delete() is not checked; exists() is only logged.
                File f = context.getFileStreamPath(FILE_NAME);
                if (f != null) {
                    JLog.e("file " + f.exists());
                    f.delete();
                }
                return null;
            }
        }.ex();
    }

    public boolean isLogin() {
        return user != null && !isLoginExpired;
    }

    public UserManager setUser(Context context, WoUser user) {
        this.user = user;
        // A newly set user always clears the expired flag before being saved.
        isLoginExpired = false;
        saveLogin(context);
        return this;
    }

    public UserManager setLoginExpired(boolean expired) {
        this.isLoginExpired = expired;
        // The context is the active activity. If none is registered or it has been collected,
        // delUserCache receives null and the file stays in place. The in-memory user is not
        // cleared.
        if (expired && this.user != null) {
            delUserCache(activeAC != null ? activeAC.get() : null);
        }
        return this;
    }

    public boolean hasBindBox() {
        return isLogin() && user.isBindedBox();
    }

    public synchronized void setBindBox(Context context, boolean isBind) {
        // Saves only when logged in and the flag actually changes, so repeated calls with the same
        // value cause no write.
        if (isLogin() && isBind != user.isBindedBox()) {
            this.user.setBindBox(isBind);
            saveLogin(context);
        }
    }

    /**
     * 是否是联通用户
     *
     * @return
     */
    public boolean isUnicoUser() {
        // Only a value of 1 counts; any other value, or an absent or expired login, gives false.
        return isLogin() && user.getIsChinaUnicom() == 1;
    }

    /**
     * 是否是校园用户
     *
     * @return
     */
    public boolean isCampusUser() {
        return isLogin() && user.getIsschool() == 1;
    }

    public String getToken() {
        // Returns null whenever isLogin is false, including after expiry.
        return isLogin() ? user.getToken() : null;
    }
}
