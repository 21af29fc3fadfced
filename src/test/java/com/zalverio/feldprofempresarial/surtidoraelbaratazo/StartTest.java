package com.zalverio.feldprofempresarial.surtidoraelbaratazo;

import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.names;
import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.saveCustomer;
import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.widget.GridView;


import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.ConfiguracionActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.MainActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Job 1: the manifest's launcher activity waits, then opens the next screen. The README's start
 * command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutCustomerDataTheLauncherOpensConfiguracion() throws Exception {
        assertEquals(ConfiguracionActivity.class.getName(), start());
    }

    @Test
    public void withCustomerDataTheLauncherOpensMain() throws Exception {
        saveCustomer();
        assertEquals(MainActivity.class.getName(), start());

        // The home screen it opens shows the web API's offers.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView offers = main.findViewById(R.id.productoslistView);
        waitFor("the offers", () -> offers.getAdapter() != null);
        System.out.println("  offers on the home screen: " + names(offers));
    }

    @Test
    public void leavingTheSplashStopsItsWaitAndComingBackWaitsAgain() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop();
        Thread.sleep(2500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().resume();
        assertEquals(ConfiguracionActivity.class.getName(), next(splash.get()).getComponent().getClassName());
    }

    /** Starts the launcher activity as the host does and returns the class of the screen it opens. */
    private String start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher).setup().get();
        Intent next = next(splash);
        System.out.println(launcher.getSimpleName() + " -> " + next.getComponent().getShortClassName());
        return next.getComponent().getClassName();
    }

    /** Waits up to 10 s for the screen an activity opens. */
    private static Intent next(Activity splash) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && SystemClock.uptimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotNull("the launcher opened no screen", next);
        return next;
    }
}
