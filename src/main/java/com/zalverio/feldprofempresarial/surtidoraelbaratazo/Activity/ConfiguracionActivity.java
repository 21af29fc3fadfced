/*
 * Edits the single stored user profile (name, surname, phone, address) through a form. On creation
 * the form is filled from record "1" when Configuracion.buscar finds it. The Save menu action
 * checks minimum lengths and copies the fields into the shared configuracion object. It then
 * updates record 1 or inserts a new one, depending on whether buscar finds that record. A
 * successful write opens MainActivity and closes this screen; a failed write or invalid data only
 * shows a toast.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Configuracion;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.R;

public class ConfiguracionActivity extends AppCompatActivity {

    private EditText NombreEditText, ApellidoEditText, TelefonoEditText, DireccionEditText;

    private Configuracion configuracion;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);
        // inicializar must run before setSupportActionBar and buscarConfiguracion, since it
        // assigns the toolbar and EditText fields they use.
        inicializar();
        setSupportActionBar(toolbar);
        buscarConfiguracion();
    }

    public void inicializar(){

        toolbar = (Toolbar) findViewById(R.id.configuracion_toolbar);

        configuracion = new Configuracion();
        NombreEditText = (EditText) findViewById(R.id.NombreEditTextConfiguracion);
        ApellidoEditText = (EditText) findViewById(R.id.ApellidoEditTextConfiguracion);
        TelefonoEditText = (EditText) findViewById(R.id.TelefonoEditTextConfiguracion);
        DireccionEditText = (EditText) findViewById(R.id.DireccionEditTextConfiguracion);
    }

    private void buscarConfiguracion(){

        // buscar is called on the same configuracion object whose getters are read below, so a
        // found record fills the form; when none is found the fields stay empty.
        if(configuracion.buscar(ConfiguracionActivity.this, "1")){

            NombreEditText.setText(configuracion.getNombre());
            ApellidoEditText.setText(configuracion.getApellido());
            TelefonoEditText.setText(configuracion.getTelefono());
            DireccionEditText.setText(configuracion.getDireccion());
        }
    }
    /**
     * Checks every field against a minimum length (3, 3, 9 and 10 characters) and returns true
     * only if all pass; e.g. an 8-character phone fails, so save shows "Datos incorrectos.".
     */
    private boolean llenarDatos(){

        boolean correcto = true;

        if(NombreEditText.getText().length() < 3){

            correcto = false;
        }

        if(ApellidoEditText.getText().length() < 3){

            correcto = false;
        }

        if(TelefonoEditText.getText().length() < 9){

            correcto = false;
        }

        if(DireccionEditText.getText().length() < 10){

            correcto = false;
        }
        return correcto;
    }

    private void datos(){

        configuracion.setNombre(NombreEditText.getText().toString());
        configuracion.setApellido(ApellidoEditText.getText().toString());
        configuracion.setTelefono(TelefonoEditText.getText().toString());
        configuracion.setDireccion(DireccionEditText.getText().toString());

    }

    private void save(){

        if(llenarDatos()){

            datos();

            // Whether record "1" exists decides between updating it and inserting; with no stored
            // profile the else branch inserts.
            if(configuracion.buscar(ConfiguracionActivity.this, "1")){

                // The form values are copied again after buscar, which works on the same object
                // those values were just copied into.
                datos();

                if(configuracion.editar(ConfiguracionActivity.this, 1)){

                    // Calling finish after starting MainActivity removes this form from the back
                    // stack, so Back does not return to it.
                    Intent principal = new Intent(ConfiguracionActivity.this, MainActivity.class);
                    startActivity(principal);
                    finish();

                }else{
                    Toast.makeText(ConfiguracionActivity.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                }
            }else{

                if(configuracion.insertar(ConfiguracionActivity.this)){

                    Intent principal = new Intent(ConfiguracionActivity.this, MainActivity.class);
                    startActivity(principal);
                    finish();
                }else{
                    Toast.makeText(ConfiguracionActivity.this, "Error al guardar", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            Toast.makeText(ConfiguracionActivity.this, "Datos incorrectos.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
