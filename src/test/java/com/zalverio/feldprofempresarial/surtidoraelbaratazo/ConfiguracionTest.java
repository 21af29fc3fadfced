/*
 * Checks the customer data screen through fillAndSave, which types the four fields and presses
 * save. A rejected form must start no screen and store nothing under id 1. A valid save starts
 * MainActivity and finishes the screen, a reopened screen is prefilled from the stored record, and
 * a second save overwrites that record, so the Configuracion table keeps a single row.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.widget.EditText;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.ConfiguracionActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.MainActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.DAL.AdminSQLite;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Configuracion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: the customer data screen checks, inserts, updates and prefills the one record.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

    @Test
    public void eachFieldBelowItsMinimumIsRejectedAndNothingIsStored() {
        // Each row differs from the valid form in one field only, made shorter: a 2-letter name, a
        // 2-letter surname, an 8-digit phone, an 8-character address.
        String[][] forms = {
                {"An", "Perez", "8095551234", "Calle Primera 10"},
                {"Ana", "Pe", "8095551234", "Calle Primera 10"},
                {"Ana", "Perez", "80955512", "Calle Primera 10"},
                {"Ana", "Perez", "8095551234", "Calle 10"},
        };
        for (String[] form : forms) {
            ConfiguracionActivity activity = fillAndSave(form);
            assertEquals("Datos incorrectos.", ShadowToast.getTextOfLatestToast());
            // A rejected form keeps the user on this screen, so no activity is started.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // The record is looked up under id 1; false means none of the four attempts stored
        // anything.
        assertFalse(new Configuracion().buscar(RuntimeEnvironment.getApplication(), "1"));
    }

    @Test
    public void firstSaveInsertsLaterSaveUpdatesAndReopeningPrefills() {
        ConfiguracionActivity first = fillAndSave(new String[]{"Ana", "Perez", "8095551234", "Calle Primera 10"});
        // A valid first save opens the home screen and finishes this one.
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A new instance reads the stored record back into the four fields.
        ConfiguracionActivity second = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        assertEquals("Ana", text(second, R.id.NombreEditTextConfiguracion));
        assertEquals("Perez", text(second, R.id.ApellidoEditTextConfiguracion));
        assertEquals("8095551234", text(second, R.id.TelefonoEditTextConfiguracion));
        assertEquals("Calle Primera 10", text(second, R.id.DireccionEditTextConfiguracion));
        ((EditText) second.findViewById(R.id.NombreEditTextConfiguracion)).setText("Beatriz");
        shadowOf(second).clickMenuItem(R.id.action_save);
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        Configuracion stored = new Configuracion();
        assertTrue(stored.buscar(RuntimeEnvironment.getApplication(), "1"));
        assertEquals("Beatriz", stored.getNombre());
        // One row after two saves shows that the second save updated the record instead of
        // inserting another.
        assertEquals(1, DatabaseUtils.queryNumEntries(new AdminSQLite(RuntimeEnvironment.getApplication()).getReadableDatabase(), "Configuracion"));
    }

    /**
     * Fills the fields in the order name, surname, phone, address, which is the order of each form
     * array, then triggers the save menu item.
     */
    private static ConfiguracionActivity fillAndSave(String[] form) {
        ConfiguracionActivity activity = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        int[] ids = {R.id.NombreEditTextConfiguracion, R.id.ApellidoEditTextConfiguracion,
                R.id.TelefonoEditTextConfiguracion, R.id.DireccionEditTextConfiguracion};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(form[i]);
        }
        shadowOf(activity).clickMenuItem(R.id.action_save);
        return activity;
    }

    private static String text(ConfiguracionActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
