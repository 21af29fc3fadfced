package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * Publicity panel as received from the web API: its id and the file name of its image.
 */
public class Paneles {

    private String idPublicidad;
    private String imagen;

    public Paneles(String idPublicidad, String imagen) {
        this.idPublicidad = idPublicidad;
        this.imagen = imagen;
    }

    public String getImagen() {
        return imagen;
    }

    /**
     * Retrofit 1 service for the publicidad list, delivered as raw JSON.
     */
    public interface read{
        @GET("/web/apisurtidora/publicidad/listar")
        public void readData(Callback<JsonElement> callback);
    }
}
