/*
 * Keeps the scanned devices for a list view. addDevice replaces any earlier entry with the same
 * address and then re-sorts the list with DeviceComparator. getView draws one row per entry from
 * that sorted list. Nothing here notifies the list view, so it redraws only when the caller
 * signals that the data changed.
 */
package com.solvolia.ndsble.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvolia.ndsble.R;
import com.solvolia.ndsble.model.DevScanResult;

import java.util.ArrayList;
import java.util.Collections;

// The hubs found by the scan, strongest signal first
public class DeviceListAdapter extends BaseAdapter {
    /**
     * Kept unique by address, and kept in comparator order, by addDevice, so any position may
     * shift when a device is added.
     */
    private final ArrayList<DevScanResult> mDevices = new ArrayList<>();
    private final LayoutInflater mInflator;

    public DeviceListAdapter(Activity context) {
        mInflator = context.getLayoutInflater();
    }

    public void addDevice(DevScanResult result) {
        // A rescan of a known address replaces its old entry; with no match the result is simply
        // appended before the sort.
        for (int i = 0; i < mDevices.size(); i++) {
            if (mDevices.get(i).address.equals(result.address)) {
                mDevices.remove(i);
                break;
            }
        }
        mDevices.add(result);
        Collections.sort(mDevices, new DeviceComparator());
    }

    public DevScanResult getDevice(int position) {
        return mDevices.get(position);
    }

    public void clear() {
        mDevices.clear();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int i) {
        return mDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so after a re-sort an id follows its slot rather than its
        // device.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DeviceViewHolder viewHolder;
        // A recycled row already carries its holder as a tag, so the child views are looked up
        // only when a row is first inflated.
        if (view == null) {
            view = mInflator.inflate(R.layout.listitem_device, viewGroup, false);
            viewHolder = new DeviceViewHolder();
            viewHolder.deviceName = view.findViewById(R.id.device_name);
            viewHolder.deviceAddress = view.findViewById(R.id.device_address);
            view.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) view.getTag();
        }

        DevScanResult device = mDevices.get(i);
        viewHolder.deviceName.setText(device.name);
        viewHolder.deviceAddress.setText(device.address);
        return view;
    }
}
