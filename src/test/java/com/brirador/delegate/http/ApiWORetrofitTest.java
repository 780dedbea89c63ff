/*
 * Runs ApiWORetrofit requests against the server of StubServerRule and checks both outcomes.
 * collect returns an observer that appends either the success value or a code:message string to
 * mResults. Each test polls until the first entry arrives, then asserts on it.
 */
package com.brirador.delegate.http;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.delegate.bean.PrecinctBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiWORetrofitTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Success and failure share this list, so a failure shows up as a string where a test expects
     * data.
     */
    private final List<Object> mResults = new ArrayList<>();

    private <T> HttpObserver<T> collect() {
        return new HttpObserver<T>() {
            @Override
            public void onSuccess(T data) {
                mResults.add(data);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                // The code comes first so the tests can match it with startsWith.
                mResults.add(code + ":" + e.getMessage());
            }
        };
    }

    @Test
    public void loginStoresTheTokenAndThePrecinctListComesBack() throws Exception {
        // The listing is chained after login, so it runs with the token that login stored.
        ApiWORetrofit.getInstance().login("admin", "YOUR_PASSWORD")
                .compose(RxHelper.<Object>transformer())
                .flatMap(o -> ApiWORetrofit.getInstance().loadPrecinctList().compose(RxHelper.<List<PrecinctBean>>transformer()))
                .subscribe(this.<List<PrecinctBean>>collect());
        StubServerRule.waitFor(() -> !mResults.isEmpty());

        List<PrecinctBean> precincts = (List<PrecinctBean>) mResults.get(0);
        assertEquals("阳光花园", precincts.get(0).precinctName);
        assertEquals(202, precincts.get(1).precinctId);
        // Login must have left a non-empty token in LocalManager.
        assertFalse(LocalManager.getInstance().getWOToken().isEmpty());
    }

    @Test
    public void aRefusedRequestReachesOnFailureWithTheServerCode() throws Exception {
        // Stores a token the stub should refuse; the test expects onFailure with the server's code
        // instead of data.
        LocalManager.getInstance().storeWOToken("unknown");
        ApiWORetrofit.getInstance().loadPrecinctList()
                .compose(RxHelper.<List<PrecinctBean>>transformer())
                .subscribe(this.<List<PrecinctBean>>collect());
        StubServerRule.waitFor(() -> !mResults.isEmpty());

        // The whole result serves as the assertion message, so a wrong outcome is printed.
        assertTrue(String.valueOf(mResults.get(0)), String.valueOf(mResults.get(0)).startsWith("710:"));
    }
}
