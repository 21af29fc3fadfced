package com.zalverio.feldprofempresarial.surtidoraelbaratazo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.AcercaDeActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.ConfiguracionActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.ContactoActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.MainActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.SplashActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cCarrosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cPedidosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cProductosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every screen of the manifest opens with its resources.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpens() {
        Class<?>[] screens = {SplashActivity.class, ConfiguracionActivity.class, MainActivity.class, cProductosActivity.class,
                cCarrosActivity.class, cPedidosActivity.class, AcercaDeActivity.class, ContactoActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertTrue(screen.getSimpleName(), activity.getWindow().getDecorView().isShown());
        }
    }
}
