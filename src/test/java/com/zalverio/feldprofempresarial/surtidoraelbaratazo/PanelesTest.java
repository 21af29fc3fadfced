/*
 * Loads the publicidad list through the Paneles.read Retrofit service and turns each JSON entry
 * into a Paneles. It then binds the list with PanelesAdapter in a RecyclerView on a bare activity
 * and waits for three cards whose images have loaded. The callback fills the list asynchronously,
 * so waitFor polls until the list is non-empty.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo;

import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.waitFor;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Paneles;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.ApiService;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.PanelesAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Job 11, Panels list: one panel_card per publicity entry of the web API stand-in, each with its
 * image from the image host.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelesTest {

    @Test
    public void bindsOneCardPerPanelWithItsImage() {
        List<Paneles> paneles = new ArrayList<>();
        new RestAdapter.Builder().setEndpoint(ApiService.URL).build().create(Paneles.read.class).readData(new Callback<JsonElement>() {
            @Override
            public void success(JsonElement answer, Response response) {
                // The answer is an object whose publicidad field holds the array of entries, each
                // with idPublicidad and imagen.
                JsonArray publicidad = answer.getAsJsonObject().getAsJsonArray("publicidad");
                for (JsonElement entry : publicidad) {
                    JsonObject panel = entry.getAsJsonObject();
                    paneles.add(new Paneles(panel.get("idPublicidad").getAsString(), panel.get("imagen").getAsString()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        waitFor("the publicity list", () -> !paneles.isEmpty());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A RecyclerView lays out no children until it has a layout manager.
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new PanelesAdapter(paneles));
        activity.setContentView(recycler);
        // Three entries give three cards; layout happens asynchronously, so the child count is
        // polled.
        waitFor("the cards", () -> recycler.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            ImageView image = recycler.getChildAt(i).findViewById(R.id.imageViewPublicidad);
            // Each image loads from the image host asynchronously, so every card is polled until
            // its drawable is set.
            waitFor("image " + i, () -> image.getDrawable() != null);
        }
    }
}
