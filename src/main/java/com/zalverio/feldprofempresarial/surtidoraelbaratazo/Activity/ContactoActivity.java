/*
 * Shows the shop's contact screen by inflating activity_contacto and putting ApiService.TELEFONO
 * into its contacto_telefono text.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.R;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.ApiService;

/**
 * The shop's contact screen: its phone number.
 */
public class ContactoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup finds no view and the setText
        // call on it fails.
        setContentView(R.layout.activity_contacto);
        ((TextView) findViewById(R.id.contacto_telefono)).setText(ApiService.TELEFONO);
    }
}
