/*
 * Opens the local SQLite database "surtidora_db" and, on first creation, builds three tables:
 * Configuracion for the user's name, phone and address, Carros for carts with a date, Activo and
 * Estado integers and a total, and CarroDetalle for cart lines. CarroDetalle points at its cart
 * through a plain CarroId column with no foreign key.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.DAL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdminSQLite extends SQLiteOpenHelper{

    private static final String NOMBRE = "surtidora_db";
    /**
     * Raising this number calls onUpgrade, which is empty, so existing tables stay as they are and
     * no new columns appear.
     */
    private static final int VERSION = 1;

    public AdminSQLite(Context context){
        super(context, NOMBRE, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Configuracion ("+
                "ConfiguracionId INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "Nombre TEXT(20) NOT NULL,"+
                "Apellido TEXT(20),"+
                "Telefono TEXT(20) NOT NULL,"+
                "Direccion TEXT(100)"+
                ")"
        );

        db.execSQL("CREATE TABLE Carros ("+
                "CarroId INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "Fecha TEXT(20) NOT NULL,"+
                "Activo INT,"+
                "Estado INT,"+
                "Total REAL"+
                ")"
        );

        db.execSQL("CREATE TABLE CarroDetalle ("+
                "CarroDetalleId INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "CarroId INT,"+
                "IdProducto INT,"+
                "Codigo INT,"+
                "Nombre TEXT(40),"+
                "Precio REAL,"+
                "PrecioOferta REAL,"+
                "Cantidad REAL,"+
                "SubTotal REAL"+
                ")"
        );


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
