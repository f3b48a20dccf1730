package com.solvolia.ndsble.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.model.DataType;

import java.util.ArrayList;

/**
 * Questo è un adapter custom usato per creare una lista di DataType.
 */
public class DataListAdapter extends BaseAdapter {
    // Variabili della classe
    private ArrayList<DataType> mData;
    /**
     * Rows are kept in insertion order. addDevice and clear do not notify the list, so callers
     * must call notifyDataSetChanged afterwards to refresh what is shown.
     */
    private LayoutInflater mInflator;
    private Activity context;
    /**
     * Constructor dell'adapter
     * @param context è il contesto in cui viene chiamato e serve per generare la view
     */
    public DataListAdapter(Activity context) {
        this.context = context;
        mData = new ArrayList<>();
        mInflator = this.context.getLayoutInflater();
    }
    /**
     * Metodo per inserire un nuovo elemento nella lista
     * @param data elemento da inserire
     */
    public void addDevice(DataType data) {
        // Duplicates are detected through DataType.equals. An equal item is silently skipped, and
        // each insert scans the whole list.
        if(!mData.contains(data)) {
            mData.add(data);
        }
    }
    /**
     * Metodo per prendere un elemento dalla lista utilizzando la sua posizione
     * @param position della lista in cui si trova l'elemento che si vuole estrarre
     * @return elemento in posizione position
     */
    public DataType getDevice(int position) {
        // Valid positions are 0 to getCount()-1. Any other position throws
        // IndexOutOfBoundsException.
        return mData.get(position);
    }
    /**
     * Metodo usato per pulire la lista da tutte le voci
     */
    public void clear() {
        mData.clear();
    }
    /**
     * Metodo usato per ritornare il numero di voci contenute nella lista
     * @return numero di voci presenti
     */
    @Override
    public int getCount() {
        return mData.size();
    }
    /**
     * Metodo usato per tornare la voce determinata dalla posizione passata
     * @param i posizione della lista all'interno della quale si trova la voce da prelevare
     * @return la voce presente alla posizione i
     */
    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The id is just the position, so it is not stable across clear or reinsertion.
        return i;
    }
    /**
     * Questo metodo è un override di quello presente su ListAdapter e serve per personalizzare
     * l'aspetto di ogni elemento della lista
     * @param i è la posizione dell'elemento di cui si vuole modificare l'aspetto
     * @param view è la risorsa contentente la view del suddetto elemento
     * @param viewGroup è il gruppo al quale apparterrá l'elemento
     * @return la View con i cambiamenti avvenuti per soddisfare il costruttore desiderato
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Entra nell'if se la View è ancora da costruire.
        // Questo if è fondamentale perché consente il riciclaggio delle risorse del
        // ListView per rendere più performante la lista, specie se è lunga.
        DataViewHolder viewHolder;
        // A null parent in inflate means the layout params declared on the item root are not
        // applied.
        if (view == null) {
            // View da impostare quando si crea il nuovo elemento della lista
            view = mInflator.inflate(R.layout.listitem_datatype, null);

            // ViewHolder da associare alla View in modo da facilitare il trasporto
            // dei dati da associare ai vari componenti
            viewHolder = new DataViewHolder();

            // Inizializzazione View counterpart all'interno del ViewHolder
            // Si utilizza la view costruita con il Layout del file xml
            viewHolder.deviceAddress = view.findViewById(R.id.device_address);
            viewHolder.deviceName = view.findViewById(R.id.device_name);
            viewHolder.v1Label = view.findViewById(R.id.device_v1_label);
            viewHolder.v1Tv = view.findViewById(R.id.device_v1);
            viewHolder.v2Label = view.findViewById(R.id.device_v2_label);
            viewHolder.v2Tv = view.findViewById(R.id.device_v2);

            // The holder is stored on the view, so recycled rows reuse the lookups instead of
            // calling findViewById again.
            view.setTag(viewHolder);
        } else {
            // Mentre quando si riciclano le view, allora si prende quella già presente
            // e si estrae il viewHolder associato
            viewHolder = (DataViewHolder) view.getTag();
        }
        // Only deviceName is written. Address, v1 and v2 views are looked up but keep their layout
        // defaults. Both branches set the name so that a recycled row never shows a previous
        // item's text.
        String address = mData.get(i).printIndirizzo();
        // Scrittura dell'indirizzo come nome, o di un testo di default se assente
        if (address != null && address.length() > 0) viewHolder.deviceName.setText(address);
        else viewHolder.deviceName.setText(R.string.unknown_device);
        // Ritorno dell'aspetto della View come richiesto da ListAdapter
        return view;
    }
}
