/*
 * Holds one line of a cart as read back from the CarroDetalle table: the owning cart, the product
 * with its code and name, its normal and offer price, the quantity and the stored subtotal.
 * Carros.buscarDetalle and Carros.listarDetalle build these through the nine-argument constructor
 * in the order of their select columns. Nothing here recomputes SubTotal, so it agrees with Precio
 * times Cantidad only when the stored row does.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model;

public class CarroDetalle {

    private int CarroDetalleId;
    private int CarroId;
    private int IdProducto;
    private int Codigo;
    private String Nombre;
    private float Precio;
    private float PrecioOferta;
    private float Cantidad;
    /**
     * Taken as stored; the quantity updates in Carros set it to Precio times the new Cantidad
     * without PrecioOferta, while insertion keeps whatever value the caller supplied.
     */
    private float SubTotal;

    public CarroDetalle(int carroDetalleId, int carroId, int idProducto, int codigo, String nombre, float precio, float precioOferta, float cantidad, float subTotal) {
        CarroDetalleId = carroDetalleId;
        CarroId = carroId;
        IdProducto = idProducto;
        Codigo = codigo;
        Nombre = nombre;
        Precio = precio;
        PrecioOferta = precioOferta;
        Cantidad = cantidad;
        SubTotal = subTotal;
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

    public int getCarroDetalleId() {
        return CarroDetalleId;
    }

    public void setCarroDetalleId(int carroDetalleId) {
        CarroDetalleId = carroDetalleId;
    }

    public int getCarroId() {
        return CarroId;
    }

    public void setCarroId(int carroId) {
        CarroId = carroId;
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

    public int getCodigo() { return Codigo; }

    public void setCodigo(int codigo) { Codigo = codigo; }

    public float getPrecioOferta() { return PrecioOferta; }

    public void setPrecioOferta(float precioOferta) { PrecioOferta = precioOferta; }
}
