package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * Product category as received from the web API. Category 1 stands for all products.
 */
public class Categorias {

    private int IdCategoria;
    private String Descripcion;

    public Categorias(int idCategoria, String descripcion) {
        IdCategoria = idCategoria;
        Descripcion = descripcion;
    }

    public int getIdCategoria() {
        return IdCategoria;
    }

    /**
     * The spinner's ArrayAdapter shows each category by this text.
     */
    @Override
    public String toString() {
        return Descripcion;
    }

    /**
     * Retrofit 1 service for the category list, delivered as raw JSON.
     */
    public interface read{
        @GET("/web/apisurtidora/categorias/listar")
        public void readData(Callback<JsonElement> callback);
    }
}
