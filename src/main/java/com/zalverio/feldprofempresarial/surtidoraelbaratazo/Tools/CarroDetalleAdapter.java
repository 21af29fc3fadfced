/*
 * List adapter that shows one row per cart detail with name, price, quantity and subtotal. Each
 * getView call inflates row_carro_detalle, looks up its four text views and fills them from items
 * by position. items is kept by reference, so the caller's list and this adapter see the same
 * data. allItems is a snapshot taken once in the constructor.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.CarroDetalle;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CarroDetalleAdapter extends BaseAdapter {

    private final Context context;
    /**
     * getCount and getView read this list directly, so changes the caller makes to it show up once
     * the list view redraws, for example after notifyDataSetChanged.
     */
    public List<CarroDetalle> items;
    LayoutInflater layoutInflater;
    ArrayList<CarroDetalle> allItems;

    public CarroDetalleAdapter(Context context, List<CarroDetalle> items) {

        this.items = items;
        this.context = context;
        allItems = new ArrayList<CarroDetalle>();
        // Separate copy of the list at construction; adding to or clearing items later does
        // not change allItems.
        allItems.addAll(this.items);
    }

    @Override
    public int getCount() {

        // The row count follows the live items, not the allItems copy.
        return items.size();
    }


    @Override
    public Object getItem(int position) {
        // Rows are read from items by index in getView, so this class never calls getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can only be told apart by position.
        return 0;
    }


    /**
     * The holder is built fresh in each getView call and never attached to the view, so it only
     * groups the four lookups within that one call.
     */
    static class Holder {
        TextView nombre;
        TextView precio;
        TextView cantidad;
        TextView monto;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is not reused, so every call inflates a new row and repeats
        // the four lookups.
        Holder holder = new Holder();
        layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.row_carro_detalle, null);

        // initiate reference
        holder.nombre = rowView.findViewById(R.id.NombreeditTextCarro);
        holder.precio = rowView.findViewById(R.id.PrecioeditTextCarro);
        holder.cantidad = rowView.findViewById(R.id.CantidadeditTextCarro);
        holder.monto = rowView.findViewById(R.id.MontotextViewCarrito);

        // set resource to reference
        holder.nombre.setText(items.get(i).getNombre());
        // Concatenating with "" turns the value into its String form. An int passed straight to
        // setText would instead be treated as a string resource id.
        holder.precio.setText(""+items.get(i).getPrecio());
        holder.cantidad.setText(""+items.get(i).getCantidad());
        holder.monto.setText(""+items.get(i).getSubTotal() );

        return rowView;
    }

    /**
     * Left-pads with zeros to at least four characters: 7 becomes "0007", 42 becomes "0042", 123
     * becomes "0123", and 12345 stays "12345".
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
    private float roundTwoDecimals(float d) {
        // The pattern groups thousands and keeps at most two decimals with no trailing zeros,
        // using DecimalFormat's default half-even rounding. The text is then parsed back, for
        // example 3.14159 becomes "3.14" and then 3.14f.
        DecimalFormat twoDForm = new DecimalFormat("###,###.##");
        return Float.valueOf(twoDForm.format(d));
    }
}
