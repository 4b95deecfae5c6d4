package com.lordenor.wxrd;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host support (robolectric.properties "shadows"): the push SDK's channel hands its intents to its
 * own service through bindService. The system names the service it bound to the connection; the
 * host's bindService names none, which the connection cannot take: here it gets the intent's
 * component, as from the system, and goes on as it would. The host's unbindService also tells the
 * connection of a disconnection, which the system does only when the service's process dies (never
 * here); the connection answers that by unbinding again, without end, so here it is not told.
 */
@Implements(className = "com.taobao.accs.a.b", isInAndroidSdk = false)
public class ShadowAccsConnection {

    @RealObject
    private ServiceConnection realConnection;

    @Implementation
    protected void onServiceConnected(ComponentName name, IBinder service) {
        reflector(Connection.class, realConnection).onServiceConnected(name != null ? name : component(), service);
    }

    @Implementation
    protected void onServiceDisconnected(ComponentName name) {
    }

    private ComponentName component() {
        Intent intent = ReflectionHelpers.getField(realConnection, "a");
        return intent.getComponent();
    }

    @ForType(className = "com.taobao.accs.a.b")
    interface Connection {
        @Direct
        void onServiceConnected(ComponentName name, IBinder service);
    }
}
