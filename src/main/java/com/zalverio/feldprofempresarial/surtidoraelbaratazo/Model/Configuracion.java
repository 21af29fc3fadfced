/*
 * Stores the customer's contact details (name, surname, phone, address) in the local Configuracion
 * table and reads them back. insertar adds a row, buscar loads one row by ConfiguracionId into
 * this object's fields, and editar overwrites that row with the current field values, so a caller
 * sets the fields before insertar or editar and reads them after buscar. Each method opens its own
 * AdminSQLite helper and closes it before returning; db is static and so shared by all instances.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.DAL.AdminSQLite;

public class Configuracion {

    /**
     * Filled only by the five-argument constructor or its setter; insertar, buscar and editar
     * neither read nor set it.
     */
    private int configuracionId;
    private String nombre;
    private String apellido;
    private String telefono;
    private String direccion;
    private static AdminSQLite db;
    private ContentValues values;
    private SQLiteDatabase bdsql;

    public Configuracion(int configuracionId, String nombre, String apellido, String telefono, String direccion) {
        this.configuracionId = configuracionId;
        this.nombre = nombre;
        this.apellido = apellido;
        this.telefono = telefono;
        this.direccion = direccion;
    }

    public Configuracion(){

    }

    public int getConfiguracionId() {
        return configuracionId;
    }

    public void setConfiguracionId(int configuracionId) {
        this.configuracionId = configuracionId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    /**
     * ConfiguracionId is not put, so the table assigns it. Returns false when the row is not
     * stored.
     */
    public Boolean insertar(Context context){
        try {
            db = new AdminSQLite(context);
            values = new ContentValues();
            values.put("Nombre", getNombre());
            values.put("Apellido", getApellido());
            values.put("Telefono", getTelefono());
            values.put("Direccion", getDireccion());
            long id = db.getWritableDatabase().insert("Configuracion", null, values);
            db.close();
            return id != -1;
        }catch (SQLiteException e){
            return false;
        }
    }

    /**
     * Binds id as a query argument and, on a hit, copies the four columns into this object; on a
     * miss the fields keep their earlier values and false is returned.
     */
    public Boolean buscar(Context context, String id){
        Boolean existe;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            Cursor consulta = bdsql.rawQuery("select Nombre,Apellido,Telefono,Direccion from Configuracion where ConfiguracionId = ?;",new String[]{id});
            if(consulta.moveToFirst()){
                setNombre(consulta.getString(0));
                setApellido(consulta.getString(1));
                setTelefono(consulta.getString(2));
                setDireccion(consulta.getString(3));
                existe = true;
            }else{
                existe = false;
            }
            consulta.close();
        } catch (SQLiteException e) {
            existe=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return existe;
    }

    /**
     * Binds the four field values as arguments while id goes into the SQL text. String.valueOf
     * turns a null field into the text "null", which is then stored. An UPDATE yields no rows, so
     * the else branch, true, is the normal outcome; false comes from a thrown SQLiteException.
     */
    public Boolean editar(Context context, int id){
        Boolean existe;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getWritableDatabase();
            Cursor consulta = bdsql.rawQuery("update Configuracion set Nombre = ?, Apellido = ?,"+"Telefono = ?, Direccion = ? where ConfiguracionId = "+id+";",
                    new String[]{String.valueOf(getNombre()), String.valueOf(getApellido()), String.valueOf(getTelefono()), String.valueOf(getDireccion())});
            if(consulta.moveToFirst()){
                existe = false;
            }else{
                existe = true;
            }
            consulta.close();
        } catch (SQLiteException e) {
            existe=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return existe;
    }
}
