package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Facebook's CallbackManager: hands activity results to whoever registered for their request code. */
public interface CallbackManager {
    /** Returns true when a handler was registered for requestCode. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** The implementation Factory makes; LoginManager and ShareDialog add handlers to it. */
    class Impl implements CallbackManager {
        /** Handlers by request code; a later registration replaces an earlier one. */
        public final Map<Integer, CallbackManager> handlers = new HashMap<>();

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            CallbackManager handler = handlers.get(requestCode);
            return handler != null && handler.onActivityResult(requestCode, resultCode, data);
        }
    }
}
