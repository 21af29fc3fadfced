/*
 * Home screen with a navigation drawer to the other screens, a rotating advertising banner and a
 * grid of offered products. inicializar starts two Retrofit requests to ApiService.URL. The
 * advertising response fills items, and the offers response fills arrayProductos and binds it to
 * the grid through ProductosAdapter. A Timer fires every DURACION ms and, on the UI thread, loads
 * the image of the item at posicion into imageSwitcher with Picasso, then advances posicion with
 * wrap-around. The banner shows no advertising until that request has added items, and the timer
 * is cancelled in onDestroy.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Paneles;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Productos;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.R;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.ApiService;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.ImageSwitcherPicasso;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.ProductosAdapter;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private int[] galeria = new int[]{R.drawable.surtidora};

    public ImageSwitcher imageSwitcher;

    /**
     * Index into items of the next banner to load; the wrap in the timer task keeps it below
     * items.size(), and resets it to 0 while items is empty.
     */
    private int posicion = 0;

    /**
     * Advertising panels, filled by displayData's callback and read by the timer task; starts
     * empty, so early ticks load nothing.
     */
    private List<Paneles> items;
    private Timer timer = null;
    /**
     * The banner's current Picasso target, kept here because Picasso holds targets weakly.
     */
    private ImageSwitcherPicasso imageSwitcherPicasso;

    /**
     * Period in milliseconds between banner changes, passed to scheduleAtFixedRate.
     */
    private static final int DURACION = 6000;


    GridView gridViewProductos;
    Productos productos;
    /**
     * Products parsed from the offers response; displayDataProductos appends to this list and
     * hands it to the grid adapter.
     */
    ArrayList<Productos> arrayProductos;

    ProductosAdapter displayAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // inicializar runs before imageSwitcher is found below. The timer's first tick still sees
        // it, because runOnUiThread called from the timer thread only posts the work, which runs
        // after onCreate returns.
        inicializar();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);

        // The factory creates the two ImageViews the switcher alternates between; CENTER_CROP
        // fills the banner area, cropping images whose ratio differs.
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView myView = new ImageView(MainActivity.this);
                myView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return myView;
            }
        });


        //Animaciones de entrada y salida
        Animation in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        imageSwitcher.setInAnimation(in);
        imageSwitcher.setOutAnimation(out);
    }

    public void inicializar(){

        items = new ArrayList<>();

        productos = new Productos();
        arrayProductos = new ArrayList<Productos>();
        gridViewProductos = (GridView) findViewById(R.id.productoslistView);

        // Both requests are asynchronous, so items and arrayProductos are still empty when the
        // timer below starts.
        displayData();

        displayDataProductos();


        // Rota las imagenes de publicidad en el ImageSwitcher
        timer = new Timer();
        // Starts at once (delay 0) and repeats every DURACION ms; the body is posted to the UI
        // thread because the views must be touched there.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new target is made on each tick and stored in the field, replacing the
                        // previous one.
                        imageSwitcherPicasso = new ImageSwitcherPicasso(MainActivity.this, imageSwitcher);
                        if(!items.isEmpty()){
                            Picasso.get()
                                    .load("http://21232f297a57a5a743894a0e4a801fc3.tienda.example/imagenes/publicidad/"+items.get(posicion).getImagen())
                                    .resize(700, 700)
                                    .placeholder(R.drawable.surtidora)
                                    .error(R.drawable.surtidora)
                                    .into(imageSwitcherPicasso);
                        }
                        // Advances with wrap-around: with 3 items posicion goes 0, 1, 2, 0; with
                        // none it is reset to 0 on every tick.
                        posicion++;
                        if (posicion >= items.size()) {
                            posicion = 0;
                        }
                    }
                });
            }
        }, 0, DURACION);


    }

    @Override
    protected void onDestroy() {
        // Ends the banner timer's thread, which would otherwise keep running and hold this screen.
        timer.cancel();
        super.onDestroy();
    }

    public void displayDataProductos() {
        // RestAdapter builds an implementation of the readOferta interface against ApiService.URL;
        // readData returns at once and the callback runs later.
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(ApiService.URL).build();
        Productos.readOferta api = adapter.create(Productos.readOferta.class);

        api.readData(new Callback<JsonElement>() {
            public void success(JsonElement productos, Response response) {
                //Declare a string variable
                String result = productos.toString();
                Log.d("response", "" + result);
                //Passing the string to a JSONObject
                //And the obtained Array using getJSONArray
                try {


                    JSONObject obj = new JSONObject(result);

                    // Only success == 1 is treated as data; any other value shows a toast and
                    // leaves the grid without an adapter. A missing key or a wrong type throws
                    // JSONException, which is only logged.
                    if (obj.getInt("success") == 1) {

                        JSONArray data = obj.getJSONArray("productos");

                        for (int count = 0; count < data.length(); count++) {
                            JSONObject jsonObject = data.getJSONObject(count);

                            // Each entry needs IdProducto, Codigo, Nombre, Precio, PrecioOferta
                            // and Imagen. A JSONException on one entry stops the loop, leaving
                            // earlier entries in arrayProductos and the adapter unset.
                            arrayProductos.add(new Productos(jsonObject.getInt("IdProducto"),
                                                             jsonObject.getInt("Codigo"),
                                                             jsonObject.getString("Nombre"),
                                                             jsonObject.getInt ("Precio"),
                                                             jsonObject.getInt("PrecioOferta"),
                                                             jsonObject.getString("Imagen"),
                                                             0


                            ));
                        }
                        //Sending the obtained json array to the displayadapter

                        displayAdapter = new ProductosAdapter(MainActivity.this, arrayProductos);
                        // The adapter is set once, after the whole array has been parsed.
                        gridViewProductos.setAdapter(displayAdapter);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Details Found", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException j) {
                    Log.d("exception", j.toString());
                }
            }

            public void failure(RetrofitError retrofitError) {
                //If any error occured displaying the error as toast
                Log.d("Failure", retrofitError.toString());
                Toast.makeText(MainActivity.this, "Error: Mensaje: " + retrofitError.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void displayData() {
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(ApiService.URL).build();
        Paneles.read api = adapter.create(Paneles.read.class);



        api.readData(new Callback<JsonElement>() {
            public void success(JsonElement panel, Response response) {
                //Declare a string variable
                String result = panel.toString();
                Log.d("response", "" + result);
                //Passing the string to a JSONObject
                //And the obtained Array using getJSONArray
                try {


                    JSONObject obj = new JSONObject(result);

                    if (obj.getInt("success") == 1) {

                        // Panels are appended to items, which the timer is already reading;
                        // posicion stays 0 while the list is empty, so the next tick shows the
                        // first new image.
                        JSONArray data = obj.getJSONArray("publicidad");

                        for (int count = 0; count < data.length(); count++) {
                            JSONObject jsonObject = data.getJSONObject(count);

                            // idPublicidad and imagen are both read as strings; imagen is appended
                            // to the advertising image path when the banner loads.
                            items.add(new Paneles(jsonObject.getString("idPublicidad"),
                                                      jsonObject.getString("imagen")));
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "No Details Found", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException j) {
                    Log.d("exception", j.toString());
                }
            }

            public void failure(RetrofitError retrofitError) {
                //If any error occured displaying the error as toast
                Log.d("Failure", retrofitError.toString());
                Toast.makeText(MainActivity.this, "Error: Mensaje: " + retrofitError.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does the default handling
        // leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's settings item opens the same AcercaDeActivity as the drawer's nav_acercade
        // item.
        if (id == R.id.action_settings) {
            Intent acercade = new Intent(MainActivity.this, AcercaDeActivity.class);
            startActivity(acercade);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Each drawer item starts its screen on top of this one without finishing it, so Back
        // returns here; unmatched ids start nothing.
        if (id == R.id.nav_productos) {

            Intent productos = new Intent(MainActivity.this, cProductosActivity.class);
            startActivity(productos);

        } else if (id == R.id.nav_pedidos) {

            Intent pedidos = new Intent(MainActivity.this, cPedidosActivity.class);
            startActivity(pedidos);

        }  else if (id == R.id.nav_carrito) {

            Intent carritocompra = new Intent(MainActivity.this, cCarrosActivity.class);
            startActivity(carritocompra);

        } else if (id == R.id.nav_acercade) {

            Intent acercade = new Intent(MainActivity.this, AcercaDeActivity.class);
            startActivity(acercade);

        } else if (id == R.id.nav_contacto) {

            Intent contacto = new Intent(MainActivity.this, ContactoActivity.class);
            startActivity(contacto);

        } else if (id == R.id.nav_configuracion) {

            Intent configuracion = new Intent(MainActivity.this, ConfiguracionActivity.class);
            startActivity(configuracion);

        }

        // The drawer is closed and true is returned for every item, matched or not, which marks
        // the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
