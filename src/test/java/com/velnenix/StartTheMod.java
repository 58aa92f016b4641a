package com.velnenix;

import net.fabricmc.loader.launch.Launcher;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Starts the mod as the launcher does before JUnit looks at any test class: discovery loads the
 * types a test names, and a mixin target loaded before the mixins are applied would stay without them.
 */
public final class StartTheMod implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Launcher.start();
        } catch (Exception e) {
            // A failed start is rethrown unchecked with its cause, so no test runs against a mod
            // that did not start.
            throw new IllegalStateException("the mod did not start", e);
        }
    }
}
