/*
 * Lists the stored orders: onCreate loads them through Carros.listarPedidos into its listacarros,
 * shows them with PedidosAdapter, or shows a toast when none load.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Toast;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Carros;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.R;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.PedidosAdapter;

/**
 * Activity for the list of orders
 */
public class cPedidosActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ListView listView;

    //the orders view adapter
    private PedidosAdapter pedidosAdapter;
    private Carros carros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_pedidos);

        // inicializar must run first so the toolbar exists before setSupportActionBar.
        inicializar();
        llenarArrayList();

        //Making the toolbar
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void inicializar() {

        toolbar = (Toolbar) findViewById(R.id.pedidos_toolbar);

        listView =(ListView)findViewById(R.id.pedidoslistView);

        carros = new Carros();

    }

    /**
     * Loads the orders into the list
     */
    private void llenarArrayList() {

        // The adapter wraps carros.listacarros as loaded here; nothing in this activity reloads
        // it.
        if(carros.listarPedidos(this)){
            pedidosAdapter =  new PedidosAdapter(this, carros.listacarros);
            listView.setAdapter(pedidosAdapter);
        }else{
            Toast.makeText(this, "No hay Pedidos", Toast.LENGTH_SHORT).show();
        }

    }




}
