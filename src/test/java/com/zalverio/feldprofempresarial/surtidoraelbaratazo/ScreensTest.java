package com.zalverio.feldprofempresarial.surtidoraelbaratazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.AcercaDeActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.ConfiguracionActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.ContactoActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.MainActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.SplashActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cCarrosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cPedidosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cProductosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.ApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 9 and 10, About and Contact from the drawer, and every screen of the manifest opening.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void aboutAndContactOpenFromTheDrawer() {
        Intent about = drawerItem(R.id.nav_acercade);
        assertEquals(AcercaDeActivity.class.getName(), about.getComponent().getClassName());
        Robolectric.buildActivity(AcercaDeActivity.class, about).setup();

        Intent contact = drawerItem(R.id.nav_contacto);
        assertEquals(ContactoActivity.class.getName(), contact.getComponent().getClassName());
        ContactoActivity contacto = Robolectric.buildActivity(ContactoActivity.class, contact).setup().get();
        assertEquals(ApiService.TELEFONO, ((TextView) contacto.findViewById(R.id.contacto_telefono)).getText().toString());
    }

    @Test
    public void everyScreenOpens() {
        Class<?>[] screens = {SplashActivity.class, ConfiguracionActivity.class, MainActivity.class, cProductosActivity.class,
                cCarrosActivity.class, cPedidosActivity.class, AcercaDeActivity.class, ContactoActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertTrue(screen.getSimpleName(), activity.getWindow().getDecorView().isShown());
        }
    }

    private static Intent drawerItem(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        assertTrue(navigation.getMenu().performIdentifierAction(id, 0));
        return shadowOf(main).getNextStartedActivity();
    }
}
