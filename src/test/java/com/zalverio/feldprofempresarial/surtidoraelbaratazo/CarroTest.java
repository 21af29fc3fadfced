/*
 * Drives the cart and orders screens under Robolectric. Before each test, fillTheCart saves the
 * customer and adds Arroz and Aceite from the catalogue, so every test starts with a two-line cart
 * totalling 570. Tests act through lineDialog, which taps a cart row and returns the dialog it
 * opens, and read the screen through text. The sending test also checks the order file
 * target/pedidos.txt, which gains one JSON line per posted order, and the orders list shown
 * afterwards.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cCarrosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cPedidosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Carros;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

/**
 * Job 7, the cart screen, and job 8, the orders list. Each test fills the cart from the catalogue:
 * Arroz at its offer price 120, then Aceite at 450.
 */
@RunWith(RobolectricTestRunner.class)
public class CarroTest {

    /**
     * Earlier runs may have left lines here, so the test compares line counts before and after,
     * and the content of the last line only.
     */
    private static final Path PEDIDOS = Path.of("target/pedidos.txt");

    private cCarrosActivity carro;

    @Before
    public void fillTheCart() {
        // The customer must be stored first: the order message and the posted JSON take the name,
        // phone and address from it.
        saveCustomer();
        // Row 0 is Arroz at its offer price 120 and row 1 is Aceite at 450, so 120 + 450 = 570, as
        // the assertion below checks.
        click(catalogue(), 0, R.id.masButton);
        click(catalogue(), 1, R.id.masButton);
        // Built after the clicks, so the screen loads the cart they created.
        carro = Robolectric.buildActivity(cCarrosActivity.class).setup().get();
        assertEquals("570", text(R.id.MontoCarritoEditText));
    }

    @Test
    public void aNewQuantityAndQuitarRecomputeTheTotalAndTheLastLineCancelsTheCart() {
        AlertDialog punto = lineDialog(1);
        // A lone dot is not a number: the dialog rejects it with a toast and the total stays 570.
        find(punto.getWindow().getDecorView(), EditText.class).setText(".");
        press(punto, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Cantidad incorrecta", ShadowToast.getTextOfLatestToast());
        assertEquals("570", text(R.id.MontoCarritoEditText));

        AlertDialog cantidad = lineDialog(1);
        // Position 1 is Arroz: 3 × 120 = 360, plus 450 gives 810, both on screen and in the stored
        // cart.
        find(cantidad.getWindow().getDecorView(), EditText.class).setText("3");
        press(cantidad, DialogInterface.BUTTON_POSITIVE);
        assertEquals("810", text(R.id.MontoCarritoEditText));
        assertEquals(810f, cart().listacarros.get(0).getTotal(), 0f);

        // Quitar on Aceite, position 2, leaves only Arroz: 810 − 450 = 360.
        press(lineDialog(2), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("360", text(R.id.MontoCarritoEditText));
        assertEquals(360f, cart().listacarros.get(0).getTotal(), 0f);

        // Removing the last line deletes the cart itself, so the cart number empties and the list
        // keeps only its header row.
        press(lineDialog(1), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(new Carros().existe(RuntimeEnvironment.getApplication()));
        assertEquals("", text(R.id.NumeroCarritoEditText));
        assertEquals(1, ((ListView) carro.findViewById(R.id.carroslistView)).getCount());
    }

    @Test
    public void cancelEndsTheCartAndClearsTheScreen() {
        // The delete action cancels the whole cart at once.
        shadowOf(carro).clickMenuItem(R.id.action_eliminar);
        assertEquals("Cancelado", ShadowToast.getTextOfLatestToast());
        assertFalse(new Carros().existe(RuntimeEnvironment.getApplication()));
        assertEquals("", text(R.id.MontoCarritoEditText));
    }

    @Test
    public void sendingPostsTheOrderMessagesItAndListsIt() throws IOException {
        // Opened before any order exists, so it shows the no-orders toast. The second opening at
        // the end must list exactly one order.
        Robolectric.buildActivity(cPedidosActivity.class).setup();
        assertEquals("No hay Pedidos", ShadowToast.getTextOfLatestToast());
        // The file may not exist yet on a first run.
        long before = Files.exists(PEDIDOS) ? Files.readAllLines(PEDIDOS).size() : 0;

        AlertDialog cantidad = lineDialog(1);
        find(cantidad.getWindow().getDecorView(), EditText.class).setText("2");
        // Arroz becomes 2: 2 × 120 + 450 = 690, the total that the message and the JSON carry.
        press(cantidad, DialogInterface.BUTTON_POSITIVE);
        shadowOf(carro).clickMenuItem(R.id.action_enviar);

        // The send action starts an intent whose URI carries the message in its text query
        // parameter.
        String message = Uri.parse(shadowOf(carro).getNextStartedActivity().getDataString()).getQueryParameter("text");
        assertTrue(message, message.contains("*Nombre:* Ana Perez"));
        // The Arroz line carries its offer price 120 and is wrapped in tildes; the Aceite line is
        // not.
        assertTrue(message, message.contains("~*101* Arroz Selecto 5 lb   120.0  X  2.0~"));
        assertTrue(message, message.contains(" *102* Aceite de Soya 1 gal   450.0  X  1.0"));
        assertTrue(message, message.contains("*Total: RD $* 690"));
        // Sending closes the cart, so its number field empties.
        assertEquals("", text(R.id.NumeroCarritoEditText));

        // The post is answered asynchronously; its success toast marks that the line has been
        // written.
        waitFor("the stand-in's answer", () -> "Successfully inserted".equals(ShadowToast.getTextOfLatestToast()));
        List<String> pedidos = Files.readAllLines(PEDIDOS, StandardCharsets.UTF_8);
        assertEquals(before + 1, pedidos.size());
        // Quantities and subtotals are sent as strings of floats: 2.0 × 120 gives SubTotal 240.0.
        assertEquals("{\"Total\":\"690.0\",\"nombreCliente\":\"Ana Perez\",\"telefono\":\"8095551234\",\"direccion\":\"Calle Primera 10\","
                + "\"lineas\":[{\"IdProducto\":\"1\",\"Cantidad\":\"2.0\",\"SubTotal\":\"240.0\"},{\"IdProducto\":\"2\",\"Cantidad\":\"1.0\",\"SubTotal\":\"450.0\"}]}",
                pedidos.get(pedidos.size() - 1));

        // A fresh orders screen lists the single order, numbered to four digits, dated today and
        // totalled without decimals.
        ListView lista = Robolectric.buildActivity(cPedidosActivity.class).setup().get().findViewById(R.id.pedidoslistView);
        assertEquals(1, lista.getCount());
        assertEquals("Pedido #0001", rowText(lista, R.id.textView_superiorCarrito));
        assertEquals("Fecha: " + DateFormat.format("dd-MM-yyyy", new Date()), rowText(lista, R.id.textView_inferiorFechaCarrito));
        assertEquals("Total: RD $690", rowText(lista, R.id.textView_inferiorCarrito));
    }

    /** Taps a line of the cart (the header is position 0) and returns the dialog it opens. */
    private AlertDialog lineDialog(int position) {
        ListView lines = carro.findViewById(R.id.carroslistView);
        // getChildAt indexes laid-out rows, which match list positions only while the list is not
        // scrolled.
        lines.performItemClick(lines.getChildAt(position), position, lines.getItemIdAtPosition(position));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String text(int id) {
        return ((TextView) carro.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView lista, int id) {
        // Builds a new view for row 0 from the adapter instead of reading a laid-out child.
        return ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(id)).getText().toString();
    }
}
