/*
 * Drives PoCRequestManager end to end against StandInServer. One shared listener records every
 * reply by request id, and answer() settles the host and returns a reply, which must exist and
 * carry result code 0. The tests cover registering and then logging in, the refusal of a wrong
 * code and a wrong password, and the error reply when the server is stopped.
 */
package com.obbero.iEnjoy.datadroid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.uitl.MD5Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubhost.Host;
import stubhost.HostRunner;
import stubserver.StandInServer;

@RunWith(HostRunner.class)
public class RequestPipelineTest {

    private static final String PHONE = "13911112222";

    /**
     * Maps each request id to {resultCode, resultData}; a later reply for the same id replaces the
     * earlier one.
     */
    private final Map<Integer, Object[]> results = new HashMap<Integer, Object[]>();
    private final PoCRequestManager.OnRequestFinishedListener listener =
            new PoCRequestManager.OnRequestFinishedListener() {
                @Override
                public void onRequestFinished(int requestId, int resultCode, Bundle resultData) {
                    results.put(requestId, new Object[] {resultCode, resultData});
                }
            };
    private PoCRequestManager manager;

    @Before
    public void setUp() {
        manager = PoCRequestManager.from(RuntimeEnvironment.getApplication());
        manager.addOnRequestFinishedListener(listener);
    }

    private Bundle answer(int requestId) {
        Host.settle();
        Object[] result = results.get(requestId);
        assertNotNull("no answer for request " + requestId, result);
        assertEquals(0, result[0]);
        return (Bundle) result[1];
    }

    @Test
    public void registerWithTheCodeThenLogIn() {
        assertEquals(100, answer(manager.getSendRegMessage("sendRegMessage", PHONE)).getInt("status"));
        // The code is read from the server side for the phone the message was just sent to, so
        // this step depends on the sendRegMessage call before it.
        Bundle code = answer(manager.getSubmitRegCode("submitRegCode", PHONE, StandInServer.lastCode(PHONE)));
        assertEquals(100, code.getInt("status"));
        Bundle reg = answer(manager.getReg("reg", PHONE, "newbie", MD5Util.MD5("secret1"), "F",
                code.getString("phoneKey")));
        assertEquals(100, reg.getInt("status"));

        Bundle login = answer(manager.login("login", PHONE, MD5Util.MD5("secret1")));
        assertEquals(100, login.getInt("status"));
        // The login data is a list whose first element is the user's map.
        Map<?, ?> user = (Map<?, ?>) ((List<?>) login.get("data")).get(0);
        assertEquals("newbie", user.get("userName"));
        assertEquals(PHONE, user.get("phone"));
        assertFalse(((String) user.get("token")).isEmpty());
    }

    @Test
    public void wrongCodeAndWrongPasswordAreRefused() {
        answer(manager.getSendRegMessage("sendRegMessage", PHONE));
        // Picks whichever of two codes differs from the one sent, so the submitted code is always
        // wrong.
        String wrong = "000000".equals(StandInServer.lastCode(PHONE)) ? "111111" : "000000";
        assertFalse(answer(manager.getSubmitRegCode("submitRegCode", PHONE, wrong)).getInt("status") == 100);
        // Issued before the wrong login and answered after it, so replies must stay apart by
        // request id; the test needs the server to accept this account and password.
        int right = manager.login("login", "13800000000", MD5Util.MD5("123456"));
        Bundle login = answer(manager.login("login", "13800000000", MD5Util.MD5("wrong")));
        assertFalse(login.getInt("status") == 100);
        assertEquals(100, answer(right).getInt("status"));
    }

    @Test
    public void serverDownGivesAConnectionFailure() {
        StandInServer.stop();
        try {
            int id = manager.login("login", "13800000000", MD5Util.MD5("123456"));
            Host.settle();
            // With the server stopped, the result code is -1 and the error type is the connection
            // failure.
            assertEquals(-1, results.get(id)[0]);
            assertEquals(WorkerService.ERROR_TYPE_CONNEXION,
                    ((Bundle) results.get(id)[1]).getInt("com.foxykeep.datadroid.extras.error"));
        } finally {
            // Restarted in finally so that later tests find the server running even when an
            // assertion fails.
            StandInServer.start();
        }
    }
}
