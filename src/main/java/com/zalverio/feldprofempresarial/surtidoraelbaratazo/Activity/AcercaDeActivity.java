/*
 * Shows the about screen: on creation it only inflates the activity_acerca_de layout, with no data
 * loaded and no state kept.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.R;

/**
 * About screen.
 */
public class AcercaDeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca_de);
    }
}
