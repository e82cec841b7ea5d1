/*
 * Project alias of DialogInterface.OnClickListener, accepted by DialogHelper's dialog buttons.
 */
package com.obsavel.smilescard.helpers;

import android.content.DialogInterface;

public interface IOnClickListener extends DialogInterface.OnClickListener {

}
