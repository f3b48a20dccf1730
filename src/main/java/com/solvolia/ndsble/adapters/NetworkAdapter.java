package com.solvolia.ndsble.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.model.Device;

import java.util.ArrayList;

/**
 * Shows one row per Device: a name resource, an icon and three state badges. Callers must call
 * notifyDataSetChanged after changing the list.
 */
public class NetworkAdapter extends BaseAdapter {
    // Variabili della classe
    private ArrayList<Device> mDevices;
    private LayoutInflater mInflator;
    private Activity context;

    /**
     * Constructor dell'adapter
     *
     * @param context è il contesto in cui viene chiamato e serve per generare la view
     */
    public NetworkAdapter(Activity context) {
        this.context = context;
        mDevices = new ArrayList<>();
        mInflator = this.context.getLayoutInflater();
    }

    /**
     * Metodo per inserire un nuovo device nella lista
     *
     * @param device device da inserire
     */
    public void addDevice(Device device) {
        // Duplicates are detected through Device.equals, and an equal device is skipped.
        if (!mDevices.contains(device)) {
            mDevices.add(device);
        }
    }
    /**
     * This replaces the contents instead of appending. Elements are copied into the adapter's own
     * list, so later changes to the caller's list are not seen here.
     */
    public void addAll(ArrayList<Device> devices){
        mDevices.clear();
        mDevices.addAll(devices);
    }
    /**
     * Metodo per prendere un device dalla lista utilizzando la sua posizione
     *
     * @param position della lista in cui si trova il device che si vuole estrarre
     * @return device in posizione position
     */
    public Device getDevice(int position) {
        // Valid positions are 0 to getCount()-1.
        return mDevices.get(position);
    }

    /**
     * Metodo usato per pulire la lista da tutte le voci
     */
    public void clear() {
        mDevices.clear();
    }

    /**
     * Metodo usato per ritornare il numero di voci contenute nella lista
     *
     * @return numero di voci presenti
     */
    @Override
    public int getCount() {
        return mDevices.size();
    }

    /**
     * Metodo usato per tornare la voce determinata dalla posizione passata
     *
     * @param i posizione della lista all'interno della quale si trova la voce da prelevare
     * @return la voce presente alla posizione i
     */
    @Override
    public Object getItem(int i) {
        return mDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position and changes whenever addAll reorders the list.
        return i;
    }

    /**
     * Questo metodo è un override di quello presente su ListAdapter e serve per personalizzare
     * l'aspetto di ogni elemento della lista
     *
     * @param i          è la posizione dell'elemento di cui si vuole modificare l'aspetto
     * @param view       è la risorsa contentente la view del suddetto elemento
     * @param viewGroup  è il gruppo al quale apparterrá l'elemento
     * @return la View con i cambiamenti avvenuti per soddisfare il costruttore desiderato
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Entra nell'if se la View è ancora da costruire.
        // Questo if è fondamentale perché consente il riciclaggio delle risorse del
        // ListView per rendere più performante la lista, specie se è lunga.
        NetworkViewHolder viewHolder;
        // A null parent means the root layout params of listitem_device are not applied.
        if (view == null) {
            // View da impostare quando si crea il nuovo elemento della lista
            view = mInflator.inflate(R.layout.listitem_device, null);

            // ViewHolder da associare alla View in modo da facilitare il trasporto
            // dei dati da associare ai vari componenti
            viewHolder = new NetworkViewHolder();

            // Inizializzazione View counterpart all'interno del ViewHolder
            // Si utilizza la view costruita con il Layout del file xml
            viewHolder.deviceAddress = view.findViewById(R.id.device_address);
            viewHolder.deviceName = view.findViewById(R.id.device_name);
            viewHolder.deviceIcon = view.findViewById(R.id.device_icon);
            viewHolder.bluetoothIcon = view.findViewById(R.id.bluetooth_icon);
            viewHolder.warningIcon = view.findViewById(R.id.warning_icon);
            viewHolder.cibusIcon = view.findViewById(R.id.cibus_icon);

            // The holder is stored on the view so recycled rows skip the view lookups.
            view.setTag(viewHolder);
        } else {
            // Mentre quando si riciclano le view, allora si prende quella già presente
            // e si estrae il viewHolder associato
            viewHolder = (NetworkViewHolder) view.getTag();
        }

        Device device = mDevices.get(i);
        // A null entry skips every update, so a recycled row keeps whatever it showed before.
        if(device != null){
            // printIndirizzo returns a string resource id. 0 means none, which falls back to
            // unknown_device.
            int nameRes = device.printIndirizzo();
            if(nameRes != 0){
                viewHolder.deviceName.setText(nameRes);
            }else viewHolder.deviceName.setText(R.string.unknown_device);
            // L'indirizzo non viene mostrato
            viewHolder.deviceAddress.setVisibility(View.GONE);

            viewHolder.deviceIcon.setImageResource(device.printIcon());
            viewHolder.deviceIcon.setVisibility(View.VISIBLE);

            // getConnectedAt is a Boolean, so null is checked before unboxing and is treated as
            // not connected.
            if(device.getConnectedAt() != null && device.getConnectedAt()){
                viewHolder.bluetoothIcon.setVisibility(View.VISIBLE);
            }else viewHolder.bluetoothIcon.setVisibility(View.GONE);

            // The warning badge needs a lowercase "f" prefix, since startsWith is case-sensitive.
            // Every badge is set in both branches so recycled rows do not keep the previous
            // device's badges.
            if(device.getSottoIndirizzo() != null && device.getSottoIndirizzo().startsWith("f")){
                viewHolder.warningIcon.setVisibility(View.VISIBLE);
            }else viewHolder.warningIcon.setVisibility(View.GONE);

            // Only an uppercase "C" prefix on the address shows this icon.
            if(device.getIndirizzo() != null && device.getIndirizzo().startsWith("C")){
                viewHolder.cibusIcon.setVisibility(View.VISIBLE);
            }else viewHolder.cibusIcon.setVisibility(View.GONE);
        }

        // Ritorno dell'aspetto della View come richiesto da ListAdapter
        return view;
    }
}
