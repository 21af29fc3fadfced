/*
 * Exercises the product rows of the catalogue grid. The tests cover the plus and minus buttons,
 * which change the cart and raise a summary snackbar, and the image, which opens a zoomable
 * dialog. They also cover the context menu, which sets a quantity and sends a one-product order.
 * The helpers reach into row views, the snackbar and the context menu dialog, while cart() and
 * direct database queries check what was stored.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo;

import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.cart;
import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.catalogue;
import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.click;
import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.find;
import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.press;
import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.saveCustomer;
import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cCarrosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cProductosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.DAL.AdminSQLite;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Carros;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5, the product row's cart buttons and image, and job 6, ordering one product from its
 * context menu. Arroz (row 0) costs 150, on offer at 120; Aceite (row 1) costs 450.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductoTest {

    @Test
    public void plusAndMinusKeepTheCartLinesTheTotalAndTheSnackbar() {
        cProductosActivity catalogo = catalogue();
        // Minus on an empty cart still shows the snackbar; its action then reports the empty cart
        // with a toast instead of opening it.
        View verSinCarrito = snackbarAfter(catalogo, 0, R.id.menosButton);
        verSinCarrito.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals("El carrito esta vacio", ShadowToast.getTextOfLatestToast());

        click(catalogo, 0, R.id.masButton);
        click(catalogo, 1, R.id.masButton);
        // Arroz twice and Aceite once: 2 × 120 + 450 = 690 over 3.0 units, as the snackbar text
        // shows.
        View snackbar = snackbarAfter(catalogo, 0, R.id.masButton);
        assertEquals("Carrito  (3.0)  RD$ 690.0", ((TextView) snackbar.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertEquals("2.0", cantidad(catalogo, 0));
        assertEquals(690f, cart().listacarros.get(0).getTotal(), 0f);

        snackbar.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Once the cart has lines, the snackbar action opens the cart screen.
        assertEquals(cCarrosActivity.class.getName(), shadowOf(catalogo).getNextStartedActivity().getComponent().getClassName());

        click(catalogo, 0, R.id.menosButton);
        assertEquals("1.0", cantidad(catalogo, 0));
        // One Arroz fewer: 690 − 120 = 570.
        assertEquals(570f, cart().listacarros.get(0).getTotal(), 0f);
        click(catalogo, 0, R.id.menosButton);
        // At zero the row shows 0 without a decimal and the Arroz line leaves the cart, so one
        // detail line remains.
        assertEquals("0", cantidad(catalogo, 0));
        assertEquals(1, cart().listacarrosdetalle.size());
        click(catalogo, 1, R.id.menosButton);
        // Removing the last line deletes the cart.
        assertFalse(new Carros().existe(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void addingAProductAgainFromANewScreenKeepsTheTotalWithTheLines() {
        // The first screen adds Arroz once; the new screen must read that quantity back from the
        // stored cart.
        click(catalogue(), 0, R.id.masButton);
        cProductosActivity again = catalogue();
        assertEquals("1.0", cantidad(again, 0));
        click(again, 0, R.id.masButton);
        // The add on the new screen updates the same line: 2 × 120 = 240, not a fresh total of
        // 120.
        assertEquals(240f, cart().listacarros.get(0).getTotal(), 0f);
    }

    @Test
    public void tappingTheImageOpensItInAZoomableView() {
        cProductosActivity catalogo = catalogue();
        // The product image is clicked as one of the row's views.
        click(catalogo, 0, R.id.imageView_producto);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the picture in a TouchImageView, so it can be pinch-zoomed.
        assertNotNull(find(dialog.getWindow().getDecorView(), TouchImageView.class));
    }

    @Test
    public void longPressOrdersOneProductByWhatsApp() {
        saveCustomer();
        cProductosActivity catalogo = catalogue();
        // Item 0 of the context menu asks for a quantity.
        contextMenu(catalogo, 0, 0);
        AlertDialog cantidad = (AlertDialog) ShadowDialog.getLatestDialog();
        find(cantidad.getWindow().getDecorView(), EditText.class).setText("2");
        press(cantidad, DialogInterface.BUTTON_POSITIVE);

        // Item 1 sends the order for that product through a WhatsApp link.
        contextMenu(catalogo, 0, 1);
        Intent whatsapp = shadowOf(catalogo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertTrue(whatsapp.getDataString(), whatsapp.getDataString().startsWith("https://api.whatsapp.com/send?phone="));
        String message = whatsapp.getData().getQueryParameter("text");
        assertTrue(message, message.contains("*Nombre:* Ana Perez"));
        assertTrue(message, message.contains("*Direccion:* Calle Primera 10"));
        // The quantity 2 as typed, at the offer price 120, gives 240.0.
        assertTrue(message, message.contains(" *101* Arroz Selecto 5 lb 120.0  X  2"));
        assertTrue(message, message.contains("*Total: RD $* 240.0"));
    }

    @Test
    public void plusAndMinusChangeTheOpenCartAndLeaveFinishedOrdersAlone() {
        saveCustomer();
        click(catalogue(), 0, R.id.masButton);
        // Sending the first cart turns it into order 1, with CarroId 1, so the later clicks must
        // go to a new cart.
        shadowOf(Robolectric.buildActivity(cCarrosActivity.class).setup().get()).clickMenuItem(R.id.action_enviar);
        waitFor("the stand-in's answer", () -> "Successfully inserted".equals(ShadowToast.getTextOfLatestToast()));

        cProductosActivity catalogo = catalogue();
        click(catalogo, 0, R.id.masButton);
        click(catalogo, 0, R.id.masButton);
        click(catalogo, 0, R.id.masButton);
        // Three pluses and one minus leave 2.0 in the new cart.
        click(catalogo, 0, R.id.menosButton);
        assertEquals("2.0", cantidad(catalogo, 0));
        SQLiteDatabase db = new AdminSQLite(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Order 1 still holds its single Arroz at 120, untouched by the later clicks.
        assertEquals("1.0 120.0", DatabaseUtils.stringForQuery(db, "select Cantidad || ' ' || SubTotal from CarroDetalle where CarroId = 1", null));
    }

    /** Long-presses a grid row, then picks an item of the context menu that opens. */
    private static void contextMenu(cProductosActivity catalogo, int position, int item) {
        GridView grid = catalogo.findViewById(R.id.productoslistView);
        assertTrue(grid.showContextMenuForChild(grid.getChildAt(position)));
        // Showing the context menu and the result of the click are both posted to the main looper,
        // so the looper is run to idle after each step.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        items.performItemClick(items.getChildAt(item), item, items.getItemIdAtPosition(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View snackbarAfter(cProductosActivity catalogo, int position, int button) {
        click(catalogo, position, button);
        View text = catalogo.findViewById(android.support.design.R.id.snackbar_text);
        assertNotNull("no snackbar", text);
        // The text view sits two levels inside the snackbar's layout; its grandparent is the
        // snackbar view that also holds the action.
        return (View) text.getParent().getParent();
    }

    private static String cantidad(cProductosActivity catalogo, int position) {
        GridView grid = catalogo.findViewById(R.id.productoslistView);
        // Reads the quantity label of a laid-out row.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.textView_Cantidad)).getText().toString();
    }
}
