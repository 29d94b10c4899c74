/*
 * Drives the program's network adapter against a server that is started before each test and ended
 * after it. The first test logs in with the code the server sent, saves one play record and reads
 * it back as the only record. The second expects a refused request's HTTP code to reach onError,
 * and a 401 to leave no login behind. Each call is handed a fresh Result's callback, and the test
 * then blocks in await or awaitError until onEnd has run, so the assertions only read what the
 * callback stored.
 */
package com.torvevo.pandatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvevo.pandatv.beans.WoFilter;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.beans.WoUser;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.INetAdapter;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.utils.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's network layer (NetUtils → RetrofitNetServer) against the content server's replacement:
 * answers computed from its state, and refusals handed to the callbacks the way the screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    private static final String PHONE = "13500030001";

    @Before
    public void setUp() {
        Tests.startServer();
    }

    @After
    public void tearDown() {
        Tests.endProcess();
    }

    @Test
    public void answersFollowTheServersState() {
        INetAdapter net = NetUtils.getInstance().getAdapter();
        Result<Object> sent = new Result<>();
        net.getVerificationCode(PHONE, sent.callback(Object.class));
        // The code is requested before the login. Its answer is only awaited, and await fails the
        // test if onError stored a code.
        sent.await();
        Result<WoUser> user = new Result<>();
        net.login(PHONE, Tests.smsCode(PHONE), user.callback(WoUser.class));
        // isSuc confirms the login; the token it carries authorises both calls that follow.
        assertTrue(user.await().isSuc());

        // Keys as setUserPlayRecord takes them: the token, the video id 1003 that the read-back
        // checks, and two numbers the test does not read back.
        Map<String, Object> record = new HashMap<>();
        record.put("token", user.value.getToken());
        record.put("pid", "1003");
        record.put("time", 95);
        record.put("playLength", 600);
        Result<Object> saved = new Result<>();
        net.setUserPlayRecord(record, saved.callback(Object.class));
        saved.await();

        Result<NetResponseObjectArray<WoHistory>> page = new Result<>();
        // A Class cannot express NetResponseObjectArray<WoHistory>, so null is passed as the type.
        net.getUserPlayRecord(user.value.getToken(), 0, 0, 10, page.callback(null));
        NetResponseObjectArray<WoHistory> records = page.await();
        // Exactly one record, the one saved above, with its pid as the video id.
        assertEquals(1, records.getTotal());
        assertEquals("1003", records.getData().getList().get(0).getVideoId());
    }

    @Test
    public void refusalsReachTheCallbackWithTheirCode() {
        INetAdapter net = NetUtils.getInstance().getAdapter();
        Result<WoFilter> filters = new Result<>();
        net.getVideoFilterConditions(101, filters.callback(WoFilter.class));
        // The server refuses this request, and its 404 arrives as onError's netCode.
        assertEquals(404, filters.awaitError());

        // a token the server doesn't know: the login has expired
        WoUser stale = new WoUser();
        stale.setToken("no-such-token");
        // Stored as the current user, so there is a login for the 401 to end; the last assertFalse
        // checks that it ended.
        UserManager.getInstance().setUser(RuntimeEnvironment.getApplication(), stale);
        Result<NetResponseObjectArray<WoHistory>> page = new Result<>();
        net.getUserPlayRecord(stale.getToken(), 0, 0, 10, page.callback(null));
        assertEquals(401, page.awaitError());
        assertFalse(UserManager.getInstance().isLogin());
    }

    /** What one call delivered to its callback. */
    private static class Result<T> {
        /**
         * Set by onSuc; stays null when the call fails.
         */
        T value;
        /**
         * Zero until onError stores the HTTP code; await treats any other value as a failure.
         */
        int errorCode;
        /**
         * Set by onEnd and polled by both waiters. Each Result serves one call, so ended is never
         * reset.
         */
        boolean ended;

        /**
         * Builds a callback that writes into this Result's fields; type goes unchanged to
         * AbsNetCallBack's constructor.
         */
        AbsNetCallBack<T> callback(Class<T> type) {
            return new AbsNetCallBack<T>(type) {
                @Override
                public void onSuc(T t) {
                    value = t;
                }

                @Override
                public void onError(Throwable ex, String errorMsg, int netCode) {
                    errorCode = netCode;
                }

                @Override
                public void onEnd() {
                    ended = true;
                }
            };
        }

        T await() {
            // Waits for onEnd, then fails if onError ran, so a refusal cannot pass as an empty
            // answer.
            Tests.await("the answer", () -> ended);
            assertEquals(0, errorCode);
            return value;
        }

        int awaitError() {
            Tests.await("the answer", () -> ended);
            // Returns the code as stored, 0 when the call succeeded.
            return errorCode;
        }
    }
}
