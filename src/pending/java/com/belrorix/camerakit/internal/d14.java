/*
 * Tracks the device's connection type and pushes changes to weakly held listeners. The constructor
 * registers a b14 receiver for connectivity broadcasts. Changes arrive through the static a(d14,
 * int), which updates the lock-guarded code d and notifies every live listener. a(Context)
 * classifies the active network into a small integer code, and a(a14) delivers the stored code to
 * one listener straight away.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class d14 {
    public static d14 e;

    /**
     * Handler on the main looper, used to post work when a listener is added.
     */
    public final Handler a = new Handler(Looper.getMainLooper());
    /**
     * Holds WeakReference wrappers. The copy-on-write list lets entries be removed while a loop
     * iterates over its snapshot.
     */
    public final CopyOnWriteArrayList b = new CopyOnWriteArrayList();
    public final Object c = new Object();
    /**
     * Starts at 0, so a() reports 0 until the first change is recorded.
     */
    public int d = 0;

    public d14(Context context) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        b14 networkConnectionBroadcastReceiver = new b14(this);
        context.registerReceiver(networkConnectionBroadcastReceiver, intentFilter);
    }

    public final void a(a14 listener) {

        // Runs on the caller's thread, unlike the posted work in b.
        int state = a();
        listener.a(state);
    }

    public final void b(a14 listener) {

        // Cleared references are pruned before the add, so dead entries do not pile up.
        Iterator it = b.iterator();
        while (it.hasNext()) {
            Reference weakReference = (WeakReference) it.next();
            if (weakReference.get() == null) {
                b.remove(weakReference);
            }
        }
        b.add(new WeakReference(listener));
        // A.d_2 is posted to the main looper, so whatever it runs happens after b returns.
        a.post(new A.d_2(26, this, listener));
    }

    public final int a() {

        synchronized (c) {

            return d;
        }
    }

    public static void a(d14 $this, int i) {
        synchronized ($this.c) {
            // An unchanged code returns early, so listeners are only told about real changes.
            if ($this.d == i) {
                return;
            }
            $this.d = i;
        }
        // Notification happens after the lock is released, so a slow listener does not hold c and
        // delay a() on other threads.
        Iterator it = $this.b.iterator();
        while (it.hasNext()) {
            Reference weakReference = (WeakReference) it.next();
            a14 listener = (a14) weakReference.get();
            if (listener != null) {
                listener.a(i);
            } else {
                // A listener that has been garbage-collected is dropped when the loop reaches it.
                $this.b.remove(weakReference);
            }
        }
    }

    public static int a(Context context) {
        int connectionType;
        // Returns 0 when the service is missing or a SecurityException is thrown, and 1 when there
        // is no active or no connected network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            try {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        int type = networkInfo.getType();
                        // Types 0, 4 and 5 are split by subtype: 1 or 2 give 3, 13 gives 5, 18
                        // gives 2, and the other listed subtypes give 4. Subtype 20 gives 0 or 9
                        // depending on ju5.a, and anything unlisted, such as 16, gives 6.
                        if (type == 0 || type == 4 || type == 5) {
                            switch (networkInfo.getSubtype()) {
                                case 1:
                                case 2:
                                    connectionType = 3;
                                    return connectionType;
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 14:
                                case 15:
                                case 17:
                                    connectionType = 4;
                                    return connectionType;
                                case 13:
                                    connectionType = 5;
                                    return connectionType;
                                case 18:
                                    connectionType = 2;
                                    return connectionType;
                                case 20:
                                    return ju5.a < 29 ? 0 : 9;
                                default:
                                    connectionType = 6;
                                    return connectionType;
                            }
                        } else {
                            // The remaining types map as follows: 6 gives 5, 1 gives 2, 9 gives 7,
                            // and every other type gives 8.
                            if (type != 6) {
                                if (type == 1) {
                                    return 2;
                                }
                                if (type != 9) {
                                    return 8;
                                }
                                return 7;
                            }
                            return 5;
                        }
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }
            } catch (SecurityException ignored) {
            }
        }
        return 0;
    }
}
