package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Configuracion;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.R;

public class SplashActivity extends AppCompatActivity {


    private Configuracion configuracion;
    /**
     * The wait and the thread that runs it. The thread is interrupted when the splash stops
     * (rotation, Back, Home) and a new one starts when it comes back, so the next screen opens
     * once.
     */
    private Runnable espera;
    private Thread hilo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        configuracion = new Configuracion();

        // Waits 2000 ms off the UI thread so the splash layout stays visible.
        // verificarConfiguracion then runs on this background thread, unless it is interrupted.
        espera = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    verificarConfiguracion();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        hilo = new Thread(espera);
        hilo.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        hilo.interrupt();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        hilo = new Thread(espera);
        hilo.start();
    }

    private void verificarConfiguracion(){

        // If the record with id "1" exists, go straight to the main screen. Otherwise
        // configuration comes first. Both branches finish so Back never returns to the splash.
        if(configuracion.buscar(SplashActivity.this, "1")){

            Intent main = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(main);
            finish();

        }else{

            Intent configuracion = new Intent(SplashActivity.this, ConfiguracionActivity.class);
            startActivity(configuracion);
            finish();
        }
    }
}
