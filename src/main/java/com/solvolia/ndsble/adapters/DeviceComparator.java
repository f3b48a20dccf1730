/*
 * Defines the ordering used to sort device scan results by their rssi field.
 */
package com.solvolia.ndsble.adapters;

import com.solvolia.ndsble.model.DevScanResult;

import java.util.Comparator;

// Ordina i risultati per RSSI decrescente
class DeviceComparator implements Comparator<DevScanResult> {

   @Override
    public int compare(DevScanResult devScanResult, DevScanResult t1) {
        // Comparing t1 against the first argument reverses natural order, so an RSSI of -40 sorts
        // before -70.
        return t1.rssi.compareTo(devScanResult.rssi);
    }

}
