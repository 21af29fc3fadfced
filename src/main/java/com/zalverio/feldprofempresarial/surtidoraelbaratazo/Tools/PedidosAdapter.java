/*
 * List adapter for past orders (Carros). Each row shows a zero-padded order number, the date and a
 * formatted total. getView inflates row_carro for every call and fills its three text views from
 * items by position. numeroCarro and roundTwoDecimals turn the raw id and total into display text.
 * allItems is a snapshot of the list taken in the constructor.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Carros;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PedidosAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list, held by reference; getCount and getView read it live.
     */
    public List<Carros> items;
    LayoutInflater layoutInflater;
    ArrayList<Carros> allItems;


    public PedidosAdapter(Context context, List<Carros> items) {

        this.items = items;

        this.context = context;
        allItems = new ArrayList<Carros>();
        // Separate copy of the list; later changes to items do not reach it.
        allItems.addAll(this.items);
    }

    @Override
    public int getCount() {

        return items.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are identified only by position.
        return 0;
    }


    static class Holder {
        TextView carroId;
        TextView total;
        TextView fecha;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The recycled view is not reused, so each call inflates a new row_carro and repeats the
        // lookups.
        Holder holder = new Holder();
        layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.row_carro, null);

        // initiate reference
        holder.carroId = rowView.findViewById(R.id.textView_superiorCarrito);
        holder.total = rowView.findViewById(R.id.textView_inferiorCarrito);
        holder.fecha = rowView.findViewById(R.id.textView_inferiorFechaCarrito);

        // set resource to reference
        holder.carroId.setText("Pedido #" +  numeroCarro(items.get(i).getCarroId()));
        holder.fecha.setText("Fecha: " + items.get(i).getFecha());
        // A total of 1234.5 is shown as "Total: RD $1,234.5" in a locale that uses comma grouping
        // and a point decimal separator.
        holder.total.setText("Total: RD $" + roundTwoDecimals(items.get(i).getTotal()));

        return rowView;
    }

    /**
     * Left-pads to at least four characters: 7 becomes "0007", 42 becomes "0042", 123 becomes
     * "0123"; longer numbers stay as they are.
     */
    private String numeroCarro(int numero) {
        String retorno = "" + numero;

        if (retorno.length() == 1) {
            retorno = "000" + retorno;
        } else if (retorno.length() == 2) {
            retorno = "00" + retorno;
        } else if (retorno.length() == 3) {
            retorno = "0" + retorno;
        }

        return retorno;
    }


    //redondear el precio
    private String roundTwoDecimals(float d) {
        // Returns text rather than a number: at most two decimals, half-even rounding, no trailing
        // zeros, and locale-specific separators. For example 10.0 becomes "10" and 3.456 becomes
        // "3.46".
        DecimalFormat twoDForm = new DecimalFormat("###,###.##");
        return twoDForm.format(d);
    }
}
