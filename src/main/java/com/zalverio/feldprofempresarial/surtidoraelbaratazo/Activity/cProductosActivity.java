/*
 * Shows a grid of store products loaded over HTTP and lets the user order one of them through
 * WhatsApp. onCreate fills the category spinner from the server. Choosing category id 1 loads
 * every product, and any other id loads only that category. Each load clears arrayProductos,
 * appends the response and installs a new ProductosAdapter over it. A long press on a grid item
 * opens a context menu: its quantity entry stores text in textoCantidad, and its order entry
 * combines that text with the pressed product and the Configuracion data into the message. The
 * search box filters whichever adapter was installed last, and a quantity must be entered before
 * the first order or only a toast appears.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Carros;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Categorias;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Configuracion;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Productos;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.R;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.ApiService;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.ProductosAdapter;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class cProductosActivity extends AppCompatActivity {

    /**
     * Null until the first successful product response, then replaced by a new adapter on every
     * successful load; the search listener checks for null before filtering.
     */
    ProductosAdapter displayAdapter;
    private Toolbar toolbar;
    GridView listView;
    /**
     * Backs the spinner, so a spinner position is also an index into this list, which the
     * selection listener relies on.
     */
    ArrayList<Categorias> arrayCategorias;
    /**
     * Shared by both product loaders and the current adapter; the context menu position indexes it
     * when ordering, so it has to match what the grid shows.
     */
    ArrayList<Productos> arrayProductos;
    private Spinner spinnerCategoria;

    Productos productos;
    Carros carros;

    /**
     * Quantity as typed in the dialog; it starts empty and keeps its last value across products,
     * so a later order reuses it unless a new one is entered.
     */
    private String textoCantidad = "";

    /**
     * Supplies the name, surname and address for the order text; buscar(this, "1") is called on it
     * once in init.
     */
    private Configuracion configuracion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_productos);
        // Must run first, because getCategorias, the selection listener and the context menu
        // registration all use the views and lists created there.
        init();
        // Asynchronous; the spinner stays empty until the response arrives and its adapter is set.
        getCategorias();

        spinnerCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Category id 1 goes through displayData() and any other id through the category
                // request. Both hand the loaded list to the grid in a new adapter.
                if (arrayCategorias.get(position).getIdCategoria() != 1) {
                    // The loaders append, so clearing first keeps products of the previous
                    // category out of the grid.
                    limpiar();
                    getProductosPorCategoria(arrayCategorias.get(position).getIdCategoria());
                } else {
                    limpiar();
                    displayData();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Long presses on grid items open menu_producto, and the pressed position reaches
        // onContextItemSelected through the menu info.
        registerForContextMenu(listView);
        setSupportActionBar(toolbar);
        // Shows the up arrow on the toolbar installed as action bar on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reloads products and categories from scratch. Both requests are asynchronous, so the notify
     * and invalidate below run on the just-cleared lists, and the callbacks later install fresh
     * adapters. displayAdapter has to be non-null here because notifyDataSetChanged is called on
     * it directly.
     */
    public void actualizarLista(){
        arrayProductos.clear();
        arrayCategorias.clear();
        displayData();
        getCategorias();
        displayAdapter.notifyDataSetChanged();
        listView.invalidateViews();

    }

    public void init() {
        configuracion = new Configuracion();

        toolbar = (Toolbar) findViewById(R.id.productos_toolbar);
        spinnerCategoria = (Spinner) findViewById(R.id.FiltralPorspinnerProductos);
        productos = new Productos();
        carros = new Carros();
        arrayProductos = new ArrayList<>();
        arrayCategorias = new ArrayList<>();
        listView = (GridView) findViewById(R.id.productoslistView);
        textoCantidad = "";
        configuracion.buscar(this, "1");
    }

    private void limpiar(){
        arrayProductos.clear();
    }

    /**
     * Returns the current time in 12-hour "hh:mm:ss" with no AM/PM marker; for example, 15:05:09
     * gives "03:05:09".
     */
    public String getHora() {
        return DateFormat.format("hh:mm:ss", new Date().getTime()).toString();
    }

    public void displayData() {
        // A new RestAdapter is built on every call; Retrofit 1 delivers the callbacks below on the
        // main thread, so they can touch views directly.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://shop.example")
                .build();
        Productos.read api = restAdapter.create(Productos.read.class);

        api.readData(
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement result, Response response) {
                        String jsonElement = result.toString();

                        Log.d("response", "" + jsonElement);
                        try {
                            JSONObject obj = new JSONObject(jsonElement);
                            // A missing "success" key throws JSONException, which lands in the
                            // catch below and is only logged.
                            int success = obj.getInt("success");
                            if (success == 1) {
                                JSONArray data = obj.getJSONArray("productos");
                                // If one entry lacks a field, the JSONException stops the loop
                                // with the earlier items already in arrayProductos but no adapter
                                // set for them.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    //Agregar cada uno de los productos en la lista
                                    arrayProductos.add(new Productos(
                                            jsonObject.getInt("IdProducto"),
                                            jsonObject.getInt("Codigo"),
                                            jsonObject.getString("Nombre"),
                                            jsonObject.getInt("Precio"),
                                            jsonObject.getInt("PrecioOferta"),
                                            jsonObject.getString("Imagen"),
                                            0
                                    ));
                                }

                                //Inicializamos el objeto adaptador y su organizador
                                displayAdapter = new ProductosAdapter(cProductosActivity.this, arrayProductos);

                                //Despues de obtener la lista inicializamos el organizador en el adaptador
                                listView.setAdapter(displayAdapter);
                            } else {
                                // Any success value other than 1 leaves the list empty, since it
                                // was cleared before the call, and only shows a toast.
                                Toast.makeText(getApplicationContext(), "No Details Found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.d("exception", e.toString());
                        }


                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d("Failure", error.toString());
                        // Network and HTTP errors are both logged and shown to the user as raw
                        // error text.
                        Toast.makeText(cProductosActivity.this, "Error: Mensaje: " + error.toString(), Toast.LENGTH_LONG).show();

                    }
                }

        );

    }

    /**
     * Like displayData(), each successful call appends to arrayProductos and replaces
     * displayAdapter with a new adapter over that list, so the search box filters this category.
     */
    public void getProductosPorCategoria(int index){
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://shop.example")
                .build();
        Productos.readByCategory api = restAdapter.create(Productos.readByCategory.class);
        // The category id travels as a string; for example, 5 becomes "5".
        api.readData("" + index,
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement result, Response response) {
                        String jsonElement = result.toString();

                        Log.d("response", "" + jsonElement);
                        try {
                            JSONObject obj = new JSONObject(jsonElement);
                            int success = obj.getInt("success");
                            if (success == 1) {
                                JSONArray data = obj.getJSONArray("productos");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    //Agregar cada uno de los productos en la lista
                                    arrayProductos.add(new Productos(
                                            jsonObject.getInt("IdProducto"),
                                            jsonObject.getInt("Codigo"),
                                            jsonObject.getString("Nombre"),
                                            jsonObject.getInt("Precio"),
                                            jsonObject.getInt("PrecioOferta"),
                                            jsonObject.getString("Imagen"),
                                            0
                                    ));
                                }

                                //Despues de obtener la lista inicializamos el adaptador y lo asignamos al organizador
                                displayAdapter = new ProductosAdapter(cProductosActivity.this, arrayProductos);
                                listView.setAdapter(displayAdapter);
                            } else {
                                Toast.makeText(getApplicationContext(), "No Details Found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.d("exception", e.toString());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d("Failure", error.toString());
                        Toast.makeText(cProductosActivity.this, "Error: Mensaje: " + error.toString(), Toast.LENGTH_LONG).show();

                    }
                }

        );
    }

    public void getCategorias() {
        // Same request pattern as displayData, but it fills arrayCategorias and the spinner
        // instead of the grid.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://shop.example")
                .build();
        Categorias.read api = restAdapter.create(Categorias.read.class);
        api.readData(
                new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement result, Response response) {
                        String jsonElement = result.toString();

                        Log.d("response", "" + jsonElement);
                        try {
                            JSONObject obj = new JSONObject(jsonElement);
                            int success = obj.getInt("success");
                            if (success == 1) {
                                // Categories are appended in server order, which decides the
                                // spinner positions.
                                JSONArray data = obj.getJSONArray("categorias");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    //Agregar cada una de las categorias en la lista
                                    arrayCategorias.add(new Categorias(
                                            jsonObject.getInt("IdCategoria"),
                                            jsonObject.getString("Descripcion")
                                    ));
                                }

                                //Inicializamos el adaptador del spinner
                                ArrayAdapter adapter = new ArrayAdapter(cProductosActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayCategorias);
                                spinnerCategoria.setAdapter(adapter);
                            } else {
                                Toast.makeText(getApplicationContext(), "No Details Found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.d("exception", e.toString());
                        }


                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.d("Failure", error.toString());
                        Toast.makeText(cProductosActivity.this, "Error: Mensaje: " + error.toString(), Toast.LENGTH_LONG).show();

                    }
                }

        );

    }

    /**
     * show() does not block. textoCantidad changes only when OK is pressed, and Cancel leaves the
     * previous quantity in place.
     */
    public void alerta(final AdapterView.AdapterContextMenuInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Ingresa la cantidad que quieres de este producto");

        // Set up the input
        final EditText input = new EditText(this);
        // Accept decimal numbers only
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setHint("0.00");
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the raw text; nothing checks here that it is a number, because
                // pedirUnProducto parses it later.
                textoCantidad = input.getText().toString();
                // An empty field counts as quantity 1; for example, pressing OK without typing
                // sets "1".
                if (textoCantidad.length() <= 0) {
                    textoCantidad = "1";
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Builds the order text for the long-pressed product and hands it to enviarMensaje; a bad
     * quantity and any other failure both end as toasts.
     */
    private void pedirUnProducto(AdapterView.AdapterContextMenuInfo info) {
        try {

            float precio = 0;
            // The offer price wins whenever it is above zero. For example, Precio 100 and
            // PrecioOferta 80 give 80, while PrecioOferta 0 gives 100.
            if (arrayProductos.get(info.position).getPrecioOferta() > 0) {
                precio = arrayProductos.get(info.position).getPrecioOferta();
            } else{
                precio = arrayProductos.get(info.position).getPrecio();
            }

            // Asterisks mark bold text in WhatsApp. The total multiplies the parsed quantity by
            // the price as floats; for example, "2" and 80 give "160.0". Float.valueOf throws
            // NumberFormatException on the empty initial quantity.
            String mensaje = "*Datos personales.*\n*Nombre:* " + configuracion.getNombre() + " " + configuracion.getApellido() + " " +
                    "\n*Direccion:* " + configuracion.getDireccion() + "\n\n\n" +
                    "*Quiero lo siguiente:*\n\n" +
                    " *" + arrayProductos.get(info.position).getCodigo() + "* " + arrayProductos.get(info.position).getNombre() +
                    " " + precio +
                    "  X  " + textoCantidad + "\n\n" +
                    "*Total: RD $* " + Float.valueOf(textoCantidad) * precio +
                    "\npor favor";

            // "#" and "&" are left out of the text, which enviarMensaje encodes into the URL query.
            mensaje = mensaje.replace("#","");
            mensaje = mensaje.replace("&","");
            enviarMensaje(mensaje);
        } catch (NumberFormatException e) {
            // No quantity set yet, or one that is no number.
            Toast.makeText(this, "Cantidad incorrecta", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any other exception ends here, including ActivityNotFoundException from
            // startActivity when no app handles the URL.
            Toast.makeText(this, "WhatsApp no esta instalado!", Toast.LENGTH_SHORT).show();
        }
    }

    private void enviarMensaje(String mensaje) {
        // Uri.encode keeps "%", "+", newlines and the rest of the text as one query value.
        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + ApiService.TELEFONO + "&text=" + Uri.encode(mensaje));
        // ACTION_VIEW lets the system pick the app that opens the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Supplies action_cantidad and action_pedir, which onContextItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_producto, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast holds because the menu was registered on the GridView, an AdapterView;
        // info.position is the pressed item's index.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == R.id.action_cantidad) {
            alerta(info);
            return true;
        } else if (item.getItemId() == R.id.action_pedir) {
            pedirUnProducto(info);
            return true;
        }
        // Other items fall through to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        final MenuItem item = menu.findItem(R.id.action_search);

        // The SearchView is the action view of the search item in menu_search.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String queryText) {
                // displayAdapter is assigned only after a successful product load, so filtering is
                // skipped until then.
                if (displayAdapter != null) {
                    // Filtering runs on every keystroke, and trim makes "  pan " filter the same
                    // as "pan".
                    displayAdapter.filter(queryText.trim());
                    listView.invalidate();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default behaviour, since
                // filtering already happened while typing.
                return false;
            }
        });
        // Both callbacks return true, so the search item is allowed to expand and collapse.
        MenuItemCompat.setOnActionExpandListener(item,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        return true; // Return true to collapse action view
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }
                });
        return true;
    }
}
