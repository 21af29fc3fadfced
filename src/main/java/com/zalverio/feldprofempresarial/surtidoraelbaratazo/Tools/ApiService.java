/*
 * Two shared string constants, URL and TELEFONO; interface fields are implicitly public static
 * final.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools;

public interface ApiService {
    String URL = "http://tienda.example";
    String TELEFONO = "15550000000";
}
