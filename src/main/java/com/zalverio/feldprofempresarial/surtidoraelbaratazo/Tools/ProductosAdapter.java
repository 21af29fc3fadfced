/*
 * Product list adapter that also drives the shopping cart. Each row shows image, name, price, an
 * offer price that is hidden when it is zero, and the quantity already in the cart, looked up per
 * product. The plus and minus buttons add or remove one unit, re-query the product to refresh the
 * row, and show a snackbar with cart totals whose action opens cCarrosActivity. One shared Carros
 * object serves both to call the store and as a scratch record: setters stage fields before
 * insertar or insertarCarroDetalle, and later steps read listacarrosdetalle right after
 * buscarDetalle or listarDetalle, so the order of calls matters. filter rebuilds the shown list
 * from the snapshot in allItems.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Activity.cCarrosActivity;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.CarroDetalle;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Carros;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Model.Productos;
import com.zalverio.feldprofempresarial.surtidoraelbaratazo.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProductosAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This is the same list object the constructor received, so filter's clear and add calls
     * change the caller's list too.
     */
    public List<Productos> items;
    LayoutInflater layoutInflater;
    /**
     * Snapshot taken once in the constructor; filter always rebuilds from it, so products added to
     * items later disappear on the next filter.
     */
    ArrayList<Productos> allItems;
    /**
     * A single Carros instance is shared by every row and listener. Its staged fields and
     * listacarrosdetalle hold whatever the most recent lookup or insert left there.
     */
    public Carros carros;

    public ProductosAdapter(Context context, List<Productos> items) {
        this.items = items;
        this.context = context;
        carros = new Carros();
        allItems = new ArrayList<Productos>();
        // allItems is the unfiltered copy that filter() rebuilds from; items is what is
        // shown.
        allItems.addAll(this.items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the Productos object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class Holder {
        ImageView imageView;
        ImageView ofertaImagen;
        TextView txt_nombre;
        TextView txt_precio;
        TextView txt_newPrecio;
        TextView txt_tachaPrecio;
        TextView txt_cantidad;
        ImageButton  masButton;
        ImageButton  menosButton;
        int cantidad = 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Declared final so the plus and minus listeners can capture it and update this row's
        // quantity text.
        final Holder holder = new Holder();
        layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.row_producto, null);

        // initiate reference
        holder.imageView = rowView.findViewById(R.id.imageView_producto);
        holder.ofertaImagen= rowView.findViewById(R.id.imageView_productoOferta);
        holder.txt_nombre = rowView.findViewById(R.id.textView_superiorProducto);
        holder.txt_precio = rowView.findViewById(R.id.textView_inferiorProducto);
        holder.txt_tachaPrecio = rowView.findViewById(R.id.textView_PrecioOfertaProducto);
        holder.txt_newPrecio = rowView.findViewById(R.id.textView_NewPrecioOfertaProducto);
        holder.txt_cantidad = rowView.findViewById(R.id.textView_Cantidad);
        holder.masButton = rowView.findViewById(R.id.masButton);
        holder.menosButton = rowView.findViewById(R.id.menosButton);


        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verImagen(position, v);
            }
        });

        // Order matters: the unit is stored first, the snackbar then re-lists the cart so its
        // totals include it, and finally this product is looked up again. Index 0 of the result is
        // read as this product's row.
        holder.masButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                addToTheCar(position);
                barraNotificacion(v, position);

                //Actualiza La Vista
                carros.openDB(context);
                carros.buscarDetalle(context, items.get(position).getProductoId());
                holder.txt_cantidad.setText("" + carros.listacarrosdetalle.get(0).getCantidad());
                carros.closeDB();
            }
        });

        // Removing can delete the detail row once the quantity reaches zero, so the size is
        // checked before reading. An empty result shows "0".
        holder.menosButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeToTheCar(position);
                barraNotificacion(v, position);

                //Actualiza La Vista
                carros.openDB(context);
                carros.buscarDetalle(context, items.get(position).getProductoId());
                carros.closeDB();
                if (carros.listacarrosdetalle.size() > 0) {
                    holder.txt_cantidad.setText("" + carros.listacarrosdetalle.get(0).getCantidad());
                } else {
                    holder.txt_cantidad.setText("0");
                }
            }
        });


        // Resizing to 300x300 keeps thumbnails small in memory; the surtidora drawable shows while
        // the image loads.
        Picasso.get()
                .load("http://21232f297a57a5a743894a0e4a801fc3.tienda.example/imagenes/productos/" + items.get(position).getImagen())
                .resize(300,300) //cambiar el tamanio
                .placeholder(R.drawable.surtidora)
                .into(holder.imageView);

        // An offer price of 0 means the product has no offer. INVISIBLE, rather than GONE, keeps
        // the space of the three views so every row has the same layout.
        if (items.get(position).getPrecioOferta() == 0) {
            holder.ofertaImagen.setVisibility(View.INVISIBLE);
            holder.txt_tachaPrecio.setVisibility(View.INVISIBLE);
            holder.txt_newPrecio.setVisibility(View.INVISIBLE);
        }

        // set resource to reference
        holder.txt_nombre.setText(items.get(position).getNombre());
        // For example 1500 is shown as "1,500" and 99.9 as "99.9", with grouping and decimal
        // symbols taken from the default locale.
        DecimalFormat twoDForm = new DecimalFormat("###,###.##");
        holder.txt_precio.setText("RD $" + twoDForm.format(items.get(position).getPrecio()));
        // The offer text is filled in even when it is hidden, so it shows "RD $0" whenever it is
        // made visible.
        holder.txt_newPrecio.setText("RD $" + twoDForm.format(items.get(position).getPrecioOferta()));

        //establece la cantidad del producto
        carros.openDB(context);
        carros.buscarDetalle(context, items.get(position).getProductoId());
        carros.closeDB();
        if (carros.listacarrosdetalle.size() > 0) {
            holder.txt_cantidad.setText("" + carros.listacarrosdetalle.get(0).getCantidad());
        }

        return rowView;
    }


    /**
     * Case-insensitive substring match on the name, using the default locale on both sides. For
     * example "lap" matches "Laptop", and an empty query restores every product. Nothing happens
     * when allItems is empty. A null query throws before items.clear() and the catch swallows it,
     * so the list stays as it was.
     */
    public void filter(String charText) {
        String charString = "";
        try {
            if (allItems.size() > 0) {
                charString = charText.toLowerCase(Locale.getDefault());
                items.clear();

                if (charString.length() == 0) {
                    items.addAll(allItems);
                } else {
                    for (Productos wp : allItems) {
                        if (charString.length() != 0 && wp.getNombre().toLowerCase(Locale.getDefault()).contains(charString)) {
                            items.add(wp);
                        }
                    }
                }
                // Tells the list view to call getCount and getView again so it shows the rebuilt
                // items.
                notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * listarDetalle's result decides the outcome: true opens the cart screen, false shows an
     * "empty cart" toast.
     */
    public void verificarCarro(Context context) {
        boolean encontrado = carros.listarDetalle(context);
        if (encontrado) {
            Intent carrito = new Intent(context, cCarrosActivity.class);
            context.startActivity(carrito);
        } else {
            Toast.makeText(context, "El carrito esta vacio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads a larger 1280x853 copy into a TouchImageView shown in a dialog. Both are built from
     * the tapped view's context.
     */
    public void verImagen(final int pos, final View v) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(v.getContext());
        TouchImageView imageView = new TouchImageView(v.getContext());
        Picasso.get()
                .load("http://21232f297a57a5a743894a0e4a801fc3.tienda.example/imagenes/productos/" + items.get(pos).getImagen())
                .resize(1280, 853)
                .into(imageView);
        mBuilder.setView(imageView);

        AlertDialog mDialog = mBuilder .create();
        mDialog.show();
    }

    /**
     * Sums subtotal and quantity over all detail rows. Two rows, one with quantity 2 and subtotal
     * 100 and one with quantity 1 and subtotal 50, give "Carrito  (3.0)  RD$ 150.0", because both
     * sums are floats. LENGTH_INDEFINITE keeps the bar up until it is replaced or dismissed.
     */
    public void barraNotificacion(View v, int position) {

        float subTotal = 0;
        float cantidad = 0;
        carros.listarDetalle(context);
        //recorre la lista y calcula el total
        for (CarroDetalle carroDetalle : carros.listacarrosdetalle) {
            subTotal = subTotal + carroDetalle.getSubTotal();
            cantidad = cantidad + carroDetalle.getCantidad();
        }

        Snackbar snackbar = Snackbar.make(v, "Carrito  (" + cantidad + ")  RD$ " + subTotal, Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(v.getResources().getColor(R.color.colorPrimary));
        snackbar.setAction("Ver", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificarCarro(context);
            }
        }).show();
    }

    /**
     * Stages the cart header on carros and inserts it. The total starts at the product's regular
     * price; addToTheCar then calls inicializarTotal with the detail subtotal.
     */
    private boolean guardarCarro(int position) {
        carros.setActivo(1);
        carros.setEstado(1);
        carros.setFecha(getFecha());
        carros.setTotal(items.get(position).getPrecio());

        return carros.insertar(context);
    }

    private boolean guardarCarroDetalle(int position) {
        // Must run after the cart row exists so obtenerId links this detail to that cart.
        carros.setCarroId(carros.obtenerId(context));
        float precio = 0;

        // With an offer, the offer price is used as both precio and precioOferta. Without one,
        // precioOferta keeps whatever was staged before, which is why addToTheCar resets it to 0.
        if (items.get(position).getPrecioOferta() > 0) {
            carros.setPrecio(items.get(position).getPrecioOferta());
            carros.setPrecioOferta(items.get(position).getPrecioOferta());
            precio = items.get(position).getPrecioOferta();
        } else {
            carros.setPrecio(items.get(position).getPrecio());
            precio = items.get(position).getPrecio();
        }
        carros.setCodigo(items.get(position).getCodigo());
        carros.setNombre(items.get(position).getNombre());
        carros.setCantidad(1);
        carros.setIdProducto(items.get(position).getProductoId());
        // A new detail always starts at quantity 1, so the subtotal equals the unit price; an
        // offer price of 80 gives 80.
        carros.setSubTotal(carros.getCantidad() * precio);

        return carros.insertarCarroDetalle(context);
    }

    /**
     * There are three paths. With no cart, it creates the cart and then the detail and sets the
     * total. If the product is already in the cart, it increments the quantity and recomputes the
     * total. Otherwise it inserts a new detail and adds its subtotal to the total. Failed inserts
     * show a toast.
     */
    private void addToTheCar(int position) {

        if (!carros.existe(context)) {
            if (guardarCarro(position)) {
                if (guardarCarroDetalle(position)) {

                    carros.inicializarTotal(context, carros.getSubTotal());
                }
            } else {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        } else {

            if (carros.verificarDetalle(context, items.get(position).getProductoId())) {

                carros.actualizarcantidad(context, items.get(position).getProductoId());

                // Argument 0 refers to index 0 of the detail list that calcularTotal re-lists.
                calcularTotal(0);
            } else {

                if (guardarCarroDetalle(position)) {

                    if (carros.actualizarTotal(context, carros.getSubTotal()) == false) {
                        Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Clears the staged offer price so the next product added without an offer does not
        // inherit it.
        carros.setPrecioOferta(0);
    }

    //remover del carro
    private void removeToTheCar(int position) {
        // If the product has a detail row, its quantity is lowered by one. The row is then looked
        // up again, and at zero or below it is deleted; the whole cart is deleted when
        // listarDetalle then finds no details. For example, quantity 1 drops to 0, the detail is
        // removed, and the cart goes too if it was the last one.
        carros.openDB(context);

        if (carros.buscarDetalle(context, items.get(position).getProductoId())) {

            cambiarCantidad();

            //averigua si el producto fue eliminado o no, para actualizar la vista
            carros.openDB(context);
            if (carros.buscarDetalle(context, items.get(position).getProductoId())) {
                if (carros.listacarrosdetalle.get(0).getCantidad() <= 0) {
                    carros.eliminarProductoDetalle(context, carros.listacarrosdetalle.get(0).getIdProducto());
                    //si ya no quedan detalles elimina el carro porque esta vacio
                    boolean existe = carros.listarDetalle(context);
                    if (!existe) {
                        carros.eliminar(context);
                    }
                }
            }
        }
        carros.closeDB();
    }

    //cambiar estado al producto
    private void cambiarCantidad() {
        try {
            //actualizar el estado y calcular un objeto
            float x = carros.listacarrosdetalle.get(0).getCantidad() - 1;
            carros.listacarrosdetalle.set(0, new CarroDetalle(carros.listacarrosdetalle.get(0).getCarroDetalleId(), carros.listacarrosdetalle.get(0).getCarroId(), carros.listacarrosdetalle.get(0).getIdProducto(), carros.listacarrosdetalle.get(0).getCodigo(), carros.listacarrosdetalle.get(0).getNombre(), carros.listacarrosdetalle.get(0).getPrecio(), carros.listacarrosdetalle.get(0).getPrecioOferta(), x, carros.listacarrosdetalle.get(0).getPrecio() * x));
            //actualiza las cantidades
            carros.actualizarcantidadMenos(context, carros.listacarrosdetalle.get(0).getIdProducto());

            calcularTotal(0);
        } catch (Exception e) {

        }
    }

    //calcula el nuevo total
    private void calcularTotal(int position) {
        // The total is recomputed as precio times cantidad for every row, not from stored
        // subtotals: 50×2 + 30×1 gives 130. A position of 0 or more writes that row's quantity and
        // subtotal back; a negative position deletes the cart instead.
        carros.listarDetalle(context);
        float subTotal = 0;
        for (CarroDetalle carroDetalle : carros.listacarrosdetalle) {
            subTotal = subTotal + (carroDetalle.getPrecio() * carroDetalle.getCantidad());
        }
        carros.inicializarTotal(context, subTotal);
        if (position >= 0) {
            carros.actualizarCarroDetalle(context, carros.listacarrosdetalle.get(position).getCarroDetalleId(), carros.listacarrosdetalle.get(position).getCantidad(), carros.listacarrosdetalle.get(position).getSubTotal());
        } else {

            carros.eliminar(context);
        }
    }

    public String getFecha() {
        // Two-digit day and month with a four-digit year, separated by dashes, taken from the
        // device's current time.
        return DateFormat.format("dd-MM-yyyy", new Date().getTime()).toString();
    }
}
