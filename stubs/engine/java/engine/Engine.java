package engine;

import android.content.res.AssetManager;

import com.utility.jni.Core;
import com.utility.jni.Facebook;
import com.utility.jni.Gyro;
import com.utility.jni.Keyboard;
import com.utility.jni.Purchase;
import com.utility.jni.SoundObject;
import com.utility.jni.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine, libjnihelper, which can't be had: Robolectric shadows of the
 * native methods of com.utility.jni. Each call is recorded in order, as "Class.Method(arguments)",
 * and printed. Core.Init answers as the engine does once ready, by calling Core.CoreInitialized;
 * the Option calls leave the key to the activity.
 */
public final class Engine {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    static void record(String method, Object... args) {
        StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            call.append(i > 0 ? ", " : "").append(arg instanceof byte[] ? new String((byte[]) arg) : arg);
        }
        String s = call.append(')').toString();
        calls.add(s);
        System.out.println("engine: " + s);
    }

    @Implements(Core.class)
    public static class ShadowCore {
        @Implementation
        protected static void SetDeviceID(String udid) {
            record("Core.SetDeviceID", udid);
        }

        @Implementation
        protected static void Init(long android, String name, AssetManager assets) {
            record("Core.Init", android, name);
            Core.CoreInitialized();
        }

        @Implementation
        protected static void Kill() {
            record("Core.Kill");
        }

        @Implementation
        protected static void AppActivate() {
            record("Core.AppActivate");
        }

        @Implementation
        protected static void AppDeactivate() {
            record("Core.AppDeactivate");
        }

        @Implementation
        protected static boolean OptionBack() {
            record("Core.OptionBack");
            return false;
        }

        @Implementation
        protected static boolean OptionMenu() {
            record("Core.OptionMenu");
            return false;
        }

        @Implementation
        protected static boolean OptionSearch() {
            record("Core.OptionSearch");
            return false;
        }
    }

    @Implements(Utility.class)
    public static class ShadowUtility {
        @Implementation
        protected static void AdCallback(int adloc, String msg) {
            record("Utility.AdCallback", adloc, msg);
        }

        @Implementation
        protected static void HttpCallback(byte[] data, int length, long httpcb, long userparam) {
            record("Utility.HttpCallback", data, length, httpcb, userparam);
        }
    }

    @Implements(Facebook.class)
    public static class ShadowFacebook {
        @Implementation
        protected static void FBCallback(int op, String message) {
            record("Facebook.FBCallback", op, message);
        }
    }

    @Implements(Purchase.class)
    public static class ShadowPurchase {
        @Implementation
        protected static void PurchaseComplete(String desc, String purchase, String signature) {
            record("Purchase.PurchaseComplete", desc, purchase, signature);
        }
    }

    @Implements(Keyboard.class)
    public static class ShadowKeyboard {
        @Implementation
        protected static void SetKeyboardInfo(int op, int value) {
            record("Keyboard.SetKeyboardInfo", op, value);
        }

        @Implementation
        protected static void SetTextInput(String text) {
            record("Keyboard.SetTextInput", text);
        }
    }

    @Implements(Gyro.class)
    public static class ShadowGyro {
        @Implementation
        protected static void SetGyroInfo(float x, float y, float z) {
            record("Gyro.SetGyroInfo", x, y, z);
        }
    }

    @Implements(SoundObject.class)
    public static class ShadowSoundObject {
        @Implementation
        protected static void ReInit() {
            record("SoundObject.ReInit");
        }
    }
}
