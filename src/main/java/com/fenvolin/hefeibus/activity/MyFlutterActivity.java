/*
 * Launches Flutter screens whose engine, once configured, gets FlutterChannelPlugin registered on
 * its binary messenger with this activity, giving Dart code a channel to native code.
 */
package com.fenvolin.hefeibus.activity;

import com.fenvolin.hefeibus.helper.FlutterChannelPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MyFlutterActivity extends FlutterActivity {
    /**
     * Returns a builder subclass whose intents start the given class; the subclass exists because
     * the base builder's constructor is protected.
     */
    public static EngineIntentBuilder withNewEngine(Class<? extends FlutterActivity> aClass) {
        return new EngineIntentBuilder(aClass);
    }


    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        FlutterChannelPlugin.register(flutterEngine.getDartExecutor().getBinaryMessenger(),this);
    }

    public static class EngineIntentBuilder extends NewEngineIntentBuilder {

        protected EngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            super(activityClass);
        }
    }
}
