/*
 * Delete-click callback that gets the current InputConnection and returns a boolean.
 */
package com.lanvero.imemodule.listener;

import android.view.inputmethod.InputConnection;

public interface OnDeleteClickListener {
    boolean onDeleteClick(InputConnection inputConnection);
}
