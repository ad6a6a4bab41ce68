/*
 * Saves SharedPreferences edits with apply() when the Editor has that method and with commit()
 * otherwise. The method is looked up by reflection once, at class load, and stays null if absent;
 * a reflection failure while invoking it also falls back to commit.
 */
package app.device;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EditorCompat {

    public static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            // fall through
        }
        return null;
    }

    public static void apply(SharedPreferences.Editor editor) {
        boolean applied = false;
        try {
            if (applyMethod != null) {
                applyMethod.invoke(editor);
                applied = true;
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        if (!applied) {
            editor.commit();
        }
    }
}
