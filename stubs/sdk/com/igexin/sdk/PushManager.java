// Stand-in for the Getui push SDK: a client id made once per install, handed to the registered intent service.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> serviceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        Log.d(TAG, "initialize, client id " + getClientid(context));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.serviceClass = serviceClass;
        String clientId = getClientid(context.getApplicationContext());
        toService(context, service -> service.onReceiveClientId(service.getApplicationContext(), clientId));
    }

    /** What the push server does with a pass-through message: hands it to the registered intent service. */
    public void deliver(Context context, String taskId, String messageId, String payload) {
        GTTransmitMessage msg = new GTTransmitMessage(taskId, messageId, payload.getBytes(), context.getPackageName(), getClientid(context));
        toService(context, service -> service.onReceiveMessageData(service.getApplicationContext(), msg));
    }

    private void toService(Context context, java.util.function.Consumer<GTIntentService> event) {
        Context app = context.getApplicationContext();
        Class<? extends GTIntentService> cls = serviceClass;
        if (cls == null) {
            Log.d(TAG, "no intent service registered");
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // Each event gets a new instance made here, not one started by Android.
                GTIntentService service = cls.getDeclaredConstructor().newInstance();
                service.attach(app);
                event.accept(service);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot create " + cls, e);
            }
        });
    }

    /**
     * The id is a random UUID kept in local preferences, not one the Getui server issues.
     */
    public synchronized String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push_client", Context.MODE_PRIVATE);
        String id = sp.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", id).apply();
        }
        return id;
    }

    /**
     * Always returns false without sending, unlike Getui, which reports the action to its server.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.d(TAG, "no push server, feedback not sent: " + taskId + "/" + messageId + "/" + actionId);
        return false;
    }
}
