/*
 * Describes a product as the app receives it from the remote API and declares the Retrofit
 * interfaces that fetch products. Each interface issues one asynchronous request, a GET for the
 * full list or for offers, or a form-encoded POST carrying a ProductoId or IdCategoria, and hands
 * the body to a Callback as a Gson JsonElement for the caller to map.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public class Productos {

    private int codigo;
    private int productoId;
    private String Categoria;
    private String nombre;
    private float precio;
    private float precioOferta;
    private String imagen;
    private String estado;
    private float cantidad;

    /**
     * precio and precioOferta arrive as int and are widened to float; Categoria and estado are not
     * set by this constructor.
     */
    public Productos(int productoId, int codigo, String nombre, int precio, int precioOferta, String imagen, float cantidad) {
        this.codigo = codigo;
        this.productoId = productoId;
        this.nombre = nombre;
        this.precio = precio;
        this.precioOferta = precioOferta;
        this.imagen = imagen;
        this.cantidad = cantidad;
    }

    public Productos(){

    }

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }

    public String getCategoria() {
        return Categoria;
    }

    public void setCategoria(String categoria) {
        Categoria = categoria;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getImagen() {
        return imagen;
    }

    public String getEstado() {
        return estado;
    }

    public float getPrecio() {
        return precio;
    }

    public float getPrecioOferta() {
        return precioOferta;
    }

    public float getCantidad() {
        return cantidad;
    }

    public void setCantidad(float cantidad) {
        this.cantidad = cantidad;
    }

    public void setCodigo(int codigo) {
    }

    public void setEstado(String estado) {
    }

    public void setImagen(String imagen) {
    }

    public void setNombre(String nombre) {
    }

    public void setPrecio(float precio) {
    }

    public void setPrecioOferta(float precioOferta) {
    }

    /**
     * Fetches the full product list with no parameters.
     */
    public interface read{
        @GET("/web/apisurtidora/productos/listar")
        public void readData(Callback<JsonElement> callback);
    }

    /**
     * Posts ProductoId as a form field; the caller passes the id already turned into text.
     */
    public interface buscar{
        @FormUrlEncoded
        @POST("/web/apisurtidora/productos/buscar")
        public void readData(@Field("ProductoId") String productoId,
                             Callback<JsonElement> callback);
    }

    /**
     * Posts IdCategoria as a form field to get only the products of that category.
     */
    public interface readByCategory{
        @FormUrlEncoded
        @POST("/web/apisurtidora/productos/listarPorCategoria")
        public void readData(@Field("IdCategoria") String IdCategoria,
                             Callback<JsonElement> callback);
    }

    /**
     * Fetches only the products on offer, with no parameters.
     */
    public interface readOferta{
        @GET("/web/apisurtidora/productos/listarenoferta")
        public void readData(Callback<JsonElement> callback);
    }
}
