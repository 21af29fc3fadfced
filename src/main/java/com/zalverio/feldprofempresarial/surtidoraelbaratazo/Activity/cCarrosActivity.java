/*
 * Shows the open shopping cart and its detail lines, lets the user change a line's quantity or
 * remove it, and sends the order. onCreate loads the cart header through inicializar/buscarCarro
 * and the lines through llenarArrayList into one shared Carros instance; every later method reads
 * and changes its listacarros and listacarrosdetalle lists. Each edit recomputes the total from
 * all lines and stores it through Carros. The send action calls Carros.finalizarPedido, serializes
 * the lines to JSON, posts them with the customer data from Configuracion through Retrofit, then
 * opens a WhatsApp chat with a formatted summary and clears the screen.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.CarroDetalle;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Carros;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Configuracion;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.R;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.CarroDetalleAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Also listens for taps on cart lines in the list, each of which opens the quantity dialog.
 */
public class cCarrosActivity extends AppCompatActivity  implements AdapterView.OnItemClickListener {


    //The toolbar
    private Toolbar toolbar;

    //Elements of the activity_c_carros
    private EditText NumeroCarroEditText, FechaEditText, MontoEditText;
    private ListView listView;

    //Other elements
    private CarroDetalleAdapter carrosAdapter;
    /**
     * Cart state shared by all methods: the header is read from listacarros index 0 and the lines
     * from listacarrosdetalle; the adapter wraps that same detail list, so list changes show after
     * notifyDataSetChanged.
     */
    private Carros carros;
    private Configuracion configuracion;
    /**
     * Filled by llenarJson and sent by insert_data, so llenarJson must run before each send.
     */
    private String json;
    /**
     * Last text typed in the quantity dialog.
     */
    private String textoCantidad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_carros);

        inicializar();
        llenarArrayList();

        //Adding header to listView
        View view = getLayoutInflater().inflate(R.layout.header_carrodetalle, null);
        // The header takes list position 0, which shifts every line down by one; this is why
        // onItemClick skips position 0 and menuProducto uses i-1.
        listView.addHeaderView(view);
        listView.setOnItemClickListener(this);

        //Making the toolbar
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void finalizarPedido() {

        // With no cart header or no lines, the send action does nothing and shows no message.
        if (carros.listacarros.size() > 0 && carros.listacarrosdetalle.size() > 0) {

            carros.finalizarPedido(this);

            if (llenarJson() > 0) {
                // insert_data reads json and the total from listacarros during the call, before
                // limpiar empties the lists; the server reply comes later through its callback.
                insert_data();

                try {
                    // Build the order message from the customer's data
                    String mensaje = "*Datos personales.*\n" +
                            "*Nombre:* "+ configuracion.getNombre()+" "+configuracion.getApellido()+" \n*Direccion:* "+configuracion.getDireccion()+"\n\n\n";

                    mensaje = mensaje+"*Quiero lo siguiente:*\n\n";

                    for (CarroDetalle pedido : carros.listacarrosdetalle
                         ) {
                        // A line with an offer price is wrapped in tildes and asterisks, which
                        // WhatsApp shows as strikethrough and bold; the regular price is printed
                        // either way.
                        if(pedido.getPrecioOferta()>0){
                            mensaje = mensaje+"~*"+pedido.getCodigo()+"* "+pedido.getNombre()+"   "+pedido.getPrecio()+"  X  "+pedido.getCantidad()+"~ \n\n";
                        }else {
                            mensaje = mensaje+" *"+pedido.getCodigo()+"* "+pedido.getNombre()+"   "+pedido.getPrecio()+"  X  "+pedido.getCantidad()+"\n\n";
                        }
                    }

                    // The total is the formatted text on screen, e.g. "1,234.5", not the raw
                    // float.
                    mensaje = mensaje+"*Total: RD $* "+MontoEditText.getText()+"\npor favor." ;

                    // If no app handles the link, startActivity throws and the catch shows the
                    // toast; limpiar is skipped, so the cart stays on screen.
                    enviarMensaje(mensaje);
                    limpiar();

                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp no esta instalado!", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "Error inesperado", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void enviarMensaje(String msg){

        // Uri.encode escapes spaces, newlines and asterisks so the whole message survives as the
        // text query parameter.
        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=18095550100&text=" + Uri.encode(msg));
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    public void inicializar() {
        configuracion = new Configuracion();
        toolbar = (Toolbar) findViewById(R.id.carros_toolbar);
        FechaEditText = (EditText)findViewById(R.id.FechaCarritoEditText);
        MontoEditText = (EditText)findViewById(R.id.MontoCarritoEditText);
        NumeroCarroEditText = (EditText)findViewById(R.id.NumeroCarritoEditText);
        // Removing the key listeners makes these three fields display only.
        NumeroCarroEditText.setKeyListener(null);
        FechaEditText.setKeyListener(null);
        MontoEditText.setKeyListener(null);
        listView =(ListView)findViewById(R.id.carroslistView);
        carros = new Carros();

        // Needs the three EditTexts found above, since it writes the cart header into them.
        buscarCarro();
        json = "";
        textoCantidad = "";
        // Loads the customer data used in the message and in insert_data, which calls buscar again
        // before posting.
        configuracion.buscar(this, "1");
    }

    /**
     * Builds a JSON array by string concatenation: a comma goes between objects but not after the
     * last, and every value is quoted as a string. Two lines give [{...},{...}]; an empty list
     * gives "[]" and returns 0, the count of lines written.
     */
    private int llenarJson(){
        json = "[";
        int i=0;
        for (CarroDetalle carro: this.carros.listacarrosdetalle ) {
            i++;
            json+="{\"IdProducto\":\""+carro.getIdProducto()+"\",\"Cantidad\":\""+carro.getCantidad()+"\",\"SubTotal\":\""+carro.getSubTotal()+"\"}";
            if(i<this.carros.listacarrosdetalle.size()) {
                json += ",";
            }

        }
        json += "]";
        return i;
    }

    private String roundTwoDecimals(float decimal) {
        // Groups thousands and keeps at most two decimals, dropping trailing zeros: 1234.5f gives
        // "1,234.5" and 3f gives "3". Separators follow the default locale.
        DecimalFormat twoDForm = new DecimalFormat("###,###.##");
        return twoDForm.format(decimal);
    }

    private void buscarCarro(){
        // Only the first cart header is shown; when listar returns false the fields stay empty.
        if(carros.listar(this)){

            NumeroCarroEditText.setText(""+carros.listacarros.get(0).getCarroId());
            FechaEditText.setText(carros.listacarros.get(0).getFecha());
            MontoEditText.setText(""+roundTwoDecimals(carros.listacarros.get(0).getTotal()));
        }else{
            Toast.makeText(this, "Agrega un producto al carrito", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears only the screen and the in-memory lists; the callers delete or close the stored cart
     * themselves. The adapter is rebuilt on the now empty detail list.
     */
    private void limpiar(){
        NumeroCarroEditText.setText("");
        FechaEditText.setText("");
        MontoEditText.setText("");
        this.carros.listacarrosdetalle.clear();
        this.carros.listacarros.clear();
        carrosAdapter =  new CarroDetalleAdapter(this, carros.listacarrosdetalle);
        listView.setAdapter(carrosAdapter);
    }

    /**
     * Loads the cart details into the list
     */
    private void llenarArrayList() {

        // When listarDetalle returns false no adapter is set, so later code that calls
        // carrosAdapter needs a list that has loaded.
        if(carros.listarDetalle(this)){
            carrosAdapter =  new CarroDetalleAdapter(this, carros.listacarrosdetalle);
            listView.setAdapter(carrosAdapter);
        }else{
            Toast.makeText(this, "El carrito esta vacio", Toast.LENGTH_SHORT).show();
        }

    }


    public void insert_data() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://tienda.example")
                .build();

        Carros.insert api = restAdapter.create(Carros.insert.class);

        configuracion.buscar(this, "1");

        // Arguments in order: line JSON, cart total as float text, full name, phone, address, and
        // the reply callback.
        api.insertData(
                json,
                ""+carros.listacarros.get(0).getTotal(),
                configuracion.getNombre()+" "+configuracion.getApellido(),
                configuracion.getTelefono(),
                configuracion.getDireccion(),
                new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        BufferedReader reader = null;
                        String output = "";
                        try {
                            reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                            // Only the first line of the body is parsed, and it must be one JSON
                            // object with an int "success". An empty body fails the parse too.
                            output = reader.readLine();
                            // Passing "" for a missing line makes JSONObject throw, which reaches
                            // the same catch as any other bad body.
                            JSONObject json = new JSONObject(output == null ? "" : output);

                            if (json.getInt("success") == 1) {
                                Toast.makeText(getApplicationContext(), "Successfully inserted", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Insertion Failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException | JSONException e) {
                            Toast.makeText(cCarrosActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Called for network errors and for error HTTP responses; the error text
                        // is shown as is.
                        Toast.makeText(cCarrosActivity.this, error.toString(), Toast.LENGTH_LONG).show();

                    }
                });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_carro, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_eliminar) {

            // The screen is cleared only if Carros reports the cart was deleted.
            if(carros.eliminar(this)){
                Toast.makeText(this, "Cancelado", Toast.LENGTH_SHORT).show();
                limpiar();
            }else{
                Toast.makeText(this, "Error al cancelar", Toast.LENGTH_SHORT).show();
            }

            return true;

        } else if (id == R.id.action_enviar) {
            // No return here, so the send action also goes on to the superclass handler.
            finalizarPedido();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces line i with a new CarroDetalle that copies every field but the quantity and
     * subtotal; the subtotal uses the regular price, e.g. 45.5 × 2 = 91, even when there is an
     * offer price. calcularTotal(i) then stores line i.
     */
    private void cambiarCantidad(int i, float cantidad){

        carros.listacarrosdetalle.set(i, new CarroDetalle(
                carros.listacarrosdetalle.get(i).getCarroDetalleId(),
                carros.listacarrosdetalle.get(i).getCarroId(),
                carros.listacarrosdetalle.get(i).getIdProducto(),
                carros.listacarrosdetalle.get(i).getCodigo(),
                carros.listacarrosdetalle.get(i).getNombre(),
                carros.listacarrosdetalle.get(i).getPrecio(),
                carros.listacarrosdetalle.get(i).getPrecioOferta(),
                cantidad,
                carros.listacarrosdetalle.get(i).getPrecio()*cantidad));
        carrosAdapter.notifyDataSetChanged();
        listView.invalidateViews();
        calcularTotal(i);
    }

    private void removeFromList(int i) {
        // The line leaves the list only if the stored line was deleted. Index i is gone afterward,
        // so 0 stores the first remaining line; -1 means the list is now empty.
        if(carros.eliminarProductoDetalle(this, carros.listacarrosdetalle.get(i).getIdProducto())){

            carros.listacarrosdetalle.remove(i);
            carrosAdapter.notifyDataSetChanged();
            listView.invalidateViews();
            calcularTotal(carros.listacarrosdetalle.isEmpty() ? -1 : 0);
        }

    }

    /**
     * Sums price × quantity over all lines rather than stored subtotals, e.g. 10 × 3 + 4.5 × 2 =
     * 39, and writes it to the screen, to storage and to the header. The header at listacarros
     * index 0 must exist. A negative i deletes the cart and clears the screen instead of storing a
     * line.
     */
    private void calcularTotal(int i) {

        float tmp_total = 0;

        for (CarroDetalle carro: carros.listacarrosdetalle) {

            tmp_total+=carro.getPrecio()*carro.getCantidad();
        }


        MontoEditText.setText(roundTwoDecimals(tmp_total));
        carros.inicializarTotal(this, tmp_total);
        carros.listacarros.get(0).setTotal(tmp_total);

        if(i>=0){
            carros.actualizarCarroDetalle(this, carros.listacarrosdetalle.get(i).getCarroDetalleId(),carros.listacarrosdetalle.get(i).getCantidad(), carros.listacarrosdetalle.get(i).getSubTotal());
        }else {
            carros.eliminar(this);
            limpiar();
        }

    }

    /**
     * i is the list position including the header, so the line is at i-1.
     */
    public void menuProducto(final int i){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(carros.listacarrosdetalle.get(i-1).getNombre().toString());

// Set up the input
        final EditText input = new EditText(this);
// Decimal number input for the quantity
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(""+carros.listacarrosdetalle.get(i-1).getCantidad());
        builder.setView(input);

// Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textoCantidad = input.getText().toString();
                // An empty field counts as quantity 1.
                if (textoCantidad.length() <= 0) {
                    textoCantidad="1";
                }
                try {
                    // The input type allows no minus sign, but "0" parses and keeps the line with
                    // a zero subtotal.
                    cambiarCantidad(i-1, Float.valueOf(textoCantidad));
                } catch (NumberFormatException e) {
                    // A lone decimal point, for example, is no quantity; the line stays as it was.
                    Toast.makeText(cCarrosActivity.this, "Cantidad incorrecta", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNeutralButton("Quitar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the line from storage and from the list, and deletes the cart if it was
                // the last line.
                removeFromList(i-1);
            }
        })
        ;

        builder.show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view, not a cart line.
        if(position>0){
            menuProducto(position);
        }
    }
}
