/*
 * Tests the home screen against the web API the tests run against: the offers grid, the publicity
 * banner that rotates on a timer, the drawer, the options menu, Back handling, and the end of the
 * timer when the screen is destroyed. Data loads asynchronously, so checks poll through waitFor.
 * The helpers inspect JVM threads by name (timers) and the bitmaps inside the banner (shows).
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo;

import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.names;
import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.AcercaDeActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.ConfiguracionActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.ContactoActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.MainActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cCarrosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cPedidosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cProductosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.ApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * Job 3, Home: banner and offers from the web API stand-in, drawer, options menu and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void offersGridShowsOnlyTheProductsOnOffer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.productoslistView);
        // The adapter is set only once the product list has arrived.
        waitFor("the offers", () -> grid.getAdapter() != null);
        // Of the five catalogue products, only the two on offer appear.
        assertEquals(Arrays.asList("Arroz Selecto 5 lb", "Detergente en Polvo"), names(grid));
    }

    @Test
    public void bannerShowsThePublicityImagesInTurn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageSwitcher banner = main.findViewById(R.id.imageSwitcher);
        // The first tick comes before the list; the next two, 6 s apart, show banner1, then banner2.
        waitFor("banner1", 15000, () -> shows(banner, 160));
        // The 15 s limit leaves room for more than two 6 s ticks before the expected image must
        // show.
        waitFor("banner2", 15000, () -> shows(banner, 192));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackClosesTheDrawerFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Items and screens are parallel arrays: the i-th menu item must start the i-th activity.
        int[] items = {R.id.nav_productos, R.id.nav_pedidos, R.id.nav_carrito, R.id.nav_acercade, R.id.nav_contacto, R.id.nav_configuracion};
        Class<?>[] screens = {cProductosActivity.class, cPedidosActivity.class, cCarrosActivity.class, AcercaDeActivity.class,
                ContactoActivity.class, ConfiguracionActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true only when the item is found and its action
            // handled.
            assertTrue(navigation.getMenu().performIdentifierAction(items[i], 0));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Built on its own because under Robolectric a started intent is only recorded, not
        // launched.
        ContactoActivity contacto = Robolectric.buildActivity(ContactoActivity.class).setup().get();
        assertEquals(ApiService.TELEFONO, ((TextView) contacto.findViewById(R.id.contacto_telefono)).getText().toString());

        // The options menu's settings item opens the about screen, not the configuration screen.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(AcercaDeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // With the drawer open, Back only closes it, so the activity keeps running.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        // With the drawer closed, Back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void closingTheHomeScreenEndsItsBannerTimer() {
        // Counted first because timer threads from other tests may still be alive in the same JVM.
        long before = timers();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Starting the home screen adds exactly one timer thread.
        assertEquals(before + 1, timers());
        main.pause().stop().destroy();
        // The thread ends some time after its timer is cancelled, so its end is polled for.
        waitFor("the timer's thread to end", () -> timers() == before);
    }

    /** Live threads of java.util.Timer, which names them Timer-n. */
    private static long timers() {
        // Matches by name prefix, so any thread named Timer- in the JVM is counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    /** Whether the switcher holds the stand-in's image of this width (each banner has its own), as loaded and resized. */
    private static boolean shows(ImageSwitcher banner, int width) {
        // Picasso holds its targets weakly: a target that only the load refers to is collected here.
        System.gc();
        // Either child of the switcher may hold the current image, so both are checked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            Drawable image = ((ImageView) banner.getChildAt(i)).getDrawable();
            if (image instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
                // The resize makes a new bitmap from the loaded one; following
                // getCreatedFromBitmap back to the first bitmap gives the image as decoded, whose
                // width tells the banners apart.
                while (shadowOf(bitmap).getCreatedFromBitmap() != null) {
                    bitmap = shadowOf(bitmap).getCreatedFromBitmap();
                }
                if (bitmap.getWidth() == width) {
                    return true;
                }
            }
        }
        // Neither child shows that image yet.
        return false;
    }
}
