package com.solvolia.ndsble.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.model.Notification;
import com.solvolia.ndsble.utility.Utils;

import java.util.ArrayList;

/**
 * Shows one row per Notification, with a title and a message built from string resources.
 */
public class NotificationsAdapter extends BaseAdapter {
    // Variabili della classe
    private ArrayList<Notification> mNotifications;
    private LayoutInflater mInflator;
    private Activity context;

    /**
     * Constructor dell'adapter
     *
     * @param context è il contesto in cui viene chiamato e serve per generare la view
     */
    public NotificationsAdapter(Activity context) {
        this.context = context;
        mNotifications = new ArrayList<>();
        mInflator = this.context.getLayoutInflater();
    }

    /**
     * The caller's list is kept by reference, not copied. Later changes by the caller appear here,
     * and clear() empties the caller's list too. It must not be null, because getCount calls
     * size() on it.
     */
    public void addAll(ArrayList<Notification> notifications){
        mNotifications = notifications;
    }


    /**
     * Metodo per prendere una notifica dalla lista utilizzando la sua posizione
     *
     * @param position della lista in cui si trova la notifica che si vuole estrarre
     * @return notifica in posizione position
     */
    public Notification getNotification(int position) {
        return mNotifications.get(position);
    }

    /**
     * Metodo usato per pulire la lista da tutte le voci
     */
    public void clear() {
        // This empties the list passed to addAll as well, since both share one object.
        mNotifications.clear();
    }

    /**
     * Metodo usato per ritornare il numero di voci contenute nella lista
     *
     * @return numero di voci presenti
     */
    @Override
    public int getCount() {
        return mNotifications.size();
    }

    /**
     * Metodo usato per tornare la voce determinata dalla posizione passata
     *
     * @param i posizione della lista all'interno della quale si trova la voce da prelevare
     * @return la voce presente alla posizione i
     */
    @Override
    public Object getItem(int i) {
        return mNotifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position and is not stable when addAll swaps the list.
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
        NotificationsViewHolder viewHolder;
        // A null parent means the root layout params of listitem_notification are not applied.
        if (view == null) {
            // View da impostare quando si crea il nuovo elemento della lista
            view = mInflator.inflate(R.layout.listitem_notification, null);

            // ViewHolder da associare alla View in modo da facilitare il trasporto
            // dei dati da associare ai vari componenti
            viewHolder = new NotificationsViewHolder();

            // Inizializzazione View counterpart all'interno del ViewHolder
            // Si utilizza la view costruita con il Layout del file xml
            viewHolder.notificationTitle = view.findViewById(R.id.notification_title);
            viewHolder.notificationMessage = view.findViewById(R.id.notification_message);
            // deviceIcon is looked up but never set here, so it keeps the layout's image.
            viewHolder.deviceIcon = view.findViewById(R.id.device_icon);

            view.setTag(viewHolder);
        } else {
            // Mentre quando si riciclano le view, allora si prende quella già presente
            // e si estrae il viewHolder associato
            viewHolder = (NotificationsViewHolder) view.getTag();
        }

        // Valid positions are 0 to getCount()-1.
        Notification notification = mNotifications.get(i);
        // The title is the text of the sender's resource, then " - ", then the address. For
        // example, text "A" and address 5 give "A - 5". A null address prints as "null".
        viewHolder.notificationTitle.setText(context.getText(Utils.printIndirizzo(notification.sender)) + " - " + notification.address);
        // The message resource is chosen by type and index, and the code is appended in
        // parentheses. For example, text "B" and code 7 give "B (7)".
        viewHolder.notificationMessage.setText(context.getText(Utils.getNotificationMessage(notification.type, notification.index)) + " (" + notification.code + ")");

        // Ritorno dell'aspetto della View come richiesto da ListAdapter
        return view;
    }
}
