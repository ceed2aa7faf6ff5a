package com.norrivia.medassn;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The README's start command: the manifest's Application, then the launcher activity, against the
 * replacement server; follows the screens the app opens by itself and prints where it arrives.
 * Left out of the test run; run it with -Dtest=StartApp.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("replacement server: " + AppTestRunner.server().baseUrl());
        Activity screen = Screens.launch();
        System.out.println("started: " + screen.getClass().getName());
        for (int i = 0; i < 5; i++) {
            Await.idleFor(1500);
            android.content.Intent next = Screens.started(screen);
            if (next == null) {
                break;
            }
            screen = Screens.start(next);
            System.out.println("opened: " + screen.getClass().getName());
        }
        System.out.println("arrived at: " + screen.getClass().getName());
    }
}
