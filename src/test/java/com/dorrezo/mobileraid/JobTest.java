package com.dorrezo.mobileraid;

import android.Manifest;
import android.app.Application;

import com.android.vending.billing.StubBillingService;
import com.solrotra.sdk.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Base of the jobs' tests: the backend stand-in, the unpaid store and the game as AppActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected BackendServer backend;
    protected Game game;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        game = new Game(backend, store());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected StubBillingService store() {
        return new StubBillingService(RuntimeEnvironment.getApplication());
    }

    /** The permissions init asks for, granted before the start so that no prompt shows. */
    protected static void grantInitPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
    }

    /** Starts the game with the init permissions granted, so that init runs straight through. */
    protected Game start() throws Exception {
        grantInitPermissions();
        return game.launch();
    }
}
