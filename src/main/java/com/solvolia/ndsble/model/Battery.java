/*
 * Holds one battery's readings as public float and flag fields, and turns its numeric status code
 * into a string resource id for display.
 */
package com.solvolia.ndsble.model;

import com.solvolia.ndsble.R;

public class Battery {

    public float soc;
    public float temperatura;
    public float salute;
    public float wattHour;
    public float capacita;
    public float cell1;
    public float cell2;
    public float cell3;
    public float cell4;
    public int status;
    public boolean dcdc;
    public boolean heater;

    public float tensione;
    public float corrente;
    public float tempo;

    /**
     * Returns a resource id rather than the code: 1, 2 and 3 map to their own labels, and any
     * other value, 0 or negative included, falls to R.string.standBy.
     */
    public int getStatus() {
        switch (status) {
            case 1:
                return R.string.inCharge;
            case 2:
                return R.string.inDischarge;
            case 3:
                return R.string.active;
            default:
                return R.string.standBy;
        }
    }
}
