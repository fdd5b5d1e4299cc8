// Stand-in for the colour picker library, which no reachable registry serves: written here from
// TextThumbAdapter's calls. Told of the chosen colour when a dialog button is pressed.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
