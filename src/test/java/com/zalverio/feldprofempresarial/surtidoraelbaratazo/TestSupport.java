package com.zalverio.feldprofempresarial.surtidoraelbaratazo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cProductosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Carros;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Configuracion;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Productos;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.ProductosAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waiting for answers of the web API stand-in (stubs/) and for Picasso, which arrive on the main looper. */
final class TestSupport {

    private TestSupport() {
    }

    static void waitFor(String what, long millis, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            // Moves the looper clock with real time, so the delayed messages of Picasso's threads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitFor(String what, BooleanSupplier done) {
        waitFor(what, 10000, done);
    }

    /** Stores the customer data as the customer data screen does. */
    static void saveCustomer() {
        new Configuracion(1, "Ana", "Perez", "8095551234", "Calle Primera 10").insertar(RuntimeEnvironment.getApplication());
    }

    /** Opens the catalogue and waits for all products of the stand-in in its grid. */
    static cProductosActivity catalogue() {
        cProductosActivity activity = Robolectric.buildActivity(cProductosActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.productoslistView);
        waitFor("all products", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5 && grid.getChildCount() > 1);
        return activity;
    }

    /** The open cart as stored: its row and its lines. */
    static Carros cart() {
        Carros carros = new Carros();
        carros.listar(RuntimeEnvironment.getApplication());
        carros.listarDetalle(RuntimeEnvironment.getApplication());
        return carros;
    }

    /** The names of the products a grid of ProductosAdapter shows. */
    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (Productos producto : ((ProductosAdapter) grid.getAdapter()).items) {
            names.add(producto.getNombre());
        }
        return names;
    }

    /** Clicks a button of the shown grid row of a product. */
    static void click(cProductosActivity catalogue, int position, int button) {
        GridView grid = catalogue.findViewById(R.id.productoslistView);
        grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a dialog button; the dialog tells its listener through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of a type in a view tree. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
