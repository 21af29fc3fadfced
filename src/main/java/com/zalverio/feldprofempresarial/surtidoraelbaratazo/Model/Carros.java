/*
 * Serves both as a cart record and as the gateway to the local SQLite tables Carros and
 * CarroDetalle, plus a Retrofit interface for posting an order. The current cart in nearly every
 * query is the highest CarroId with Activo = 1 and Estado = 1; finalizarPedido moves carts to
 * Estado 0, where listarPedidos finds them, and eliminar hides one by setting Activo = 0. Most
 * methods open their own AdminSQLite helper and close it before returning, while buscarDetalle
 * needs openDB() before and closeDB() after. Query results land in the public lists listacarros
 * and listacarrosdetalle, which only the no-argument constructor creates.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.DAL.AdminSQLite;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class Carros {

    private int CarroId;
    private String Fecha;
    private float Total;
    /**
     * Estado 1 marks an open cart and 0 a finished order; Activo 1 keeps a cart visible and
     * eliminar sets it to 0, so the current cart needs both at 1.
     */
    private int Estado;
    private int Activo;
    /**
     * The fields from IdProducto down describe a single cart line; insertarCarroDetalle writes
     * them, together with CarroId, as one CarroDetalle row.
     */
    private int IdProducto;
    private float Cantidad;
    private float SubTotal;
    private int Codigo;
    private String Nombre;
    private float Precio;
    private float PrecioOferta;
    /**
     * Static, so every Carros instance shares one helper reference and each database method
     * replaces it; closeDB closes whichever helper was stored last.
     */
    private static AdminSQLite db;
    private ContentValues values;
    /**
     * Used by buscarDetalle after openDB; the other query methods reassign it to their own
     * connection and close that, so openDB must be called again after any of them before
     * buscarDetalle.
     */
    private SQLiteDatabase bdsql;
    public List<Carros> listacarros;
    public List<CarroDetalle> listacarrosdetalle;


    /**
     * Only this constructor creates the two lists; an instance from the four-argument constructor
     * has both lists null, so the listing methods are called on one built here.
     */
    public Carros(){
        listacarros = new ArrayList<>();
        listacarrosdetalle = new ArrayList<>();
    }

    /**
     * Builds a cart summary from a Carros row, as listar and listarPedidos do; Activo and the line
     * fields keep their defaults.
     */
    public Carros(int carroId, String fecha, int estado, float total) {
        CarroId = carroId;
        Fecha = fecha;
        Estado = estado;
        Total = total;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public float getPrecio() {
        return Precio;
    }

    public void setPrecio(float precio) {
        Precio = precio;
    }

    public int getCarroId() {
        return CarroId;
    }

    public void setCarroId(int carroId) {
        CarroId = carroId;
    }

    public String getFecha() {
        return Fecha;
    }

    public void setFecha(String fecha) {
        Fecha = fecha;
    }

    public int getActivo() {
        return Activo;
    }

    public void setActivo(int activo) {
        Activo = activo;
    }

    public int getEstado() {
        return Estado;
    }

    public void setEstado(int estado) {
        Estado = estado;
    }

    public float getTotal() {
        return Total;
    }

    public void setTotal(float total) {
        Total = total;
    }

    public int getIdProducto() {
        return IdProducto;
    }

    public void setIdProducto(int idProducto) {
        IdProducto = idProducto;
    }

    public float getCantidad() {
        return Cantidad;
    }

    public void setCantidad(float cantidad) {
        Cantidad = cantidad;
    }

    public float getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(float subTotal) {
        SubTotal = subTotal;
    }

    public int getCodigo() {
        return Codigo;
    }

    public void setCodigo(int codigo) {
        Codigo = codigo;
    }

    public float getPrecioOferta() {
        return PrecioOferta;
    }

    public void setPrecioOferta(float precioOferta) {
        PrecioOferta = precioOferta;
    }

    /**
     * Opens a writable connection kept in bdsql for buscarDetalle; pair it with closeDB.
     */
    public void openDB(Context context){
        db = new AdminSQLite(context);
        bdsql = db.getWritableDatabase();
    }

    /**
     * Closes the helper last stored in the static db, then this instance's bdsql.
     */
    public void closeDB(){
        db.close();
        bdsql.close();
    }

    /**
     * CarroId is not put here, so the table assigns it. Returns false when the row is not stored.
     */
    public Boolean insertar(Context context){
        try {
            db = new AdminSQLite(context);
            values = new ContentValues();
            values.put("Fecha", getFecha());
            values.put("Activo", getActivo());
            values.put("Estado", getEstado());
            values.put("Total", getTotal());
            long id = db.getWritableDatabase().insert("Carros", null, values);
            db.close();
            return id != -1;
        }catch (SQLiteException e){
            return false;
        }
    }

    /**
     * Writes the line fields of this object as a CarroDetalle row under whatever CarroId is set on
     * it; CarroDetalleId is left for the table to assign. Returns false when insert() yields -1 or
     * SQLite throws.
     */
    public Boolean insertarCarroDetalle(Context context){
        try {
            db = new AdminSQLite(context);
            values = new ContentValues();
            values.put("CarroId", getCarroId());
            values.put("IdProducto", getIdProducto());
            values.put("Codigo", getCodigo());
            values.put("Cantidad", getCantidad());
            values.put("Nombre", getNombre());
            values.put("Precio", getPrecio());
            values.put("PrecioOferta", getPrecioOferta());
            values.put("Cantidad", getCantidad());
            values.put("SubTotal", getSubTotal());
            long id = db.getWritableDatabase().insert("CarroDetalle", null, values);
            db.close();
            return id != -1;
        }catch (SQLiteException e){
            return false;
        }
    }

    /**
     * Returns the current cart's CarroId, e.g. 5 when carts 3 (Estado 0), 5 (open) and 7 (Activo
     * 0) exist; returns 0 when the query throws.
     */
    public int obtenerId(Context context){
        try {
            db = new AdminSQLite(context);
            SQLiteDatabase baseDatos = db.getWritableDatabase();
            Cursor consulta = baseDatos.rawQuery("select MAX(CarroId) from Carros WHERE Activo = 1 AND Estado = 1;",null);
            if(consulta.moveToFirst()){
                baseDatos.close();
                db.close();
                return consulta.getInt(0);
            }else{
                baseDatos.close();
                db.close();

            }
        } catch (SQLiteException e) {

        }
        return 0;
    }

    /**
     * True when at least one cart has Activo = 1 and Estado = 1; false when none does or SQLite
     * throws. Only the first row is looked at.
     */
    public Boolean existe(Context context){
        Boolean existe;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            Cursor consulta = bdsql.rawQuery("select CarroId from Carros WHERE Activo = 1 AND Estado = 1;",null);
            if(consulta.moveToFirst()){
                existe = true;
            }else{
                existe = false;
            }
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
     * Appends each open, active cart to listacarros without clearing it, so a second call on the
     * same instance adds the rows again; returns whether any row matched.
     */
    public Boolean listar(Context context){
        Boolean listar;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();

            Cursor consulta = bdsql.rawQuery("select CarroId,Fecha,Estado,Total from Carros WHERE Activo = 1 AND Estado = 1;",null);
            if(consulta.moveToFirst()){
                listar = true;
                do{
                    // Column order CarroId, Fecha, Estado, Total matches the four-argument
                    // constructor.
                    listacarros.add(new Carros(consulta.getInt(0), consulta.getString(1), consulta.getInt(2), consulta.getFloat(3)));
                }while(consulta.moveToNext());
            }else{
                listar = false;
            }
        } catch (SQLiteException e) {
            listar=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return listar;
    }

    /**
     * Reports whether the current cart already has a line for idProducto without loading it, and
     * opens and closes its own connection, unlike buscarDetalle.
     */
    public Boolean verificarDetalle(Context context, int idProducto){
        Boolean existe;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            // The subquery picks the current cart, so lines of finished or removed carts never
            // match.
            Cursor consulta = bdsql.rawQuery("select CarroDetalleId,carroId,idProducto,Codigo,Nombre,Precio,PrecioOferta,Cantidad,SubTotal from CarroDetalle WHERE CarroId = (select MAX(CarroId) from Carros WHERE Activo = 1 AND Estado = 1) AND idProducto ="+idProducto,null);
            if(consulta.moveToFirst()){
                existe = true;
                while(consulta.moveToNext()){
                }
            }else{
                existe = false;
            }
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

    // Uses the connection opened by openDB()
    public Boolean buscarDetalle(Context context,int idProducto){
        // Replaces listacarrosdetalle with the current cart's lines for idProducto. Only
        // SQLiteException is caught, so calling it on an instance where openDB was never run
        // leaves bdsql null and a NullPointerException leaves the method.
        Boolean buscar;
        try {
            // Cleared first, so after a false result the list is empty.
            listacarrosdetalle.clear();
            Cursor consulta = bdsql.rawQuery("select CarroDetalleId,carroId,idProducto,Codigo,Nombre,Precio,PrecioOferta,Cantidad,SubTotal from CarroDetalle WHERE CarroId = (select MAX(CarroId) from Carros WHERE Activo = 1 AND Estado = 1) AND idProducto ="+idProducto,null);
            if(consulta.moveToFirst()){
                buscar = true;
                do{
                    // Columns are read in the order of the nine-argument CarroDetalle constructor:
                    // the three ids, Codigo, Nombre, Precio, PrecioOferta, Cantidad, SubTotal.
                    listacarrosdetalle.add(new CarroDetalle(consulta.getInt(0), consulta.getInt(1), consulta.getInt(2), consulta.getInt(3), consulta.getString(4), consulta.getFloat(5), consulta.getFloat(6),consulta.getFloat(7),consulta.getFloat(8)));
                }while(consulta.moveToNext());
            }else{
                buscar = false;
            }
        } catch (SQLiteException e) {
            buscar=false;
        }
        return buscar;
    }


    /**
     * Loads every line of the current cart into listacarrosdetalle, replacing its earlier
     * contents; returns false when the cart has no lines or no current cart exists.
     */
    public Boolean listarDetalle(Context context){
        Boolean listar;
        try {
            listacarrosdetalle.clear();
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            Cursor consulta = bdsql.rawQuery("select CarroDetalleId,carroId,idProducto,Codigo,Nombre,Precio,PrecioOferta,Cantidad,SubTotal from CarroDetalle WHERE CarroId = (select MAX(CarroId) from Carros WHERE Activo = 1 AND Estado = 1);",null);
            if(consulta.moveToFirst()){
                listar = true;
                do{
                    listacarrosdetalle.add(new CarroDetalle(consulta.getInt(0), consulta.getInt(1), consulta.getInt(2), consulta.getInt(3), consulta.getString(4), consulta.getFloat(5), consulta.getFloat(6),consulta.getFloat(7),consulta.getFloat(8)));
                }while(consulta.moveToNext());
            }else{
                listar = false;
            }
        } catch (SQLiteException e) {
            listar=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return listar;
    }

    /**
     * Like listar but for Estado = 0, the carts finalizarPedido closed; carts with Activo = 0 are
     * still left out, and rows are appended without clearing.
     */
    public Boolean listarPedidos(Context context){
        Boolean listar;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            Cursor consulta = bdsql.rawQuery("select CarroId,Fecha,Estado,Total from Carros WHERE Activo = 1 AND Estado = 0;",null);
            if(consulta.moveToFirst()){
                listar = true;
                do{
                    listacarros.add(new Carros(consulta.getInt(0), consulta.getString(1), consulta.getInt(2), consulta.getFloat(3)));
                }while(consulta.moveToNext());
            }else{
                listar = false;
            }
        } catch (SQLiteException e) {
            listar=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return listar;
    }

    /**
     * Adds total to the stored Total of the highest CarroId in the whole table, whatever its
     * Activo or Estado, unlike the current-cart subquery used elsewhere. Example: Total 40.0 and
     * total 12.5 give 52.5; a negative amount subtracts.
     */
    public Boolean actualizarTotal(Context context, float total){
        Boolean actualizar;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            Cursor consulta = bdsql.rawQuery("UPDATE Carros SET Total = (Total +"+total+") WHERE CarroId = (select MAX(CarroId) from Carros);",null);
            // rawQuery only prepares the UPDATE and the cursor runs it when first moved, so
            // moveToFirst is what applies it; it returns false because an UPDATE has no result
            // rows, and both branches report true.
            if(consulta.moveToFirst()){
                actualizar = true;
            }else{
                actualizar = true;
            }
        } catch (SQLiteException e) {
            actualizar=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return actualizar;
    }

    /**
     * Overwrites rather than adds to the Total of the highest CarroId in the whole table; returns
     * true whenever no SQLiteException is raised.
     */
    public Boolean inicializarTotalCarro(Context context, float total){
        Boolean actualizar;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            Cursor consulta = bdsql.rawQuery("UPDATE Carros SET Total = "+total+" WHERE CarroId = (select MAX(CarroId) from Carros);",null);
            if(consulta.moveToFirst()){
                actualizar = true;
            }else{
                actualizar = true;
            }
        } catch (SQLiteException e) {

            actualizar=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return actualizar;
    }


    /**
     * Same statement as inicializarTotalCarro. An UPDATE returns no rows, so moveToFirst() is false
     * on success too; true unless an exception is thrown.
     */
    public Boolean inicializarTotal(Context context, float total){
        Boolean actualizar;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            Cursor consulta = bdsql.rawQuery("UPDATE Carros SET Total = "+total+" WHERE CarroId = (select MAX(CarroId) from Carros);",null);
            if(consulta.moveToFirst()){
                actualizar = true;
            }else{
                actualizar = true;
            }
        } catch (SQLiteException e) {

            actualizar=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return actualizar;
    }

    /**
     * Sets Estado = 0 on every cart, not only the current one. Afterwards existe() is false until
     * a cart with Estado 1 is inserted. Returns true unless an exception is thrown.
     */
    public Boolean finalizarPedido(Context context){
        Boolean actualizar;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            // No WHERE clause, so carts already removed with Activo = 0 also get Estado 0;
            // listarPedidos still leaves them out through Activo.
            Cursor consulta = bdsql.rawQuery("UPDATE  Carros SET Estado = 0",null);
            if(consulta.moveToFirst()){
                actualizar = true;
            }else{
                actualizar = true;
            }
        } catch (SQLiteException e) {
            actualizar=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return actualizar;
    }

    /**
     * Sets Cantidad and SubTotal of one line, found only by CarroDetalleId, to exactly the given
     * values; nothing here checks that the line is in the current cart or that subTotal matches
     * the price.
     */
    public Boolean actualizarCarroDetalle(Context context,int idCarrodetalle, float cantidad, float subTotal){
        Boolean actualizar;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            Cursor consulta = bdsql.rawQuery("UPDATE  CarroDetalle SET Cantidad = "+cantidad+",SubTotal = "+subTotal+" where CarroDetalleId = "+ idCarrodetalle+";",null);
            if(consulta.moveToFirst()){
                actualizar = true;
            }else{
                actualizar = true;
            }
        } catch (SQLiteException e) {
            actualizar=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return actualizar;
    }

    /**
     * Matches the product only in the current cart, so finished orders keep their lines.
     */
    public Boolean actualizarcantidad(Context context,int idProducto){
        Boolean actualizar;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            // SQLite evaluates every SET expression against the row's old values, so both parts
            // see the quantity before the update: Precio 10 and Cantidad 2 give Cantidad 3 and
            // SubTotal 30. PrecioOferta is not used.
            Cursor consulta = bdsql.rawQuery("UPDATE  CarroDetalle SET Cantidad = Cantidad + 1, SubTotal = (Precio * (Cantidad+1)) where idProducto = "+idProducto+" AND CarroId = (select MAX(CarroId) from Carros WHERE Activo = 1 AND Estado = 1);",null);
            if(consulta.moveToFirst()){
                actualizar = true;
            }else{
                actualizar = true;
            }
        } catch (SQLiteException e) {
            actualizar=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return actualizar;
    }

    /**
     * No lower bound here: Cantidad 1 becomes 0 with SubTotal 0, and 0 becomes -1. Matches the
     * product only in the current cart.
     */
    public Boolean actualizarcantidadMenos(Context context,int idProducto){
        Boolean actualizar;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            // Both expressions again see the old Cantidad: Precio 10 and Cantidad 3 give Cantidad
            // 2 and SubTotal 20.
            Cursor consulta = bdsql.rawQuery("UPDATE  CarroDetalle SET Cantidad = Cantidad - 1, SubTotal = (Precio * (Cantidad-1)) where idProducto = "+idProducto+" AND CarroId = (select MAX(CarroId) from Carros WHERE Activo = 1 AND Estado = 1);",null);
            if(consulta.moveToFirst()){
                actualizar = true;
            }else{
                actualizar = true;
            }
        } catch (SQLiteException e) {
            actualizar=false;

        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return actualizar;
    }

    /**
     * Deletes every line for idProducto in the current cart and leaves the cart's stored Total as
     * it was; returns true unless SQLite throws, also when nothing matched.
     */
    public Boolean eliminarProductoDetalle(Context context, int idProducto){
        Boolean eliminar;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            Cursor consulta = bdsql.rawQuery("DELETE FROM CarroDetalle where IdProducto = "+idProducto+" AND CarroId = (select MAX(CarroId) from Carros WHERE Activo = 1 AND Estado = 1);",null);
            if(consulta.moveToFirst()){
                eliminar = true;
            }else{
                eliminar = true;
            }
        } catch (SQLiteException e) {
            eliminar=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return eliminar;
    }

    /**
     * Hides the current cart by setting Activo = 0 instead of deleting it, and its CarroDetalle
     * rows stay. The next-highest open, active cart, if any, then becomes the current one.
     */
    public Boolean eliminar(Context context){
        Boolean eliminar;
        try {
            db = new AdminSQLite(context);
            bdsql = db.getReadableDatabase();
            Cursor consulta = bdsql.rawQuery("UPDATE  Carros SET Activo = 0 where CarroId = (select MAX(CarroId) from Carros WHERE Activo = 1 AND Estado = 1);",null);
            if(consulta.moveToFirst()){
                eliminar = true;
            }else{
                eliminar = true;
            }
        } catch (SQLiteException e) {
            eliminar=false;
        }
        finally{
            if(bdsql != null){
                bdsql.close();
            }
            db.close();
        }
        return eliminar;
    }
    /**
     * Retrofit interface for sending an order: the form-encoded POST carries the order as a json
     * string with the total and the customer's name, phone and address, and the outcome arrives
     * asynchronously on the Callback as the raw Response.
     */
    public interface insert{
        @FormUrlEncoded
        @POST("/web/apisurtidora/carros/insertar")
        public void insertData(@Field("json") String json,@Field("Total") String Total,@Field("nombreCliente") String nombreCliente,@Field("telefono") String telefono,@Field("direccion") String direccion,
                               Callback<Response> callback);
    }
}
