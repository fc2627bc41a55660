package com.jalrenex.parlourhubandoird;

import android.app.Application;
import android.graphics.Typeface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.jalrenex.parlourhubandoird.connection.TokenHandler;

import java.io.File;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The application: one Volley queue for every request, and one observer through which the screens
 * tell each other what changed.
 */
public class JalreNexApplication extends Application {

    private static JalreNexApplication mInstance;
    public static Typeface tazRegular;

    private RequestQueue mRequestQueue;
    private final AppObserver mObserver = new AppObserver();

    /**
     * Carries each event's value (an ObserverID) to every registered observer. An event sent while
     * observers are being told waits until all of them have heard the current one.
     */
    public static class AppObserver extends Observable {
        private int value;
        private final ArrayDeque<Integer> pending = new ArrayDeque<>();
        private boolean notifying;

        public synchronized void setValue(int value) {
            pending.add(value);
            if (notifying) {
                return;
            }
            notifying = true;
            try {
                while (!pending.isEmpty()) {
                    this.value = pending.poll();
                    setChanged();
                    notifyObservers(this.value);
                }
            } finally {
                notifying = false;
            }
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        tazRegular = Typeface.createFromAsset(getAssets(), "fonts/taz_regular.ttf");
    }

    public static synchronized JalreNexApplication getInstance() {
        return mInstance;
    }

    public AppObserver getObserver() {
        return mObserver;
    }

    /**
     * The headers of every request: the logged-in user's token under Tokenkey.
     */
    public static Map<String, String> getHeader() {
        Map<String, String> headers = new HashMap<>();
        String token = TokenHandler.getToken();
        if (token.length() > 0) {
            headers.put("Tokenkey", token);
        }
        return headers;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, int tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(int tag) {
        getRequestQueue().cancelAll(tag);
    }
}
