// Stand-in for the Getui push SDK: a client id made once per install, handed to the registered intent service.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        Log.d(TAG, "initialize, client id " + getClientid(context));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        Context app = context.getApplicationContext();
        String clientId = getClientid(app);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                GTIntentService service = serviceClass.getDeclaredConstructor().newInstance();
                service.attach(app);
                service.onReceiveClientId(app, clientId);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot create " + serviceClass, e);
            }
        });
    }

    public synchronized String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push_client", Context.MODE_PRIVATE);
        String id = sp.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", id).apply();
        }
        return id;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.d(TAG, "no push server, feedback not sent: " + taskId + "/" + messageId + "/" + actionId);
        return false;
    }
}
