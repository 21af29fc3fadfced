/*
 * Checks the catalogue screen's category spinner and search view against the data the web API
 * returns to the tests. Categories and each category's products arrive asynchronously, so every
 * check after a load polls with waitFor. The search filters the grid's current list at once, so
 * its results are asserted straight after each query.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo;

import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.catalogue;
import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.names;
import static com.zalverio.feldprofempresarial.surtidoraelbaratazo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Spinner;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cProductosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 4, Catalogue: categories and products from the web API stand-in, the category filter and
 * the search view.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogoTest {

    @Test
    public void categoriesFilterTheProductsAndAnEmptyOneSaysSo() {
        cProductosActivity activity = catalogue();
        Spinner spinner = activity.findViewById(R.id.FiltralPorspinnerProductos);
        GridView grid = activity.findViewById(R.id.productoslistView);
        // The spinner's adapter is set only once the category list has been received.
        waitFor("the categories", () -> spinner.getAdapter() != null);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            categories.add(spinner.getAdapter().getItem(i).toString());
        }
        // Each entry is read through its toString, which gives the category description, in the
        // order the API sends them.
        assertEquals(Arrays.asList("Todos", "Comestibles", "Limpieza", "Bebidas"), categories);

        // The one-argument setSelection of Robolectric's spinner tells the listener once more than Android does.
        spinner.setSelection(2, false);
        // Position 2 is Limpieza; its products load from the API, so the grid is polled until it
        // holds exactly these two names.
        waitFor("the Limpieza products", () -> names(grid).equals(Arrays.asList("Detergente en Polvo", "Jabon de Cuaba")));

        spinner.setSelection(3, false);
        // Bebidas, position 3, has no products, and the screen reports that with a toast.
        waitFor("the empty category's toast", () -> "No Details Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void typingInTheSearchViewNarrowsTheGridByNameWithinTheCategory() {
        cProductosActivity activity = catalogue();
        GridView grid = activity.findViewById(R.id.productoslistView);

        MenuItem search = ((Toolbar) activity.findViewById(R.id.productos_toolbar)).getMenu().findItem(R.id.action_search);
        // Expanding the item brings up its search view, as a tap on the search icon would.
        search.expandActionView();
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
        // Matching ignores case and looks anywhere in the name: DE finds every name that contains
        // "de".
        searchView.setQuery("DE", false);
        assertEquals(Arrays.asList("Aceite de Soya 1 gal", "Detergente en Polvo", "Jabon de Cuaba"), names(grid));
        // A query that finds nothing empties the grid; clearing it brings every product back.
        searchView.setQuery("zzz", false);
        assertEquals(0, grid.getAdapter().getCount());
        searchView.setQuery("", false);
        assertEquals(5, grid.getAdapter().getCount());

        Spinner spinner = activity.findViewById(R.id.FiltralPorspinnerProductos);
        // Choosing Comestibles reloads the grid from the API; the search then filters only within
        // that category, so DE keeps just Aceite.
        spinner.setSelection(1, false);
        List<String> comestibles = Arrays.asList("Arroz Selecto 5 lb", "Aceite de Soya 1 gal", "Habichuelas Rojas");
        waitFor("the Comestibles products", () -> names(grid).equals(comestibles));
        searchView.setQuery("DE", false);
        assertEquals(Arrays.asList("Aceite de Soya 1 gal"), names(grid));
        searchView.setQuery("", false);
        // Clearing the query restores the category's list, not the whole catalogue.
        assertEquals(comestibles, names(grid));
    }
}
